/*
 * Callback that an implementer receives when work it handed off is done.
 */
package com.pelrivan.socialmedia.utils;

public interface OnWorkFinished {
	
	public void onWorkFinish();

}
