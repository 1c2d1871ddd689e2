/*
 * Stand-in for the ad library's banner view (ad service, not rebuilt): a plain empty view that
 * loads no ad, so the layout it is added to shows the app's own views only.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}
}
