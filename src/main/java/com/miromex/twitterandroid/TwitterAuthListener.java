package com.miromex.twitterandroid;

/**
 * Told how a TwitterApp authorization ended. Both methods run on the main thread.
 */
public interface TwitterAuthListener {

	/** Authorization succeeded; value is the signed-in screen name. */
	public void onComplete(String value);

	/** Authorization failed or was cancelled; value tells why. */
	public void onError(String value);

}
