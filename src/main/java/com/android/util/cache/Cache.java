package com.android.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cybetra.logger.Logger;
import com.cybetra.model.DataStore;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache implementation
 */
public class Cache {

    /**
     * Single shared instance and memory map; both are static, so memory entries last for the
     * process and are shared by every caller.
     */
    private static Cache cache = null;
    private static Map<String, Object> cacheMap = null;

    /**
     * Method to get the instance of Cache
     * While instance creation we create the cache MAP 
     * @return Cache class obejct
     */
    public static Cache getInstance() {
        if (cache == null) {
        	Log.i("Cache Utility", "creating cache instance");
            cache = new Cache();
        }
        // Checked apart from the instance, so the map exists after any getInstance call.
        if (cacheMap == null) {
        	Log.i("Cache Utility", "creating cached Map instance");
        	cacheMap = new HashMap<String, Object>();
        }
        return cache;
    }

    private Cache() {
    }

    /**
     * Clears the data held in the memory cache.
     */
    public void clearCache() {
    	Log.i("Cache Utility", "Clearing the cache");
    	
		// Only the memory region is cleared; entries written to the "prefs" preferences stay.
		if(cacheMap != null) {
			cacheMap.clear();
		}
    }        
    
    /**
     * Method to store the data in cache
     *
     * @param key         the key and the region (memory or disk) to store in
     * @param dataToCache can be any serialized java object
     */
    public void put(final CacheKey key, final Serializable dataToCache) {	
    	Logger.printMessage("Cache Utility", "storing cache data for " + key.value + " in region 1:Memory, 2:Disk ? " + key.region, Logger.DEBUG);
    	    	
    	final Context context = DataStore.getAppContext();
    	
    	if(cacheMap != null && key.region == CacheRegion.MEMORY) {
    		cacheMap.put(key.value, dataToCache);
    	}
    	
    	if(key.region == CacheRegion.DISK) {
	    	// Same preferences name as in get; both must match or stored entries become
	    	// unreachable.
	    	final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	    	final SharedPreferences.Editor editor_prefs = prefs.edit();
	    	
	    	// If serialization throws, nothing is written for this key, commit still runs, and any
	    	// earlier value under the key stays.
	    	try {
				editor_prefs.putString(key.value, SerializerUtil.serialize(dataToCache, key, context));
			} catch (IOException e) {
				Log.e("Cache Utility", e.getMessage());
			}
	    	editor_prefs.commit();
    	}
    }

    /**
     * Method to fetch the data from cache
     *
     * @param key the key used to store the cached data
     * @return Object that needs to be cast to the appropriate Object type
     */
    public Object get(final CacheKey key) {
    	Logger.printMessage("Cache Utility", "fetch the cached data for " + key.value + " from region  1:Memory, 2:Disk ? " + key.region, Logger.DEBUG);
    	    	
    	final Context context = DataStore.getAppContext();
    	Object objectToReturn = null;
    	
    	if(key.region == CacheRegion.MEMORY) {
    		objectToReturn = cacheMap.get(key.value);
    	}
    	
    	if(key.region == CacheRegion.DISK) {
	    	final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	    	
			// An IOException here leaves the result null, the same as a missing entry.
			try {
				objectToReturn = SerializerUtil.deserialize(prefs.getString(key.value, null), key, context);
			} catch (IOException e) {
				Log.e("Cache Utility", e.getMessage());
			}
    	}
    	
    	// Null when the key is absent, disk reading failed, or the region matches neither branch.
    	return objectToReturn;
    }
}
