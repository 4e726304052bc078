package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner, which is not served here: a plain view where the banner
 * stands; loadAd fetches nothing.
 */
public class AdView extends View {

	/**
	 * Ad size and unit ID attributes go unread here, unlike in the SDK's AdView.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
