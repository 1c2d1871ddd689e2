/*
 * Sends BOOT_COMPLETED through the application, so the receiver registered for it in the manifest
 * runs, then checks what it leaves behind. The first test seeds alert counters, alarm flags, a
 * label and a snooze countdown, and turns on all three services. It then expects every counter
 * zero, every flag false, the snooze map empty, the battery and signal services started in that
 * order, and mail polling scheduled as a repeating alarm. The second test boots with nothing
 * enabled and expects no service start and no alarm.
 */
package com.cybetra.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cybetra.model.AlertType;
import com.cybetra.model.DataStore;
import com.cybetra.service.BatteryService;
import com.cybetra.service.MailAndChatService;
import com.cybetra.service.SignalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone's BOOT_COMPLETED broadcast resets the alert state and restarts the enabled services.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A new test instance is built for each test, so each test reads the "prefs" file of its own
	 * application.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Lets the receiver's work finish before anything is asserted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bootResetsAlertStateAndRestartsEnabledServices() {
		// Each seeded value is non-default, so every later check can tell whether the reset was
		// written.
		prefs.edit().putInt("missed_call_count", 3).putInt("unread_sms_count", 2)
				.putBoolean("alarm_already_started", true).putBoolean("only_missed", true)
				.putBoolean("battery_alert_alarm_on", true).putBoolean("signal_alert_alarm_on", true)
				.putString("label_name", "Inbox").putInt("label_unread_count", 4)
				.putBoolean("enable_battery_service", true).putBoolean("enable_signal_service", true)
				.putBoolean("enable_unread_mail_service", true).commit();
		// A snoozed call with 10 reminders left.
		DataStore.setCountLeftForId(AlertType.SNOOZE, 7, 10);

		boot();

		// The snooze map is emptied, not removed: the 10 reminders left for id 7 are gone, but the
		// map is still there.
		assertTrue(DataStore.getCountLeftMap(AlertType.SNOOZE).isEmpty());
		// A default of -1 makes each count check pass only if 0 was stored.
		assertEquals(0, prefs.getInt("missed_call_count", -1));
		assertEquals(0, prefs.getInt("unread_sms_count", -1));
		assertEquals(0, prefs.getInt("label_unread_count", -1));
		// A null default means the check passes only if the reset stored the empty string.
		assertEquals("", prefs.getString("label_name", null));
		for (String flag : new String[] { "alarm_already_started", "only_missed", "battery_alert_alarm_on",
				"signal_alert_alarm_on" }) {
			// A default of true means each flag must have been stored as false.
			assertFalse(flag, prefs.getBoolean(flag, true));
		}

		// Starts are popped in order, so this also checks that battery starts before signal.
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SignalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Mail is not started directly. A repeating alarm is scheduled every 30000 ms, and its
		// PendingIntent targets MailAndChatService.
		ShadowAlarmManager.ScheduledAlarm mail = alarms().getNextScheduledAlarm();
		assertEquals(30000L, mail.interval);
		assertEquals(MailAndChatService.class.getName(),
				shadowOf(mail.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootStartsNothingThatIsSwitchedOff() {
		boot();

		assertNull(shadowOf(app).getNextStartedService());
		// With no enable flag set, no start and no alarm is recorded.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
