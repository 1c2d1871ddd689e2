/* Stand-in for the ad library's listener (ad service, not rebuilt): plain; the stand-in AdView never calls it. */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onPresentScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onDismissScreen(Ad ad);
}
