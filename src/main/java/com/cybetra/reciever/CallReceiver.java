package com.cybetra.reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cybetra.activity.IncomingRejectedPopupScreen;
import com.cybetra.activity.MissedCallAlertApplication;
import com.cybetra.activity.OutgoingMissedPopupScreen;
import com.cybetra.db.DbManager;
import com.cybetra.logger.Logger;
import com.cybetra.model.CallSmsData;
import com.cybetra.model.ContactInfo;
import com.cybetra.service.BatteryService;
import com.cybetra.service.MailAndChatService;
import com.cybetra.service.SignalService;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles both incoming SMS and phone-state broadcasts. Call progress is kept in SharedPreferences
 * and in static fields, because instance fields do not carry over to the receiver instance that
 * handles the next broadcast.
 */
public class CallReceiver extends BroadcastReceiver {
	int i = 0;
	private Context mContext;
	private SharedPreferences prefSettings;
	private static CallSmsData rejectedCallData;
	private static final String TAG = CallReceiver.class.getSimpleName();
	private static String phonenumber;
	private static String contactName;
	private static String contactNameSMS;
	SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
	String dt = dateFormat.format(new Date());
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
	private static String phonenumberSMS;
	private static String phoneTimeCall;
	private static String phoneTimeSMS;
	DbManager dbManager;
	private static AlarmManager mAlarmManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context.getApplicationContext();
		// createInstance runs whenever this instance has no manager yet. getInstance then returns
		// the shared one.
		if (dbManager == null)
			DbManager.createInstance(context);
		dbManager = DbManager.getInstance();
		Logger.printMessage(TAG, "****************Call Recieved", Logger.INFO);
		prefSettings = context.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		// Any other action, and an SMS the checks reject, takes the call path. Without an
		// EXTRA_STATE extra, that path only starts the optional services.
		if (intent.getAction().equalsIgnoreCase(
				"android.provider.Telephony.SMS_RECEIVED")
				&& checkIfSmsActionNeeded()) {
			doSMSOperations(intent);
		} else {
			Logger.printMessage(TAG, "**************** Call Recieved", Logger.INFO);
			checkCallAndPerformAction(intent);
		}
	}

	private boolean checkIfSmsActionNeeded() {
		// ignore_silent defaults to true, so silent mode only blocks the action after the user
		// turns that setting off.
		if (!prefSettings
				.getBoolean("ignore_silent", true)
				&& checkIfSilent()) {
			Logger.printMessage(TAG, "****************Do nothings as Silent", Logger.INFO);
			return false;
		} else if (prefSettings.getBoolean("night_mode", false)
				&& checkIfNight()) {
			Logger.printMessage(TAG, "****************DO nothing as night", Logger.INFO);
			return false;
		} else if (!prefSettings.getBoolean("enable_sms_service", true)) {
			return false;
		}
		return true;
	}

	private void checkCallAndPerformAction(Intent intent) {
		Logger.printMessage(TAG, "****************Missed Call Service is Enable",
				Logger.INFO);
		Bundle bundle = intent.getExtras();
		startBatteryAndSignalService();
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		String state = bundle.getString(TelephonyManager.EXTRA_STATE);
		if (state != null) {
			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
				prefEditor.putBoolean("state_ringing", true);
				prefEditor.commit();
				phonenumber = bundle
						.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

				contactName = UtilityMethods.getName(mContext, phonenumber);
				phoneTimeCall = sdf.format(new Date());
				Logger.printMessage(TAG, "Miss call time :- " + phoneTimeCall,
						Logger.DEBUG);
				Logger.printMessage(TAG, "Phone Ringing", Logger.DEBUG);
			}
			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				prefEditor.putBoolean("state_offhook", true);
				prefEditor.putBoolean("state_ringing",
						false);
				prefEditor.commit();
				Logger.printMessage(TAG, "Phone Picked(Offhook)", Logger.DEBUG);
			}
			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
				Logger.printMessage(TAG, "Phone is Idle now", Logger.DEBUG);
				// A missed or rejected incoming call goes RINGING then IDLE with no OFFHOOK.
				// Anything else reaching IDLE, such as a dialled call (OFFHOOK then IDLE), is
				// checked as outgoing. state_ringing defaults to true here, so an IDLE with no
				// recorded state counts as coming from ringing.
				if (prefSettings.getBoolean(
						"state_ringing", true)
						&& !prefSettings.getBoolean("state_offhook",
								false)) {
					// The delay gives the call log time to record the call before the runnable
					// reads its newest row. The runnable captures this instance, so it uses this
					// instance's context and prefs after onReceive returns.
					new Handler().postDelayed(MissedCallRunnable, 3000);
					Logger.printMessage(TAG,
							"Phone went to Idle straight from ringing so :- Miss Call",
							Logger.DEBUG);
				} else {
					new Handler().postDelayed(OutgoingCallRunnable, 2000);
				}
				// Both flags are cleared at IDLE so the next call starts from a clean state.
				prefEditor.putBoolean("state_offhook", false);
				prefEditor.putBoolean("state_ringing",
						false);
				prefEditor.commit();
			}
		}
	}

	private boolean checkIfMissCallActionNeeded() {
		if (!prefSettings
				.getBoolean("ignore_silent", true)
				&& checkIfSilent()) {
			Logger.printMessage(TAG, "****************Do nothings as Silent", Logger.INFO);
			return false;
		} else if (prefSettings.getBoolean("night_mode", false)
				&& checkIfNight()) {
			Logger.printMessage(TAG, "****************DO nothing as night", Logger.INFO);
			return false;
		} else if (!prefSettings.getBoolean("enable_missedcall_service",
				true)) {
			return false;
		}
		return true;
	}

	private boolean checkIfIncomingRejectedActionNeeded() {
		if (!prefSettings
				.getBoolean("ignore_silent", true)
				&& checkIfSilent()) {
			Logger.printMessage(TAG, "****************Do nothings as Silent", Logger.INFO);
			return false;
		} else if (prefSettings.getBoolean("night_mode", false)
				&& checkIfNight()) {
			Logger.printMessage(TAG, "****************DO nothing as night", Logger.INFO);
			return false;
		} else if (!prefSettings.getBoolean(
				"enable_incoming_service", false)) {
			return false;
		}
		return true;
	}

	private boolean checkIfOutgoingRejectedActionNeeded() {
		if (!prefSettings
				.getBoolean("ignore_silent", true)
				&& checkIfSilent()) {
			Logger.printMessage(TAG, "****************Do nothings as Silent", Logger.INFO);
			return false;
		} else if (prefSettings.getBoolean("night_mode", false)
				&& checkIfNight()) {
			Logger.printMessage(TAG, "****************DO nothing as night", Logger.INFO);
			return false;
		} else if (!prefSettings.getBoolean(
				"enable_outgoing_service", false)) {
			return false;
		}
		return true;
	}

	Runnable OutgoingCallRunnable = new Runnable() {
		@Override
		public void run() {
			if (checkOutGoingStatus()
					&& checkIfOutgoingRejectedActionNeeded()) {
				Logger.printMessage(TAG, "Outgoing call was not picked", Logger.DEBUG);
				showOutgoingMissedDialog();
			} else {
				Logger.printMessage(TAG, "Outgoing no need to perform any action", Logger.DEBUG);
			}
		}
	};
	Runnable MissedCallRunnable = new Runnable() {
		@Override
		public void run() {
			// If the newest log row is not a new missed call, the incoming call is treated as
			// rejected. It is only reported when the incoming service is enabled.
			boolean missedCall = checkMissCallStatus();
			if (missedCall && checkIfMissCallActionNeeded()) {
				Logger.printMessage(TAG, "****Missed Call Found", Logger.DEBUG);
				doMissedRelatedStuff();
			} else {
				if (!missedCall && checkIfIncomingRejectedActionNeeded()) {
					Logger.printMessage(TAG, "****Call Rejected", Logger.DEBUG);
					doCallRejectedRelatedStuff();
				}
			}
		}
	};

	private boolean checkOutGoingStatus() {
		Uri allCalls = Uri.parse("content://call_log/calls");
		Cursor c = mContext.getContentResolver().query(allCalls, null, null,
				null, "date desc");
		if (c.moveToFirst()) {
			int duration = Integer.parseInt(c.getString(c
					.getColumnIndex(CallLog.Calls.DURATION)));
			String callType = c.getString(c.getColumnIndex(CallLog.Calls.TYPE));
			Logger.printMessage(TAG, "Call Duration :- " + duration, Logger.DEBUG);
			// A zero-duration outgoing row means the other side never answered. Its number is kept
			// in the static rejectedCallData for the popup.
			if (duration == 0
					&& Integer.parseInt(callType) == CallLog.Calls.OUTGOING_TYPE) {
				rejectedCallData = new CallSmsData();
				rejectedCallData.setNumber(c.getString(c
						.getColumnIndex(CallLog.Calls.NUMBER)));
				c.close();
				return true;
			} else {
				c.close();
				return false;
			}
		}
		c.close();
		return false;
	}

	private void startBatteryAndSignalService() {
		if (prefSettings.getBoolean("enable_battery_service", false)) {
			Intent mIntent = new Intent(
					MissedCallAlertApplication.getInstance(),
					BatteryService.class);
			mContext.startService(mIntent);
		}
		if (prefSettings.getBoolean("enable_signal_service", false)) {
			Intent signalIntent = new Intent(
					MissedCallAlertApplication.getInstance(),
					SignalService.class);
			mContext.startService(signalIntent);
		}
		if (prefSettings.getBoolean("enable_unread_chat_service", false)
				|| prefSettings.getBoolean("enable_unread_mail_service",
						false)) {
			Intent mailIntent = new Intent(MissedCallAlertApplication.getInstance(), MailAndChatService.class);
		    // The fixed request code with FLAG_CANCEL_CURRENT replaces the earlier pending intent.
		    // Each call event therefore re-arms a single 30-second alarm instead of adding
		    // another.
		    PendingIntent pendingIntent = PendingIntent.getService(mContext, Constants.EMAIL_SERVICE_REQUEST_CODE, mailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), Constants.MAIL_CHAT_SERVICE_INTERVAL, pendingIntent);//to check every 30 seconds
		}
	}

	private void doSMSOperations(Intent intent) {
		Logger.printMessage(TAG, "****************SMS is Recieved", Logger.INFO);
		Bundle data = intent.getExtras();
		String str = "";
		if (data != null) {
			Object pdus[] = (Object[]) data.get("pdus");
			SmsMessage msgs[] = new SmsMessage[pdus.length];
			// A long SMS arrives as several PDUs. The stored number is the sender of the last one,
			// and the unread count still rises by one per broadcast.
			for (int i = 0; i < msgs.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				str += "SMS from " + msgs[i].getOriginatingAddress();
				phonenumberSMS = msgs[i].getOriginatingAddress();
				str += " :";
				str += msgs[i].getMessageBody();
				str += "\n";
			}

			int count = prefSettings.getInt(
					"unread_sms_count", 0);
			SharedPreferences.Editor prefEditor = prefSettings.edit();

			contactNameSMS = UtilityMethods.getName(mContext, phonenumberSMS);
			phoneTimeSMS = sdf.format(new Date());

			if (prefSettings.getBoolean(
					"enable_contact_filtering_sms", false)) {
				// contact filter is on
				Logger.printMessage(TAG,
						"****************Contact filtering for sms", Logger.INFO);
				ContactInfo contactDatalist = dbManager
						.getContactDataFromDBByName(
								"contacts_table_contact_filter", contactNameSMS,
								"filter_type_sms");
				Logger.printMessage(TAG, "****contact Name" + contactNameSMS, Logger.DEBUG);
				// Only senders whose contact name matches a filter entry, ignoring case, are
				// counted. Others return before anything is committed.
				if (contactDatalist != null
						&& contactDatalist.getContactName().equalsIgnoreCase(
								contactNameSMS)) {
					count++;
					prefEditor
							.putInt("unread_sms_count", count);
					prefEditor.putString("unread_sms_number", phonenumberSMS);
					prefEditor.putString("unread_sms_time", phoneTimeSMS);
					// Once both_missed_and_sms is set it stays as it is. An SMS after an earlier
					// missed call upgrades only_missed to both; otherwise only_sms is set.
					// doMissedRelatedStuff mirrors this the other way round.
					if (!prefSettings.getBoolean(
							"both_missed_and_sms", false)) {
						if (prefSettings.getBoolean(
								"only_missed", false)) {
							prefEditor
									.putBoolean(
											"both_missed_and_sms",
											true);

						} else {
							prefEditor.putBoolean("only_sms", true);
						}
					}
					prefEditor.commit();
					UtilityMethods.startAlarmService(mContext, false, 0);
				} else {
					// contact not filtered
					Logger.printMessage(TAG, "****contact Not Filtered", Logger.DEBUG);
					return;
				}

			} else {
				// contact filter is off
				count++;
				prefEditor.putInt("unread_sms_count", count);
				prefEditor.putString("unread_sms_number", phonenumberSMS);
				prefEditor.putString("unread_sms_time", phoneTimeSMS);
				if (!prefSettings.getBoolean(
						"both_missed_and_sms", false)) {
					if (prefSettings.getBoolean(
							"only_missed", false)) {
						prefEditor.putBoolean(
								"both_missed_and_sms", true);
						Logger.printMessage(TAG,
								"****************Both SMS and Missed Call", Logger.INFO);
					} else {
						prefEditor.putBoolean("only_sms", true);
						Logger.printMessage(TAG, "****************Only SMS", Logger.INFO);
					}
				}
				prefEditor.commit();
				UtilityMethods.startAlarmService(mContext, false, 0);
			}
		}
	}

	private boolean checkIfNight() {
		Date dt = new Date();
		int hours = dt.getHours();
		int minutes = dt.getMinutes();
		Logger.printMessage("Call/Sms Reciever", "hour :- " + hours
				+ " minutes:- " + minutes, Logger.DEBUG);
		int mFromHour = prefSettings.getInt("from_hour_night",
				22);
		int mToHour = prefSettings.getInt("to_hour_night", 8);
		int mFromMinute = prefSettings.getInt(
				"from_min_night", 0);
		int mToMinute = prefSettings.getInt("to_min_night",
				0);
		// Times are compared as minutes since midnight. With the defaults 22:00 to 08:00, from is
		// 1320 and to is 480, so the range wraps. At 23:30 (1410 > 1320) or 07:59 (479 < 480) it
		// counts as night. Both ends are exclusive, so 22:00 exactly is not night, and equal from
		// and to never counts as night.
		int nowInMinutes = hours * 60 + minutes;
		int fromInMinutes = mFromHour * 60 + mFromMinute;
		int toInMinutes = mToHour * 60 + mToMinute;
		if (fromInMinutes <= toInMinutes) {
			return nowInMinutes > fromInMinutes && nowInMinutes < toInMinutes;
		}
		// night range wraps past midnight
		return nowInMinutes > fromInMinutes || nowInMinutes < toInMinutes;
	}

	private boolean checkIfSilent() {
		boolean res = false;
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			res = true;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			res = false;
			break;
		// Vibrate counts as silent, just like silent mode.
		case AudioManager.RINGER_MODE_VIBRATE:
			res = true;
			break;
		}
		return res;
	}

	private Boolean checkMissCallStatus() {
		Cursor cursor = null;
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		try {
			cursor = mContext.getContentResolver().query(
					Uri.parse("content://call_log/calls"), projection,
					selection, selectionArgs, android.provider.CallLog.Calls.DATE + " DESC");
			if (cursor.moveToFirst()) {
				String callType = cursor.getString(cursor
						.getColumnIndex(android.provider.CallLog.Calls.TYPE));
				String isCallNew = cursor.getString(cursor
						.getColumnIndex(android.provider.CallLog.Calls.NEW));
				// NEW > 0 marks a missed call the user has not yet acknowledged. An older,
				// already-seen missed call at the top of the log does not count.
				if (Integer.parseInt(callType) == android.provider.CallLog.Calls.MISSED_TYPE
						&& Integer.parseInt(isCallNew) > 0) {
					Logger.printMessage(TAG,
							"****************Missed call is found", Logger.INFO);
					cursor.close();
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("ERROR: ", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		Logger.printMessage(TAG, "****************Missed Call not found", Logger.INFO);
		return false;
	}

	protected void doCallRejectedRelatedStuff() {
		setDataForRejectedCall();
		Intent intent = new Intent();
		intent.setClassName(mContext,
				IncomingRejectedPopupScreen.class.getName());
		intent.putExtra("intent_data_rejected_call", rejectedCallData);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void setDataForRejectedCall() {
		Uri allCalls = Uri.parse("content://call_log/calls");
		Cursor c = mContext.getContentResolver().query(allCalls, null, null,
				null, "date desc");
		if (c.moveToFirst()) {
			int duration = Integer.parseInt(c.getString(c
					.getColumnIndex(CallLog.Calls.DURATION)));
			Logger.printMessage(TAG, "Call Duration :- " + duration, Logger.DEBUG);
			// rejectedCallData is only replaced when the newest row has zero duration. Otherwise
			// the popup gets whatever an earlier call stored, which may be null.
			if (duration == 0) {
				rejectedCallData = new CallSmsData();
				rejectedCallData.setNumber(c.getString(c
						.getColumnIndex(CallLog.Calls.NUMBER)));
			}
		}
		c.close();
	}

	protected void doMissedRelatedStuff() {
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		int count = prefSettings.getInt("missed_call_count",
				0);
		if (prefSettings.getBoolean("enable_contact_filtering_missed",
				false)) {
			// contact filter is on
			Logger.printMessage(TAG,
					"****************Missed call contact filtering started", Logger.INFO);
			ContactInfo contactData = dbManager.getContactDataFromDBByName(
					"contacts_table_contact_filter", contactName,
					"filter_type_call");
			Logger.printMessage(TAG, "****contact Name" + contactName, Logger.DEBUG);
			// contactName was captured when the phone rang, so filtering uses the caller's name
			// from that moment.
			if (contactData != null
					&& contactData.getContactName().equalsIgnoreCase(
							contactName)) {
				// contact filtered starting operations
				count++;
				prefEditor.putInt("missed_call_count", count);
				prefEditor.putString("missed_call_number", phonenumber);
				prefEditor.putString("missed_call_time", phoneTimeCall);
				Logger.printMessage(TAG, "****contactMatched", Logger.DEBUG);
				if (!prefSettings.getBoolean(
						"both_missed_and_sms", false)) {
					if (prefSettings.getBoolean("only_sms", false))
						prefEditor.putBoolean(
								"both_missed_and_sms", true);
					else
						prefEditor.putBoolean("only_missed",
								true);
				}
				prefEditor.commit();
				UtilityMethods.startAlarmService(mContext, false, 0);
			} else {
				// contact not filtered
				Logger.printMessage(TAG, "****contact Not Filtered", Logger.DEBUG);
				return;
			}

		} else {
			// contact filter is disabled
			count++;
			prefEditor.putInt("missed_call_count", count);
			prefEditor.putString("missed_call_number", phonenumber);
			prefEditor.putString("missed_call_time", phoneTimeCall);
			Logger.printMessage(TAG, "****contactMatched", Logger.DEBUG);
			if (!prefSettings.getBoolean(
					"both_missed_and_sms", false)) {
				if (prefSettings.getBoolean("only_sms", false))
					prefEditor.putBoolean(
							"both_missed_and_sms", true);
				else
					prefEditor.putBoolean("only_missed",
							true);
			}
			prefEditor.commit();
			UtilityMethods.startAlarmService(mContext, false, 0);
		}
	}
	
	private void showOutgoingMissedDialog() {
		Intent intent = new Intent();
		intent.setClassName(mContext,
				OutgoingMissedPopupScreen.class.getName());
		intent.putExtra("intent_data_rejected_call", rejectedCallData);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
