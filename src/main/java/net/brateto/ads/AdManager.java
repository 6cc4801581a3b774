/*
 * Manages one banner ad and one interstitial ad whose showings are rate-limited. getBanner builds
 * both lazily and starts the first interstitial load. canShowInterstitial allows a showing only
 * when not paused, under 500,000 showings, with an ad loaded and at least 240 seconds after the
 * last showing, and it requests a load when none is loaded. showInterstitial opens a wait dialog
 * and starts a countdown timer, while displayInterstitial performs the showing and records it.
 */
package net.brateto.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import net.brateto.data.ByteCipher;
import net.brateto.smotor.android.R;

public final class AdManager {
	private AdView banner = null;
	InterstitialAd interstitial;

	// Settings
	private boolean testMode = false;

	long lastShownTime = 0;
	private long lastLoadTime = 0;
	int shownCount = 0;
	private boolean paused;

	ProgressDialog waitDialog;
	private CountDownTimer cooldownTimer;
	private long timerDuration;

	/**
	 * Later calls return the existing banner. The wait dialog and interstitial are rebuilt only
	 * after destroy has cleared them, and every call clears the paused flag.
	 */
	public final AdView getBanner(Context context) {

		// Create the banner AdView object
		if (banner == null) {
			banner = new AdView(context);

			banner.setAdUnitId(
					ByteCipher.decode("b1vTbcyWocy0bI/4mZf/mZb1nZb/nZCXlgv1oZG3lgGWlwnZlwj="));
			banner.setAdSize(AdSize.BANNER);

			AdRequest adRequest;
			if (testMode) {
				adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("YOUR_TEST_DEVICE_ID").build();
			} else {
				adRequest = new AdRequest.Builder().build();
			}
			banner.loadAd(adRequest);
		}

		if (interstitial == null) {

			if (waitDialog == null) {
				waitDialog = new ProgressDialog(context);
			}
			waitDialog.setMessage(context.getString(R.string.pleasewait));
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.setCanceledOnTouchOutside(false);

			// Prepare an interstitial ad
			interstitial = new InterstitialAd(context);

			interstitial
					.setAdUnitId(ByteCipher.decode("b1vTbcyWocy0bI/4mZf/mZb1nZb/nZCXlgv1oZvZmZj3ngb0lwC="));

			// Zeroing lastLoadTime lets the load below pass the 30-second throttle at once.
			lastLoadTime = 0;
			// Backdating by 210 seconds makes the 240-second gap end 30 seconds from now: called
			// at time t, this stores t-210 s, and canShowInterstitial first passes at t+30 s.
			lastShownTime = System.currentTimeMillis() - 240 * 1000 + 30 * 1000; // ok after 30 sec.
			shownCount = 0;

			// Set the ad listener
			interstitial.setAdListener(new InterstitialListener(this));

			loadInterstitial();
		}
		paused = false;
		return banner;
	}

	/**
	 * After this, the next getBanner builds a new banner, wait dialog and interstitial. The paused
	 * flag blocks showing until then.
	 */
	public final void destroy() {
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
		if (interstitial != null) {
			interstitial = null;
		}
		if (cooldownTimer != null) {
			cooldownTimer.cancel();
		}
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		paused = true;
	}

	public final void pause() {
		if (banner != null) {
			banner.pause();
		}
		if (cooldownTimer != null) {
			cooldownTimer.cancel();
		}
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		paused = true;
	}

	public final void resume() {
		if (banner != null) {
			banner.resume();
		}
		paused = false;
	}

	/**
	 * interstitial must already exist, since isLoaded is called on it. The timestamp is set before
	 * the request, so calls within the next 30 seconds return early even while that load is still
	 * pending.
	 */
	void loadInterstitial() {
		if (System.currentTimeMillis() - lastLoadTime < 30 * 1000
				|| shownCount >= 500 * 1000 || interstitial.isLoaded()) {
			return;
		}
		lastLoadTime = System.currentTimeMillis();

		AdRequest adRequest;
		if (testMode) {
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		interstitial.loadAd(adRequest);
	}

	public final void setBannerVisible(boolean visible) {
		if (banner != null) {
			banner.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// Shows the interstitial if it may be shown now and counts the showing.
	boolean displayInterstitial() {
		if (canShowInterstitial()) {
			shownCount++;
			lastShownTime = System.currentTimeMillis();
			interstitial.show();
			return true;
		}
		return false;
	}

	/**
	 * This is not a pure query: when the ad is not loaded it calls loadInterstitial, so polling it
	 * also refills the ad, within that method's throttle.
	 */
	boolean canShowInterstitial() {
		boolean result = false;
		if (!paused && interstitial != null && shownCount < 500 * 1000) {
			if (interstitial.isLoaded()) {
				if (System.currentTimeMillis() - lastShownTime >= 240 * 1000) {
					result = true;
				}
			} else {
				loadInterstitial();
			}
		}
		return result;
	}

	public final boolean showInterstitial() {
		if (canShowInterstitial()) {

			// timerDuration is only set here, to 3000, so reset is true only while no timer exists
			// yet. After that, even after destroy, the same timer is cancelled and restarted.
			boolean reset = timerDuration != 3 * 1000;
			if (cooldownTimer != null) {
				cooldownTimer.cancel();
			} else {
				reset = true;
			}
			timerDuration = 3 * 1000;
			if (reset) {
				cooldownTimer = new InterstitialTimer(this);
			}
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
			cooldownTimer.start();
			return true;
		}
		return false;
	}
}
