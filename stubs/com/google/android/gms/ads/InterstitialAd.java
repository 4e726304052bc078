package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK, which is not served here, with no ad server: loadAd makes one ad
 * ready, and show() uses it up and at once tells the listener that it closed. Nothing is fetched
 * or shown.
 */
public class InterstitialAd {
	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loads even with no ad unit ID set, whereas the SDK's loadAd throws in that case.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			if (listener != null) {
				listener.onAdClosed();
			}
		}
	}
}
