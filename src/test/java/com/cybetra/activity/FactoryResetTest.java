/*
 * Seeds each kind of state the factory reset is checked to wipe, then runs the reset through the
 * home screen and checks that every seeded item is gone. The seeded state is two preference flags
 * (one of them a SKU unlock), a contact filter row, a DataStore count-left entry and a
 * MEMORY-region cache entry. The reset is driven as a user would drive it. A click on the factory
 * settings button opens a confirmation dialog, and its yes button starts the reset. The main
 * looper is idled after launch and after the confirmation so that posted work has run before
 * anything is asserted.
 */
package com.cybetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.android.util.cache.Cache;
import com.android.util.cache.CacheKey;
import com.android.util.cache.CacheRegion;
import com.cybetra.db.DbManager;
import com.cybetra.model.AlertType;
import com.cybetra.model.ContactInfo;
import com.cybetra.model.DataStore;
import com.cybetra.model.SKUType;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The factory reset on the status tab leaves no stored preference, filter row or cached map.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest {

	/**
	 * The same table name is used for the seeding write and for both reads, so the row that is
	 * checked after the reset is the row written here.
	 */
	private static final String FILTER_TABLE = "contacts_table_contact_filter";

	@Test
	public void factoryResetRemovesPreferencesFilterRowsAndCachedMaps() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so both flags are stored before the activity is built and
		// the reset runs.
		prefs.edit().putBoolean("use_int_alert", true).putBoolean(SKUType.CONTACT_FILTERING.toString(), true)
				.commit();
		ContactInfo contact = new ContactInfo();
		contact.setContactId(3);
		contact.setContactName("Anna");
		contact.setContactNumber("5550103");
		DbManager.getInstance().updateNewContactDataToDB(FILTER_TABLE, Arrays.asList(contact), "filter_type_call");
		DataStore.setCountLeftForId(AlertType.REJECTED_INCOMING, 9, 2);
		CacheKey memoryKey = new CacheKey("test_memory_entry", CacheRegion.MEMORY);
		Cache.getInstance().put(memoryKey, "in memory");
		// This proves the row was written. Without it, the null read after the reset could just as
		// well mean the row was never there.
		assertNotNull(DbManager.getInstance().getContactDataFromDB(FILTER_TABLE, "filter_type_call"));

		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.btn_factory_settings).performClick();
		// The latest dialog is the confirmation opened by the click above.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_yes).performClick();
		ShadowLooper.idleMainLooper();

		// The reset ends by killing the app's own pid. Robolectric's ShadowProcess only records
		// the kill, so the test keeps running and can check the rest.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(home.isFinishing());
		assertEquals(0, prefs.getAll().size());
		assertNull(DbManager.getInstance().getContactDataFromDB(FILTER_TABLE, "filter_type_call"));
		assertNull(DataStore.getCountLeftMap(AlertType.REJECTED_INCOMING));
		assertNull(Cache.getInstance().get(memoryKey));
	}
}
