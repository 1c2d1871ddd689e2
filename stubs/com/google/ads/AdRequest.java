/* Stand-in for the ad library's request (ad service, not rebuilt): plain, asks for nothing. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
