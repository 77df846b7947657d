/*
 * Wraps one Google Mobile Ads interstitial and reports its progress through the AdsStatus string.
 * init reads the ad unit id and an auto-load flag from string resources, then starts MobileAds.
 * The ad object is created, given its unit id, optionally loaded and given a listener only inside
 * the initialization callback. show must therefore run only after that callback, and only when the
 * unit id is non-empty. With Loadit set, a new load is requested at startup and again whenever an
 * ad opens or closes.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

class Interstitial {
	/**
	 * Set by init from the context passed in, and used by the initialization callback to build the
	 * ad object.
	 */
	public static Activity currentActivity;
	public static String ERROR="";
	public InterstitialAd mInterstitialAd;
	public String AdsStatus="";//onAdLoaded,onAdFailedToLoad,onAdOpened,onAdClosed,onAdClicked,ads_onAdOpened,onAdLeftApplication,onAdisShow
	/**
	 * 1 enables the automatic loads at initialization, on open and on close; any other value
	 * leaves loading to show(2).
	 */
	public int Loadit = 0;
	/**
	 * An empty value disables ads: init never creates the ad object, and show(2) only reports
	 * onAdFailedToLoad.
	 */
	public String setAdUnitId = "";

	public static int loaded = 0;
	/**
	 * mode 1 shows a ready ad or, if none is ready, starts a load and reports onAdFailedToLoad; mode 2
	 * loads setAdUnitId. Other values do nothing.
	 */
	public void show(final int mode) {
		if(mode==1) {
			if (mInterstitialAd.isLoaded()) {
				AdsStatus = "onAdisShow";
				mInterstitialAd.show();
			} else {
				AdsStatus = "onAdFailedToLoad";
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				mInterstitialAd.loadAd(adRequest);
			}
		}
		if(mode==2) {
			if (setAdUnitId.equals("")) {
				AdsStatus = "onAdFailedToLoad";
			} else {
				Log.i("glbasic", "ads_loadAd");
				// The unit id is set only while none is present, because the SDK accepts an
				// interstitial's unit id just once.
				if (mInterstitialAd.getAdUnitId() == null) mInterstitialAd.setAdUnitId(setAdUnitId);
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				mInterstitialAd.loadAd(adRequest);
			}
		}
	}
    public void init(final Context context){
        // The cast requires an Activity, so any other Context throws ClassCastException here.
        currentActivity = (Activity)context;
		setAdUnitId = SDLGlbasic.getStringResourceByName("MobileAds_setAdUnitId", "");
		// The default of "1" turns automatic loading on unless the resource gives another value.
		String loadSetting = SDLGlbasic.getStringResourceByName("MobileAdsLoadIt", "1");//"MobileAdsLoadIt"Automatic loading interstitial commercial reward each time you close the ad or the ad is shown
		if(loadSetting.equals("1")) Loadit = 1;
    if(setAdUnitId.equals("")) mInterstitialAd = null;
    else{

       Log.i("glbasic", "ads_startinitialize");
	    try{

        // Initialization is asynchronous, so init returns before the ad object exists.
        MobileAds.initialize(SDLActivity.mSingleton, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {


                Log.i("glbasic", "ads_onInitializationComplete");

		mInterstitialAd = new InterstitialAd(currentActivity);
				setAdUnitId = SDLGlbasic.getStringResourceByName("MobileAds_setAdUnitId", "");
				Log.i("glbasic", "ads_setAdUnitId: "+setAdUnitId);
		mInterstitialAd.setAdUnitId(setAdUnitId);
                if(Loadit == 1) {
					AdRequest adRequest = new AdRequest.Builder()
							.build();

				mInterstitialAd.loadAd(adRequest);
	            }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("glbasic", "ads_onAdLoaded");
                 AdsStatus="onAdLoaded";
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                 Log.i("glbasic", "ads_onAdFailedToLoad");
                 AdsStatus="onAdFailedToLoad";
                 if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
                 Log.i("glbasic", "ERROR_CODE_INTERNAL_ERROR");
                 if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST)
                 Log.i("glbasic", "ERROR_CODE_INVALID_REQUEST");
                 if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR)
                 Log.i("glbasic", "ERROR_CODE_NETWORK_ERROR");
                 if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                 Log.i("glbasic", "ERROR_CODE_NO_FILL");
            }

            @Override
            public void onAdOpened() {
                 Log.i("glbasic", "ads_onAdOpened");
                 // The value carries an "ads_" prefix, unlike the other statuses, so pollers must
                 // compare against this exact string.
                 AdsStatus="ads_onAdOpened";
                // Loading the next ad while this one is on screen lets a later show(1) find one
                // ready.
                if(Loadit == 1) {
					AdRequest adRequest = new AdRequest.Builder()
							.build();

				mInterstitialAd.loadAd(adRequest);
	            }
            }

            @Override
            public void onAdClicked() {
                 Log.i("glbasic", "ads_onAdClicked");
                 AdsStatus="onAdClicked";
            }

            @Override
            public void onAdLeftApplication() {
                 Log.i("glbasic", "ads_onAdLeftApplication");
                 AdsStatus="onAdLeftApplication";
            }

            @Override
            public void onAdClosed() {
                // Clearing the pause flag lets the game resume once the ad is dismissed.
                SDLGlbasic.mIsPaused = false;
				if(SDLGlbasic.androidAudio != null) {
		            Log.i("glbasic", "onAdClosed");
				}
                if(Loadit == 1) {
					AdRequest adRequest = new AdRequest.Builder()
							.build();

				mInterstitialAd.loadAd(adRequest);
	            }
                AdsStatus="onAdClosed";
            }
        });
      }
    });

       } catch (Exception e) {
         // A failure here leaves mInterstitialAd null.
         e.printStackTrace();
       }
		
	}
}
}
