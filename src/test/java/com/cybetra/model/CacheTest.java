package com.cybetra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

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
import org.robolectric.RuntimeEnvironment;

/**
 * The cache under DataStore: DISK entries are kept in the "prefs" preferences and outlive the
 * memory cache, MEMORY entries do not.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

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
		snoozed.put(7, new ArrayList<CallSmsData>(Arrays.asList(data(AlertType.CALL, "5550101", "10:15"),
				data(AlertType.SMS, "5550102", "10:20"))));
		DataStore.setDataList(AlertType.SNOOZE, snoozed);
		DataStore.setCountLeftForId(AlertType.SNOOZE, 7, 3);
		LabelInfo label = new LabelInfo();
		label.setAccountName("me@example.com");
		label.setLabelName("Inbox");
		label.setUnreadCount(4);
		DataStore.setAlarmTimeLabelNameList(new ArrayList<LabelInfo>(Arrays.asList(label)));
		CacheKey memoryKey = new CacheKey("test_memory_entry", CacheRegion.MEMORY);
		Cache.getInstance().put(memoryKey, "in memory");
		assertEquals("in memory", Cache.getInstance().get(memoryKey));

		Cache.getInstance().clearCache();

		assertNull(Cache.getInstance().get(memoryKey));
		Map<Integer, List<CallSmsData>> stored = DataStore.getDataList(AlertType.SNOOZE);
		assertNotSame(snoozed, stored);
		assertEquals(snoozed, stored);
		assertEquals(AlertType.SMS, DataStore.getDataListById(AlertType.SNOOZE, 7).get(1).getAlertType());
		assertEquals(3, (int) DataStore.getCountLeftById(AlertType.SNOOZE, 7));
		LabelInfo storedLabel = DataStore.getAlarmTimeLabelNameList().get(0);
		assertEquals("me@example.com", storedLabel.getAccountName());
		assertEquals("Inbox", storedLabel.getLabelName());
		assertEquals(4, storedLabel.getUnreadCount());
	}

	/** A disk entry that cannot be read back is reported as missing, like one never stored. */
	@Test
	public void unreadableDiskEntryReadsAsMissing() {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putString("incoming_rejected_data_list", "not a stored object").commit();
		assertNull(DataStore.getDataList(AlertType.REJECTED_INCOMING));
	}
}
