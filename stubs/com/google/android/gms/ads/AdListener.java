package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK, which is not served here: told when an ad has closed.
 */
public abstract class AdListener {
	/**
	 * The SDK's AdListener also has load, failure, open and click callbacks; only onAdClosed
	 * exists here.
	 */
	public void onAdClosed() {
	}
}
