/*
 * Static facade over the shared Cache that stores the screen density, a password seed, label and
 * account name lists, and two maps for each alert type. The two maps are the data lists and the
 * counts left, each keyed by an integer id. The cache key for each type's maps comes from a lookup
 * table that is built lazily. Every change follows the same pattern: read the map, change it, then
 * put it back, so a change takes effect only after the put. setAppContext must run before
 * getDensity needs to fall back to the window manager.
 */
package com.cybetra.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.util.cache.Cache;
import com.android.util.cache.CacheKey;
import com.android.util.cache.CacheRegion;
import com.cybetra.logger.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStore {
    
    /**
     * Null until setAppContext is called. getDensity dereferences it whenever no density is
     * cached.
     */
    private static Context applicationContext;
    
    /**
     * Filled on first use by getDataListKeyByType. It holds only SNOOZE, REJECTED_OUTGOING and
     * REJECTED_INCOMING.
     */
    private static Map<AlertType, CacheKey> dataListKeyMap;
    
    private static Map<AlertType, CacheKey> countKeyMap;
    
    /**
     * Fetched once when the class loads and shared by every method.
     */
    private static Cache                    cache                   = Cache.getInstance();
    
    /**
     * Density is written to both regions. getDensity reads the memory entry first and uses the
     * disk entry only when the memory one is absent.
     */
    private static final CacheKey           KEY_DEVICE_DENSITY_MEMORY          = new CacheKey("device_density_memory",
                                                                                       CacheRegion.MEMORY);
    
    private static final CacheKey           KEY_DEVICE_DENSITY_DISK          = new CacheKey("device_density_disk",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_SNOOZE_CALL_DATA_LIST          = new CacheKey("snooze_call_data_list",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_SNOOZE_CALL_COUNT_MAP          = new CacheKey("snooze_call_count_map",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_OUTGOING_REJECTED_DATA_LIST    = new CacheKey(
                                                                                       "outgoing_rejected_data_list",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_OUTGOING_REJECTED_COUNT_MAP    = new CacheKey(
                                                                                       "outgoing_rejected_count_map",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_INCOMING_REJECTED_DATA_LIST    = new CacheKey(
                                                                                       "incoming_rejected_data_list",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_INCOMING_REJECTED_COUNT_MAP    = new CacheKey(
                                                                                       "incoming_rejected_count_map",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_LABEL_LIST                     = new CacheKey("account_label_list",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_ALARM_TIME_LABEL_LIST          = new CacheKey("account_alarm_label_list",
        CacheRegion.DISK);
    
    private static final CacheKey           KEY_ACCOUNT_LIST                   = new CacheKey("account_list",
                                                                                       CacheRegion.DISK);
    
    private static final CacheKey           KEY_PWD_SEED                       = new CacheKey("password_seed",
                                                                                       CacheRegion.DISK);
    
    /**
     * Density is stored as text through string concatenation, so a null Float is stored as "null".
     */
    @SuppressWarnings("unchecked")
    public static void putDensity(final Float density)
    {
        cache.put(KEY_DEVICE_DENSITY_MEMORY, density + "");
        cache.put(KEY_DEVICE_DENSITY_DISK, density + "");
    }
    
    /**
     * Tries memory, then disk, and parses whichever string is found. If neither exists, it reads
     * the default display metrics and caches the value through putDensity, so later calls find it
     * in memory. For example, metrics.density 2.0 is stored as "2.0" in both regions and 2.0 is
     * returned. It returns 0 when nothing is cached and no WindowManager is available.
     */
    public static float getDensity()
    {
        final Context context = getAppContext();
        String density = (String) cache.get(KEY_DEVICE_DENSITY_MEMORY);
        float densityfactor = 0;
        
        if (density == null) {
            density = (String) cache.get(KEY_DEVICE_DENSITY_DISK);
        }
        
        if (density != null) {
            densityfactor = Float.parseFloat(density);
        }
        
        // Tests the string rather than the parsed factor, so a cached "0.0" is returned as 0
        // without querying the display.
        if (density == null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            // Throws NullPointerException here if setAppContext was never called.
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
                densityfactor = metrics.density;
                putDensity(densityfactor);
            }
        }
        
        return densityfactor;
    }
    
    /**
     * Gives back whatever setPasswordSeed last stored under the disk key.
     */
    public static String getPasswordSeed()
    {
        return (String) cache.get(KEY_PWD_SEED);
    }
    
    public static void setPasswordSeed(final String seed)
    {
        cache.put(KEY_PWD_SEED, seed);
    }
    
    /**
     * The outer map is keyed by id, and each value is the list of CallSmsData for that id.
     */
    @SuppressWarnings("unchecked")
    public static Map<Integer, List<CallSmsData>> getDataList(final AlertType alertType)
    {
        return (Map<Integer, List<CallSmsData>>) cache.get(getDataListKeyByType(alertType));
    }
    
    private static CacheKey getDataListKeyByType(final AlertType alertType)
    {
        // The table is built on first use. CALL, SMS and EMAIL get no entry, so get returns null
        // for them.
        if (dataListKeyMap == null) {
            dataListKeyMap = new HashMap<AlertType, CacheKey>();
            dataListKeyMap.put(AlertType.SNOOZE, KEY_SNOOZE_CALL_DATA_LIST);
            dataListKeyMap.put(AlertType.REJECTED_OUTGOING, KEY_OUTGOING_REJECTED_DATA_LIST);
            dataListKeyMap.put(AlertType.REJECTED_INCOMING, KEY_INCOMING_REJECTED_DATA_LIST);
        }
        return dataListKeyMap.get(alertType);
    }
    
    private static CacheKey getCountKeyByType(final AlertType alertType)
    {
        // Same lazy pattern and same three types as the data-list table, but it points at the
        // count-map keys.
        if (countKeyMap == null) {
            countKeyMap = new HashMap<AlertType, CacheKey>();
            countKeyMap.put(AlertType.SNOOZE, KEY_SNOOZE_CALL_COUNT_MAP);
            countKeyMap.put(AlertType.REJECTED_OUTGOING, KEY_OUTGOING_REJECTED_COUNT_MAP);
            countKeyMap.put(AlertType.REJECTED_INCOMING, KEY_INCOMING_REJECTED_COUNT_MAP);
        }
        return countKeyMap.get(alertType);
    }
    
    @SuppressWarnings("unchecked")
    public static void setLabelNameList(final List<LabelInfo> dataList)
    {
        // The cast requires a Serializable list implementation; any other list throws
        // ClassCastException.
        cache.put(KEY_LABEL_LIST, (Serializable) dataList);
    }
    
    @SuppressWarnings("unchecked")
    public static List<LabelInfo> getAlarmTimeLabelNameList()
    {
        // Kept under its own key, separate from the list that setLabelNameList writes.
        return (List<LabelInfo>) cache.get(KEY_ALARM_TIME_LABEL_LIST);
    }
    
    @SuppressWarnings("unchecked")
    public static void setAlarmTimeLabelNameList(final List<LabelInfo> dataList)
    {
        cache.put(KEY_ALARM_TIME_LABEL_LIST, (Serializable) dataList);
    }

    @SuppressWarnings("unchecked")
    public static List<LabelInfo> getLabelNameList()
    {
        return (List<LabelInfo>) cache.get(KEY_LABEL_LIST);
    }
    
    @SuppressWarnings("unchecked")
    public static void setAccountNameList(final List<String> dataList)
    {
        cache.put(KEY_ACCOUNT_LIST, (Serializable) dataList);
    }
    
    @SuppressWarnings("unchecked")
    public static List<String> getAccountNameList()
    {
        return (List<String>) cache.get(KEY_ACCOUNT_LIST);
    }
    
    @SuppressWarnings("unchecked")
    public static void setDataList(final AlertType alertType, final Map<Integer, List<CallSmsData>> dataList)
    {
        // The cast requires a Serializable map implementation; any other map throws
        // ClassCastException.
        cache.put(getDataListKeyByType(alertType), (Serializable) dataList);
    }
    
    @SuppressWarnings("unchecked")
    public static Map<Integer, Integer> getCountLeftMap(final AlertType alertType)
    {
        // Maps each id to an Integer count for the given type.
        return (Map<Integer, Integer>) cache.get(getCountKeyByType(alertType));
    }
    
    /**
     * Removes the id from the maps stored for the type and stores them back. A type with nothing
     * stored is left untouched.
     */
    public static void removeCallMapForId(final AlertType alertType, final int id)
    {
        final Map<Integer, Integer> countLeftMap = getCountLeftMap(alertType);
        final Map<Integer, List<CallSmsData>> dataMap = getDataList(alertType);
        
        if (countLeftMap != null) {
            // Works on the map that was read; the put below is what writes the change back.
            countLeftMap.remove(id);
            setCountLeftMap(alertType, countLeftMap);
        }
        if (dataMap != null) {
            dataMap.remove(id);
            setDataList(alertType, dataMap);
        }
    }
    
    /**
     * Empties the maps in place and stores them back rather than removing the keys. It touches
     * only the types that have keys in the lookup tables.
     */
    public static void clearMaps()
    {
        Logger.printMessage("DataStore", "Clearing all data of app", Logger.DEBUG);
        for (final AlertType alertType : AlertType.values()) {
            Logger.printMessage("DataStore", "Clearing :- " + alertType, Logger.DEBUG);
            // CALL, SMS and EMAIL are skipped because they have no cache keys.
            if (!alertType.equals(AlertType.CALL) && !alertType.equals(AlertType.SMS)
                    && !alertType.equals(AlertType.EMAIL)) {
                final Map<Integer, Integer> countLeftMap = getCountLeftMap(alertType);
                final Map<Integer, List<CallSmsData>> dataMap = getDataList(alertType);
                
                if (countLeftMap != null) {
                    // Clears and then stores back, mirroring removeCallMapForId, so the cache
                    // holds an empty map rather than the old entries.
                    countLeftMap.clear();
                    setCountLeftMap(alertType, countLeftMap);
                }
                if (dataMap != null) {
                    dataMap.clear();
                    setDataList(alertType, dataMap);
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public static void setCountLeftMap(final AlertType alertType, final Map<Integer, Integer> callCountLeftMap)
    {
        // Overwrites the whole stored map for the type; setCountLeftForId and removeCallMapForId
        // both go through here.
        cache.put(getCountKeyByType(alertType), (Serializable) callCountLeftMap);
    }
    
    public static Context getAppContext()
    {
        return applicationContext;
    }
    
    public static void setAppContext(final Context applicationContext)
    {
        DataStore.applicationContext = applicationContext;
    }
    
    public static List<CallSmsData> getDataListById(final AlertType alertType, final int id)
    {
        // Throws NullPointerException if getDataList yields null for the type. It returns null for
        // an id that is not present.
        return getDataList(alertType).get(id);
    }
    
    public static Integer getCountLeftById(final AlertType alertType, final int id)
    {
        // Returns null when the id has no entry, and throws NullPointerException if no count map
        // is obtained.
        return getCountLeftMap(alertType).get(id);
    }
    
    /**
     * Creates the map when none exists. For example, with nothing stored, id 7 and left 3 store
     * {7=3}. An existing entry for the id is replaced.
     */
    public static void setCountLeftForId(final AlertType alertType, final int id, final int left)
    {
        Map<Integer, Integer> countLeftMap = getCountLeftMap(alertType);
        
        if (countLeftMap == null) {
            countLeftMap = new HashMap<Integer, Integer>();
        }
        countLeftMap.put(id, left);
        setCountLeftMap(alertType, countLeftMap);
    }
    
}
