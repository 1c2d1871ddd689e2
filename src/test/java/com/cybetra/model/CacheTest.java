/*
 * Writes a snooze list through DataStore and a MEMORY-region entry straight into Cache, then
 * clears the memory cache. It checks that only the DataStore list can still be read, with its
 * order and every field intact.
 */
package com.cybetra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.util.cache.Cache;
import com.android.util.cache.CacheKey;
import com.android.util.cache.CacheRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cache under DataStore: DISK entries are kept in the "prefs" preferences and outlive the
 * memory cache, MEMORY entries do not.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	/**
	 * Sets only the three fields that the test reads back.
	 */
	private static CallSmsData data(AlertType type, String number, String time) {
		CallSmsData data = new CallSmsData();
		data.setAlertType(type);
		data.setNumber(number);
		data.setTime(time);
		return data;
	}

	@Test
	public void diskEntriesOutliveAClearedMemoryCacheAndMemoryEntriesDoNot() {
		Map<Integer, List<CallSmsData>> snoozed = new HashMap<Integer, List<CallSmsData>>();
		// Two entries under id 7, so the read-back can check both the count and the order.
		snoozed.put(7, new ArrayList<CallSmsData>(Arrays.asList(data(AlertType.CALL, "5550101", "10:15"),
				data(AlertType.SMS, "5550102", "10:20"))));
		DataStore.setDataList(AlertType.SNOOZE, snoozed);
		CacheKey memoryKey = new CacheKey("test_memory_entry", CacheRegion.MEMORY);
		Cache.getInstance().put(memoryKey, "in memory");
		assertEquals("in memory", Cache.getInstance().get(memoryKey));

		// After this, the snooze list can only come from what DataStore stored outside memory.
		Cache.getInstance().clearCache();

		assertNull(Cache.getInstance().get(memoryKey));
		List<CallSmsData> stored = DataStore.getDataListById(AlertType.SNOOZE, 7);
		assertEquals(2, stored.size());
		// The second item is checked field by field, which shows the list came back in the order
		// it was stored.
		assertEquals(AlertType.SMS, stored.get(1).getAlertType());
		assertEquals("5550102", stored.get(1).getNumber());
		assertEquals("10:20", stored.get(1).getTime());
	}
}
