/* Stand-in for the ad library's Ad type (ad service, not rebuilt): plain. */
package com.google.ads;

public interface Ad {
}
