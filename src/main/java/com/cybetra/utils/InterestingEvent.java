package com.cybetra.utils;

/**
 * Implemented by a screen that wants to hear when its list adapter's data changes.
 */
public interface InterestingEvent {

	/**
	 * Called when something the screen shows has changed.
	 */
	public void interestingEvent();
}
