package com.cybetra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import devicestub.CallLogProvider;
import devicestub.ContactsProvider;
import devicestub.SmsProvider;

/**
 * The phone's side of the alert tests: the device stand-ins, the broadcasts the phone sends and
 * the alarms it fires, all on Robolectric's clock.
 */
public final class DevicePhone {

	private DevicePhone() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return app().getSharedPreferences("prefs", 0);
	}

	/** Every cursor that the contacts stand-in has answered the app with. */
	public static final List<Cursor> contactCursors = new ArrayList<Cursor>();

	/** The contacts stand-in, keeping each cursor it answers with, so a test sees it closed. */
	public static class KeptCursorsContacts extends ContactsProvider {
		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			contactCursors.add(cursor);
			return cursor;
		}
	}

	/** Registers the contacts, call log and SMS stand-ins, as the start does. */
	public static void setUp() {
		contactCursors.clear();
		Robolectric.setupContentProvider(KeptCursorsContacts.class, "com.android.contacts");
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
	}

	public static void addContact(String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, name);
		contact.put(Phone.NUMBER, number);
		app().getContentResolver().insert(Contacts.CONTENT_URI, contact);
	}

	/** The phone rings, the call ends without being picked up and lands in the call log. */
	public static void missCall(String number, int callLogType) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		logCall(number, callLogType);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// CallReceiver reads the call log 3 s after the call ends.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	/** The user dials, nobody answers and the call is logged with no duration. */
	public static void dialUnanswered(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		logCall(number, Calls.OUTGOING_TYPE);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static void logCall(String number, int type) {
		ContentValues call = new ContentValues();
		call.put(Calls.NUMBER, number);
		call.put(Calls.DATE, System.currentTimeMillis());
		call.put(Calls.DURATION, 0);
		call.put(Calls.TYPE, type);
		call.put(Calls.NEW, 1);
		app().getContentResolver().insert(Calls.CONTENT_URI, call);
	}

	private static void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * SMS_RECEIVED with one GSM deliver PDU (sender in national format, text in the 7-bit
	 * alphabet), and the message in the inbox, unread.
	 */
	public static void receiveSms(String number, String text) {
		StringBuilder hex = new StringBuilder("0004").append(String.format("%02X81", number.length()));
		String digits = number.length() % 2 == 1 ? number + "F" : number;
		for (int i = 0; i < digits.length(); i += 2) {
			hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
		}
		hex.append("0000").append("62112111000000").append(String.format("%02X", text.length()));
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) {
				hex.append(String.format("%02X", acc & 0xFF));
			}
		}
		if (bits > 0) {
			hex.append(String.format("%02X", acc & 0xFF));
		}
		ContentValues sms = new ContentValues();
		sms.put("address", number);
		sms.put("body", text);
		sms.put("read", 0);
		app().getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), sms);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { HexFormat.of().parseHex(hex.toString()) });
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** The alarm scheduled for the service, or null. */
	public static ScheduledAlarm alarmFor(Class<? extends Service> service) {
		for (ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/** The alarm of the service goes off: one round of the service runs to its end. */
	public static void fireAlarm(Class<? extends Service> service) {
		startRound(service);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	/** The alarm of the service goes off; the round is left running (its tone, LED, volume). */
	public static void startRound(Class<? extends Service> service) {
		ScheduledAlarm alarm = alarmFor(service);
		assertNotNull("no alarm set for " + service.getSimpleName(), alarm);
		Robolectric.buildService(service, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
	}

	/** The next activity started must be of this class; it is started as the phone would. */
	public static <T extends Activity> T nextActivity(Class<T> activity) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return started;
	}
}
