package net.brateto.ads;

import android.os.CountDownTimer;

/**
 * The 3 s wait before an interstitial: then the wait dialog closes and the ad is shown.
 */
final class InterstitialTimer extends CountDownTimer {
	private final AdManager manager;

	InterstitialTimer(AdManager manager) {
		super(3 * 1000, 1000);
		this.manager = manager;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		if (manager.waitDialog != null && manager.waitDialog.isShowing()) {
			manager.waitDialog.dismiss();
		}
		manager.displayInterstitial();
	}
}
