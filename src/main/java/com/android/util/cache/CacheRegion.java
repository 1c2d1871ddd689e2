package com.android.util.cache;

/**
 * The regions a CacheKey can name. The numbers are what Cache logs: 1 for memory, 2 for disk.
 */
public final class CacheRegion {

	/**
	 * Kept in the process only; gone when the process ends or the memory cache is cleared.
	 */
	public static final int MEMORY = 1;

	/**
	 * Serialized into the "prefs" preferences, so it lasts between runs.
	 */
	public static final int DISK = 2;

	private CacheRegion() {
	}
}
