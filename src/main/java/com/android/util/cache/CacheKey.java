package com.android.util.cache;

/**
 * Names an entry of the Cache and the region it lives in.
 */
public class CacheKey {

	/**
	 * The name the entry is stored under: the memory map's key, or the preference key on disk.
	 */
	public final String value;

	/**
	 * CacheRegion.MEMORY or CacheRegion.DISK.
	 */
	public final int region;

	public CacheKey(final String value, final int region) {
		this.value = value;
		this.region = region;
	}
}
