/*
 * Dispatches broadcasts by action to reset alert state, restart monitoring or cancel scheduled
 * alarms, all through the shared "prefs" preferences and AlarmManager. After boot it clears the
 * alert flags and counters, cancels the repeating missed/unread alarm, clears DataStore's maps and
 * restarts whichever battery, signal and mail/chat monitors the user enabled. The battery and
 * signal alert actions raise their flag and start the alarm service. The remove actions cancel one
 * alarm, which works only because each PendingIntent is rebuilt with the same service class and
 * request code it was scheduled with.
 */
package com.cybetra.reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cybetra.activity.MissedCallAlertApplication;
import com.cybetra.logger.Logger;
import com.cybetra.model.DataStore;
import com.cybetra.service.BatteryService;
import com.cybetra.service.IncomingRejectedAlarmService;
import com.cybetra.service.MailAndChatService;
import com.cybetra.service.MissedandUnreadAlarmService;
import com.cybetra.service.OutgoingRejectedAlarmService;
import com.cybetra.service.SignalService;
import com.cybetra.service.SnoozeAlarmService;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

public class AlarmResetReceiver extends BroadcastReceiver {
	private static final String TAG =AlarmResetReceiver.class.getSimpleName();

	/**
	 * These three fields are reassigned at the start of every onReceive call, so nothing carries
	 * over between broadcasts.
	 */
	private AlarmManager mAlarmManager;
	private PendingIntent pendingIntent;
	private Context mContext;
	SharedPreferences prefSettings;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Logger.printMessage(TAG,"****************Alarm Reset Recieved",Logger.INFO);

