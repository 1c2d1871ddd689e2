/*
 * Stand-in for the Facebook SDK's SessionState: plain, not the real sign-in service.
 */
package com.facebook;

public enum SessionState {
	OPENED
}
