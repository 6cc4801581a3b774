// Stand-in for the Google Mobile Ads listener (stubs/).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
