package com.cybetra.service;

import static com.cybetra.service.DevicePhone.addContact;
import static com.cybetra.service.DevicePhone.alarmFor;
import static com.cybetra.service.DevicePhone.app;
import static com.cybetra.service.DevicePhone.fireAlarm;
import static com.cybetra.service.DevicePhone.missCall;
import static com.cybetra.service.DevicePhone.nextActivity;
import static com.cybetra.service.DevicePhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.TextView;

import com.cybetra.activity.MissedUnreadPopupScreen;
import com.cybetra.activity.R;
import com.cybetra.activity.SnoozePopupScreen;
import com.cybetra.model.AlertType;
import com.cybetra.model.CallSmsData;
import com.cybetra.model.DataStore;
import com.cybetra.model.SKUType;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Missed call and unread SMS alerts from the phone's broadcasts to the popup, the reminders of
 * MissedandUnreadAlarmService, the intelligent alert and the snooze.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallAlertTest {

	private static final String ALICE = "5551234";

	@Before
	public void setUp() {
		DevicePhone.setUp();
		addContact("Alice Smith", ALICE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void missedCallsRemindWithNameTimeAndCountUntilDismissed() {
		missCall(ALICE, Calls.MISSED_TYPE);
		missCall(ALICE, Calls.MISSED_TYPE);
		assertEquals(2, prefs().getInt("missed_call_count", 0));

		fireAlarm(MissedandUnreadAlarmService.class);
		Activity popup = nextActivity(MissedUnreadPopupScreen.class);
		assertEquals("Alice Smith", text(popup, R.id.tv_showText));
		assertTrue(text(popup, R.id.tv_showCallTime).startsWith("Today, "));
		assertEquals("+1 more", text(popup, R.id.tv_more_call));
		assertEquals(9, prefs().getInt("count_left", 0));
		// The name and photo lookups closed their cursors.
		assertFalse(DevicePhone.contactCursors.isEmpty());
		for (Cursor cursor : DevicePhone.contactCursors) {
			assertTrue(cursor.isClosed());
		}

		popup.findViewById(R.id.btn_dismiss).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(popup.isFinishing());
		assertNull(alarmFor(MissedandUnreadAlarmService.class));
		assertEquals(0, prefs().getInt("missed_call_count", -1));
	}

	@Test
	public void unreadSmsShowsTheSmsRow() {
		DevicePhone.receiveSms(ALICE, "Hi there");
		assertEquals(1, prefs().getInt("unread_sms_count", 0));
		// The SMS came in at 12:15 today.
		prefs().edit().putString("unread_sms_time",
				new SimpleDateFormat("dd-MM-yyyy 12-15-00").format(new Date())).commit();

		fireAlarm(MissedandUnreadAlarmService.class);
		Activity popup = nextActivity(MissedUnreadPopupScreen.class);
		assertEquals("Alice Smith", text(popup, R.id.tv_showSmsText));
		assertEquals("Today, 12:15PM", text(popup, R.id.tv_showSmsTime));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.missed_sms_layout).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.missed_call_layout).getVisibility());
	}

	@Test
	public void remindersStopAfterTheChosenCount() {
		prefs().edit().putInt("alarm_count", 2).commit();
		missCall(ALICE, Calls.MISSED_TYPE);

		fireAlarm(MissedandUnreadAlarmService.class);
		nextActivity(MissedUnreadPopupScreen.class);
		fireAlarm(MissedandUnreadAlarmService.class);
		nextActivity(MissedUnreadPopupScreen.class);
		fireAlarm(MissedandUnreadAlarmService.class);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(alarmFor(MissedandUnreadAlarmService.class));
		assertFalse(prefs().getBoolean("only_missed", true));
	}

	@Test
	public void intelligentAlertEndsTheAlarmOnceTheCallIsSeen() {
		prefs().edit().putBoolean("use_int_alert", true).commit();
		missCall(ALICE, Calls.MISSED_TYPE);

		fireAlarm(MissedandUnreadAlarmService.class);
		nextActivity(MissedUnreadPopupScreen.class);

		ContentValues seen = new ContentValues();
		seen.put(Calls.NEW, 0);
		app().getContentResolver().update(Calls.CONTENT_URI, seen, null, null);
		fireAlarm(MissedandUnreadAlarmService.class);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(alarmFor(MissedandUnreadAlarmService.class));
		assertEquals(0, prefs().getInt("missed_call_count", -1));
	}

	@Test
	public void snoozeIsLockedUntilBought() {
		missCall(ALICE, Calls.MISSED_TYPE);
		fireAlarm(MissedandUnreadAlarmService.class);
		MissedUnreadPopupScreen popup = nextActivity(MissedUnreadPopupScreen.class);

		popup.onClickSnoozeFiveMins(null);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNull(alarmFor(SnoozeAlarmService.class));
	}

	@Test
	public void snoozeBringsTheSnoozePopupBackUntilItsCountIsSpent() {
		prefs().edit().putBoolean(SKUType.SNOOZE.toString(), true).putInt("alarm_count", 1).commit();
		// The call log writes the number with a dash.
		missCall("555-1234", Calls.MISSED_TYPE);
		fireAlarm(MissedandUnreadAlarmService.class);
		MissedUnreadPopupScreen popup = nextActivity(MissedUnreadPopupScreen.class);

		popup.onClickSnoozeFiveMins(null);
		ShadowLooper.idleMainLooper();
		assertNull(alarmFor(MissedandUnreadAlarmService.class));
		long inSeconds = (alarmFor(SnoozeAlarmService.class).triggerAtTime - System.currentTimeMillis()) / 1000;
		assertTrue("snooze in " + inSeconds + " s", inSeconds > 1790 && inSeconds <= 1800);

		fireAlarm(SnoozeAlarmService.class);
		Activity snoozed = nextActivity(SnoozePopupScreen.class);
		assertEquals("Alice Smith", text(snoozed, R.id.tv_showText));

		fireAlarm(SnoozeAlarmService.class);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(alarmFor(SnoozeAlarmService.class));
	}

	@Test
	public void snoozedMailPlaysTheMailTone() {
		Uri mailTone = Uri.parse("content://media/external/audio/media/7");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), mailTone), new ShadowMediaPlayer.MediaInfo());
		prefs().edit().putInt("label_unread_count", 2).putString("label_name", "Inbox")
				.putString("email_tone", mailTone.toString())
				.putString("sms_tone", "content://media/external/audio/media/8").commit();
		UtilityMethods.startAlarmService(app(), false, 0);
		UtilityMethods.startAlarmService(app(), true, 0);
		AudioManager audio = app().getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

		DevicePhone.startRound(SnoozeAlarmService.class);
		// Only a tone that plays sets the alarm volume (90 % of the maximum).
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 90 / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aSnoozeRoundAlertsOnlyForWhatItsOwnIdHolds() {
		// Snooze 1 holds a missed call and snooze 2 an SMS, whose vibration is off.
		prefs().edit().putBoolean(Constants.VIBRATION_MODE_SMS, false).commit();
		Map<Integer, List<CallSmsData>> snoozed = new HashMap<Integer, List<CallSmsData>>();
		for (AlertType type : new AlertType[] { AlertType.CALL, AlertType.SMS }) {
			CallSmsData data = new CallSmsData();
			data.setAlertType(type);
			data.setNumber(ALICE);
			snoozed.put(snoozed.size() + 1, new ArrayList<CallSmsData>(List.of(data)));
			DataStore.setCountLeftForId(AlertType.SNOOZE, snoozed.size(), 3);
		}
		DataStore.setDataList(AlertType.SNOOZE, snoozed);
		Vibrator vibrator = app().getSystemService(Vibrator.class);

		ServiceController<SnoozeAlarmService> service = Robolectric.buildService(SnoozeAlarmService.class).create();
		service.withIntent(new Intent().putExtra(Constants.SNOOZE_UNIQUE_ID, 1)).startCommand(0, 1);
		assertTrue(shadowOf(vibrator).isVibrating());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		service.withIntent(new Intent().putExtra(Constants.SNOOZE_UNIQUE_ID, 2)).startCommand(0, 2);
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
