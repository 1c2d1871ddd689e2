/*
 * Checks the rules CallReceiver applies before it counts a missed call or an unread SMS, using
 * DevicePhone to add two contacts and to simulate calls and messages. Each test then reads
 * missed_call_count and unread_sms_count from "prefs" and checks whether an alarm for
 * MissedandUnreadAlarmService is set. Within one test, counts build up across steps, so a later
 * expectation includes what earlier steps counted or left uncounted.
 */
package com.cybetra.reciever;

import static com.cybetra.service.DevicePhone.addContact;
import static com.cybetra.service.DevicePhone.alarmFor;
import static com.cybetra.service.DevicePhone.app;
import static com.cybetra.service.DevicePhone.missCall;
import static com.cybetra.service.DevicePhone.prefs;
import static com.cybetra.service.DevicePhone.receiveSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.AudioManager;
import android.provider.CallLog.Calls;

import com.cybetra.db.DbManager;
import com.cybetra.model.ContactInfo;
import com.cybetra.service.DevicePhone;
import com.cybetra.service.MissedandUnreadAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

/**
 * The rules CallReceiver applies before it counts a missed call or an unread SMS: night hours,
 * silent mode and the contact filter.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverRulesTest {

	private static final String ALICE = "5551234";

	private static final String BOB = "5559876";

	@Before
	public void setUp() {
		// DevicePhone is reset first, so the contacts below are added to a clean phone.
		DevicePhone.setUp();
		addContact("Alice Smith", ALICE);
		addContact("Bob Jones", BOB);
	}

	/**
	 * Any counted alert arms the alarm, so the alarm is only checked for presence, and only
	 * expected when a count is non-zero.
	 */
	private static void assertAlerted(int calls, int smses) {
		assertEquals(calls, prefs().getInt("missed_call_count", 0));
		assertEquals(smses, prefs().getInt("unread_sms_count", 0));
		if (calls + smses == 0) {
			assertNull(alarmFor(MissedandUnreadAlarmService.class));
		} else {
			assertNotNull(alarmFor(MissedandUnreadAlarmService.class));
		}
	}

	@Test
	public void nightHoursKeepCallsAndSmsQuiet() {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Puts the night window one hour either side of now. Adding 1440 before subtracting keeps
		// the result non-negative. At 00:30, minutes is 30, from is 1410 (23:30) and to is 90
		// (01:30), so the window spans midnight.
		int from = (minutes + 1440 - 60) % 1440, to = (minutes + 60) % 1440;
		prefs().edit().putBoolean("night_mode", true).putInt("from_hour_night", from / 60)
				.putInt("from_min_night", from % 60).putInt("to_hour_night", to / 60)
				.putInt("to_min_night", to % 60).commit();

		missCall(ALICE, Calls.MISSED_TYPE);
		receiveSms(BOB, "Hi there");
		assertAlerted(0, 0);

		// Outside the night hours the same call alerts.
		prefs().edit().putInt("from_hour_night", to / 60).putInt("from_min_night", to % 60)
				.putInt("to_hour_night", (to / 60 + 1) % 24).commit();
		// The window has moved to start at the old end time and to end one hour later, with the
		// minutes unchanged. Continuing the example, that is 01:30 to 02:30, which now lies ahead
		// of the clock.
		missCall(ALICE, Calls.MISSED_TYPE);
		assertAlerted(1, 0);
	}

	@Test
	public void silentModeKeepsAlertsQuietOnlyWhenNotIgnored() {
		// Sets the ringer to silent through the platform's audio service, which the receiver
		// consults.
		app().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		prefs().edit().putBoolean("ignore_silent", false).commit();
		missCall(ALICE, Calls.MISSED_TYPE);
		receiveSms(BOB, "Hi there");
		// With silent mode not ignored, neither the call nor the SMS is counted.
		assertAlerted(0, 0);

		prefs().edit().putBoolean("ignore_silent", true).commit();
		receiveSms(BOB, "Hi there");
		// Only the SMS is sent again. The call count stays 0 because the earlier silent call was
		// never counted.
		assertAlerted(0, 1);
	}

	@Test
	public void contactFilterLetsOnlyFilteredCallersAlert() {
		ContactInfo alice = new ContactInfo();
		alice.setContactId(1L);
		alice.setContactName("Alice Smith");
		alice.setContactNumber(ALICE);
		// The database manager is created with the app context before getInstance is used.
		DbManager.createInstance(app());
		DbManager.getInstance().updateNewContactDataToDB("contacts_table_contact_filter",
				Collections.singletonList(alice), "filter_type_call");
		// Filtering applies to missed calls only while this flag is on.
		prefs().edit().putBoolean("enable_contact_filtering_missed", true).commit();

		// The second caller is not in the filter table, so the call is not counted.
		missCall(BOB, Calls.MISSED_TYPE);
		assertAlerted(0, 0);
		missCall(ALICE, Calls.MISSED_TYPE);
		assertAlerted(1, 0);
	}
}
