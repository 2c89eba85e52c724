/*
 * Stand-in for the ad library's AdView, which no registry that this project reaches serves. An ad
 * service is not rebuilt here: this is a plain view that the layout inflates and that shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the request and loads nothing. */
	public void loadAd(AdRequest adRequest) {
	}
}
