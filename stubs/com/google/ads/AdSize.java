/* Stand-in for the ad library's banner sizes (ad service, not rebuilt): plain. */
package com.google.ads;

public enum AdSize {
	SMART_BANNER
}