		prefSettings = context.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		// Actions are compared ignoring case, and an action that matches no branch just falls
		// through with nothing written.
		if (intent.getAction().equalsIgnoreCase(
				"android.intent.action.BOOT_COMPLETED")) {
			Logger.printMessage(TAG,"****************Boot Completed",Logger.INFO);

			// Clearing battery_alert_alarm_on here matters because BatteryLevelReceiver sends no
			// battery alert while it is true.
			prefEditor.putBoolean("only_sms", false);
			prefEditor.putBoolean("only_missed", false);
			prefEditor.putBoolean("both_missed_and_sms", false);
			prefEditor.putBoolean("alarm_already_started", false);
			prefEditor.putBoolean("battery_alert_alarm_on", false);
			prefEditor.putBoolean("signal_alert_alarm_on", false);
			prefEditor.putInt("missed_call_count", 0);
			prefEditor.putInt("unread_sms_count", 0);
			prefEditor.putString("label_name", "");
			prefEditor.putInt("label_unread_count", 0);
			// commit writes synchronously, so the services started below already see the reset
			// values.
			prefEditor.commit();
			Intent myIntent = new Intent(mContext,
					MissedandUnreadAlarmService.class);
			// Request code 0 and flags 0 must match those used when the missed/unread alarm was
			// scheduled, otherwise cancel finds no matching alarm.
			pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);
			mAlarmManager.cancel(pendingIntent);
			DataStore.clearMaps();
			// Each monitor defaults to off, so only services the user enabled are restarted.
			if(prefSettings.getBoolean("enable_battery_service", false)){
				Intent mIntent  = new Intent(MissedCallAlertApplication.getInstance(),BatteryService.class);
				MissedCallAlertApplication.getInstance().startService(mIntent);
			}
			if(prefSettings.getBoolean("enable_signal_service", false)){
				Intent signalIntent  = new Intent(MissedCallAlertApplication.getInstance(),SignalService.class);
				MissedCallAlertApplication.getInstance().startService(signalIntent);
			}
			if(prefSettings.getBoolean("enable_unread_chat_service", false) || prefSettings.getBoolean("enable_unread_mail_service", false)){
				Intent mailIntent = new Intent(MissedCallAlertApplication.getInstance(), MailAndChatService.class);
				// FLAG_CANCEL_CURRENT replaces any pending intent already held under
				// EMAIL_SERVICE_REQUEST_CODE, so the repeating schedule starts fresh.
				PendingIntent pendingIntent = PendingIntent.getService(MissedCallAlertApplication.getInstance() ,Constants.EMAIL_SERVICE_REQUEST_CODE, mailIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
				// The first trigger is the current time, so the service runs at once and then
				// every MAIL_CHAT_SERVICE_INTERVAL milliseconds, waking the device if needed.
				mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),Constants.MAIL_CHAT_SERVICE_INTERVAL,pendingIntent);
			}

		}else if(intent.getAction().equalsIgnoreCase("com.cybetra.service.action.BATTERY_ALERT")){
			// This flag blocks further battery alert broadcasts until it is cleared on boot, by
			// REMOVE_ALARM or by plugging in a charger.
			prefEditor.putBoolean("battery_alert_alarm_on", true);
			prefEditor.commit();
			UtilityMethods.startAlarmService(context,false,0);
		}
		else if(intent.getAction().equalsIgnoreCase("com.cybetra.service.action.SIGNAL_ALERT")){
			// Same pattern as the battery branch, for the signal alert flag.
			prefEditor.putBoolean("signal_alert_alarm_on", true);
			prefEditor.commit();
			UtilityMethods.startAlarmService(context,false,0);
		}
		else if (intent.getAction().equalsIgnoreCase(
				"com.cybetra.service.action.REMOVE_ALARM")) {
			Logger.printMessage(TAG,"****************Remove Alarm",Logger.INFO);
			prefEditor.putBoolean("only_sms", false);
			prefEditor.putBoolean("only_missed", false);
			prefEditor.putBoolean("both_missed_and_sms", false);
			prefEditor.putBoolean("alarm_already_started", false);
			prefEditor.putBoolean("battery_alert_alarm_on", false);
			prefEditor.putBoolean("signal_alert_alarm_on", false);
			prefEditor.putInt("missed_call_count", 0);
			prefEditor.putInt("unread_sms_count", 0);
			prefEditor.putString("label_name", "");
			prefEditor.putInt("label_unread_count", 0);
			// This branch resets the same keys as the boot branch but neither clears DataStore nor
			// restarts any service.
			Intent mIntent = new Intent(mContext,
					MissedandUnreadAlarmService.class);
			pendingIntent = PendingIntent.getService(mContext, 0, mIntent, 0);
			mAlarmManager.cancel(pendingIntent);
			prefEditor.commit();
		} 
		else if (intent.getAction().equalsIgnoreCase(
				"com.cybetra.service.action.REMOVE_SNOOZE_ALARM")) {
			Logger.printMessage(TAG,"****************Remove Snooze Alarm for id:- "+intent.getIntExtra("snooze_unique_id", 0),Logger.INFO);

			Intent mIntent = new Intent(mContext,
					SnoozeAlarmService.class);
			// The snooze_unique_id extra serves as the request code that identifies which snooze
			// alarm to cancel, and a missing extra gives 0.
			pendingIntent = PendingIntent.getService(mContext,intent.getIntExtra("snooze_unique_id", 0), mIntent, 0);
			mAlarmManager.cancel(pendingIntent);
			prefEditor.commit();
		}else if (intent.getAction().equalsIgnoreCase(
				"com.cybetra.service.action.REMOVE_OUTGOING_REJECTED_ALARM")) {
			Logger.printMessage(TAG,"****************Remove OUtgoing rejected Alarm for id:- "+intent.getIntExtra("unique_id", 0),Logger.INFO);

			Intent mIntent = new Intent(mContext,
					OutgoingRejectedAlarmService.class);
			// The unique_id extra picks the outgoing rejected alarm by request code, in the same
			// way as the snooze branch.
			pendingIntent = PendingIntent.getService(mContext,intent.getIntExtra("unique_id", 0), mIntent, 0);
			mAlarmManager.cancel(pendingIntent);
			prefEditor.commit();
		}else if (intent.getAction().equalsIgnoreCase(
				"com.cybetra.service.action.REMOVE_INCOMING_REJECTED_ALARM")) {
			Logger.printMessage(TAG,"****************Remove Incoming rejected Alarm for id:- "+intent.getIntExtra("unique_id", 0),Logger.INFO);

			Intent mIntent = new Intent(mContext,
					IncomingRejectedAlarmService.class);
			// The unique_id extra picks the incoming rejected alarm by request code, in the same
			// way as the outgoing branch.
			pendingIntent = PendingIntent.getService(mContext,intent.getIntExtra("unique_id", 0), mIntent, 0);
			mAlarmManager.cancel(pendingIntent);
			prefEditor.commit();
		}
	}

}
