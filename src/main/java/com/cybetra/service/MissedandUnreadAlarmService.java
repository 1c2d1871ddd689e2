package com.cybetra.service;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

import com.cybetra.activity.MissedUnreadPopupScreen;
import com.cybetra.logger.Logger;
import com.cybetra.model.SettingsType;
import com.cybetra.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one round of the missed call / unread alarm per start. While reminders are left it shows
 * the popup, spends one from count_left, and plays sound, vibration and LED for what is pending
 * as the "prefs" flags tell it. With none left it asks AlarmResetReceiver to remove the alarm.
 */
public class MissedandUnreadAlarmService extends BaseAlarmService {
	private static final String TAG = MissedandUnreadAlarmService.class.getSimpleName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.printMessage(TAG, "*****missed and unread alarm service started ", Logger.DEBUG);
		doAllStuff();
		new Handler().postDelayed(mRunnable, 4000);
		return super.onStartCommand(intent, flags, startId);
	}

	private void doAllStuff() {
		prefEditor = prefSettings.edit();
		count = prefSettings.getInt(Constants.COUNT_LEFT, 0);
		// Intelligent alert: once the user has seen every call and SMS (none new in the call
		// log, none unread in the inbox) and nothing else is pending, the alarm ends.
		if (prefSettings.getBoolean(Constants.USE_INTELLIGENT_ALERT, false)
				&& getPendingTypes(false).isEmpty()
				&& !hasRows(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND "
						+ CallLog.Calls.NEW + "=?", new String[] {
						String.valueOf(CallLog.Calls.MISSED_TYPE), "1" })
				&& !hasRows(Uri.parse("content://sms/inbox"), "read=?", new String[] { "0" })) {
			Logger.printMessage(TAG, "*******everything pending was seen", Logger.INFO);
			stopAlarm();
		} else if (count > 0) {
			Logger.printMessage(TAG, "*******count left for alarm" + count, Logger.INFO);
			// show popup window
			Intent popupIntent = new Intent(getApplicationContext(),
					MissedUnreadPopupScreen.class);
			popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(popupIntent);
			// Spent after the popup starts, so a count of 3 gives three rounds and the fourth
			// removes the alarm.
			count--;
			prefEditor.putInt(Constants.COUNT_LEFT, count);
			alertAsSettingsSay(getPendingTypes(true));
		} else {
			stopAlarm();
		}
		// commit preferences to save the values to preference file
		prefEditor.commit();
	}

	/**
	 * The alert types the "prefs" flags mark as pending. Calls and SMS are left out when
	 * withCallAndSms is false.
	 */
	private List<SettingsType> getPendingTypes(boolean withCallAndSms) {
		List<SettingsType> pending = new ArrayList<SettingsType>();
		if (withCallAndSms) {
			if (prefSettings.getBoolean(Constants.MISSED_AND_SMS, false)
					|| prefSettings.getBoolean(Constants.ONLY_MISSED, false)) {
				pending.add(SettingsType.MISSED_CALL);
			}
			if (prefSettings.getBoolean(Constants.MISSED_AND_SMS, false)
					|| prefSettings.getBoolean(Constants.ONLY_SMS, false)) {
				pending.add(SettingsType.UNREAD_SMS);
			}
		}
		if (prefSettings.getInt(Constants.LABEL_UNREAD_COUNT, 0) > 0) {
			pending.add(SettingsType.MISSED_EMAIL);
		}
		if (prefSettings.getBoolean(Constants.BATTERY_ALERT_ALARM_ON, false)) {
			pending.add(SettingsType.BATTERY);
		}
		if (prefSettings.getBoolean(Constants.SIGNAL_ALERT_ALARM_ON, false)) {
			pending.add(SettingsType.SIGNAL);
		}
		return pending;
	}

	/**
	 * Whether the device provider has a row matching the selection.
	 */
	private boolean hasRows(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/**
	 * AlarmResetReceiver resets the alert flags and cancels the alarm.
	 */
	private void stopAlarm() {
		Intent mIntent = new Intent();
		mIntent.setAction("com.cybetra.service.action.REMOVE_ALARM");
		sendBroadcast(mIntent);
	}
}
