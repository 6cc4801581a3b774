package net.brateto.ads;

import com.google.android.gms.ads.AdListener;

/**
 * When an interstitial closes, the 240 s gap counts from then and the next ad is requested.
 */
final class InterstitialListener extends AdListener {
	private final AdManager manager;

	InterstitialListener(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdClosed() {
		manager.lastShownTime = System.currentTimeMillis();
		manager.loadInterstitial();
	}
}
