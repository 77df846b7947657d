/*
 * Runs the ad flow through the start's call lines and reads back the status strings and
 * ToastAdListener's static state and error. The ads stub answers every load and show later on the
 * main looper. A check that follows a callback therefore idles the looper first.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

public class AdsTest extends AppTest {
	@Test
	public void anAdAskedForIsShownAtTheNextTiltAndReloaded() throws Exception {
		assertEquals("onAdLoaded", call("ads_status"));
		call("ads_show");
		// The test expects the ad to appear at the next tilt event, not at ads_show itself.
		SDLGlbasic.TiltSensor(0, 0, 1);
		assertEquals("onAdisShow", call("ads_status"));
		// Idling runs the stub's queued open and close callbacks. After them, the status is
		// expected to read loaded again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onAdLoaded", call("ads_status"));
		assertEquals(0, SDLGlbasic.AdsShown);

		SDLGlbasic.InterstitialAds.show(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onAdLoaded", call("ads_status"));
	}

	@Test
	public void toastAdListenerKeepsTheAdsState() throws Exception {
		app.run("start");
		ToastAdListener listener = new ToastAdListener(app.activity);
		InterstitialAd ad = new InterstitialAd(app.activity);
		ad.setAdListener(listener);
		ad.setAdUnitId("unit");
		ad.loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ToastAdListener.state);
		// The stub posts onAdOpened and onAdClosed in one task, so only the state after both, 3,
		// can be seen.
		ad.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ToastAdListener.state);

		ad = new InterstitialAd(app.activity);
		ad.setAdListener(listener);
		// An empty ad unit makes the stub fail with ERROR_CODE_INVALID_REQUEST, which the test
		// expects as state -2.
		ad.setAdUnitId("");
		ad.loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-2, ToastAdListener.state);
		assertEquals("Invalid request", ToastAdListener.error);
		listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		assertEquals(-4, ToastAdListener.state);

		listener.onAdLeftApplication();
		listener.onAdClosed();
		assertEquals(4, ToastAdListener.state);
	}
}
