package com.cybetra.service;

import static com.cybetra.service.DevicePhone.addContact;
import static com.cybetra.service.DevicePhone.alarmFor;
import static com.cybetra.service.DevicePhone.app;
import static com.cybetra.service.DevicePhone.fireAlarm;
import static com.cybetra.service.DevicePhone.nextActivity;
import static com.cybetra.service.DevicePhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.CallLog.Calls;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybetra.activity.IncomingRejectedPopupScreen;
import com.cybetra.activity.MissedCallAlertsActivity;
import com.cybetra.activity.OutgoingMissedPopupScreen;
import com.cybetra.activity.R;
import com.cybetra.model.AlertType;
import com.cybetra.model.DataStore;
import com.cybetra.model.SKUType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The paid rejected incoming and failed outgoing call alerts, unlocked here by the test alone:
 * the popup after the call, its fixed or chosen snooze, and the reminders of the rejected-call
 * alarm services until their count is spent.
 */
@RunWith(RobolectricTestRunner.class)
public class RejectedCallAlertTest {

	private static final String ALICE = "5551234";

	@Before
	public void setUp() {
		DevicePhone.setUp();
		addContact("Alice Smith", ALICE);
		prefs().edit().putInt("alarm_count", 1).commit();
	}

	/** Buys the feature by code among the tests and turns it on from the alert group screen. */
	private static void unlockAndEnable(SKUType sku, int switchId) {
		prefs().edit().putBoolean(sku.toString(), true).commit();
		Activity screen = Robolectric.buildActivity(MissedCallAlertsActivity.class).setup().get();
		((CompoundButton) screen.findViewById(switchId)).setChecked(true);
	}

	private static String heading(Activity popup) {
		return ((TextView) popup.findViewById(R.id.tv_outgoing_number)).getText().toString();
	}

	private static void assertRemindsIn(Class<? extends Service> service, int seconds) {
		long in = (alarmFor(service).triggerAtTime - System.currentTimeMillis()) / 1000;
		assertTrue("reminder in " + in + " s", in > seconds - 10 && in <= seconds);
	}

	@Test
	public void rejectedIncomingCallRemindsAfterTheFixedSnooze() {
		unlockAndEnable(SKUType.REJECTED_INCOMING, R.id.toggle_switch_incoming);
		DevicePhone.missCall(ALICE, Calls.REJECTED_TYPE);
		Activity popup = nextActivity(IncomingRejectedPopupScreen.class);
		assertEquals(app().getString(R.string.incoming_call_failed, "Alice Smith"), heading(popup));

		popup.findViewById(R.id.btn_snooze_time).performClick();
		assertTrue(popup.isFinishing());
		assertRemindsIn(IncomingRejectedAlarmService.class, 300);

		fireAlarm(IncomingRejectedAlarmService.class);
		assertEquals(app().getString(R.string.incoming_call_failed, "Alice Smith"),
				heading(nextActivity(IncomingRejectedPopupScreen.class)));
		fireAlarm(IncomingRejectedAlarmService.class);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(alarmFor(IncomingRejectedAlarmService.class));
		assertTrue(DataStore.getDataList(AlertType.REJECTED_INCOMING).isEmpty());
		assertTrue(DataStore.getCountLeftMap(AlertType.REJECTED_INCOMING).isEmpty());
	}

	@Test
	public void failedOutgoingCallRemindsAtTheChosenTimeUntilDismissed() {
		unlockAndEnable(SKUType.REJECTED_OUTGOING, R.id.toggle_switch_outgoing);
		DevicePhone.dialUnanswered(ALICE);
		Activity popup = nextActivity(OutgoingMissedPopupScreen.class);
		assertEquals(app().getString(R.string.outgoing_call_failed, "Alice Smith"), heading(popup));

		// The picker opens at five minutes from now; the user accepts that time.
		Calendar chosen = Calendar.getInstance();
		chosen.add(Calendar.MINUTE, 5);
		popup.findViewById(R.id.btn_snooze_call).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Calendar reminder = Calendar.getInstance();
		reminder.setTimeInMillis(alarmFor(OutgoingRejectedAlarmService.class).triggerAtTime);
		assertEquals(chosen.get(Calendar.HOUR_OF_DAY) * 60 + chosen.get(Calendar.MINUTE),
				reminder.get(Calendar.HOUR_OF_DAY) * 60 + reminder.get(Calendar.MINUTE));

		fireAlarm(OutgoingRejectedAlarmService.class);
		Activity again = nextActivity(OutgoingMissedPopupScreen.class);
		assertEquals(app().getString(R.string.outgoing_call_failed, "Alice Smith"), heading(again));
		again.findViewById(R.id.btn_dismiss).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(alarmFor(OutgoingRejectedAlarmService.class));
	}

	@Test
	public void aTimeChosenLaterTonightJustBeforeMidnightRemindsTonight() {
		// The phone's clock shows 23:57.
		long day = TimeUnit.DAYS.toMillis(1);
		long offset = Math.floorMod(TimeUnit.MINUTES.toMillis(23 * 60 + 57) - System.currentTimeMillis(), day);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "23:57"));
		try {
			unlockAndEnable(SKUType.REJECTED_INCOMING, R.id.toggle_switch_incoming);
			DevicePhone.missCall(ALICE, Calls.REJECTED_TYPE);
			Activity popup = nextActivity(IncomingRejectedPopupScreen.class);
			popup.findViewById(R.id.btn_snooze_call).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(23, 59);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertRemindsIn(IncomingRejectedAlarmService.class, 120);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
