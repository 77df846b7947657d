/*
 * Stand-in for the Google Mobile Ads SDK (no ad service here). Every callback comes later, on
 * the main looper. The ad unit id can be set only once; a load succeeds when it is set and
 * fails with ERROR_CODE_INVALID_REQUEST when it is empty or unset; showing a loaded ad prints
 * it, reports it opened and then closed (the player closes it at once), and the ad is used up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	/**
	 * The context is ignored here, unlike the SDK's InterstitialAd, which needs it to show the ad.
	 */
	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {
		if (this.adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once.");
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			loaded = adUnitId != null && !adUnitId.isEmpty();
			if (listener == null) return;
			if (loaded) listener.onAdLoaded();
			else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		System.out.println("ads: interstitial " + adUnitId + " shown");
		handler.post(() -> {
			if (listener == null) return;
			listener.onAdOpened();
			listener.onAdClosed();
		});
	}
}
