package com.cybetra.service;

import android.content.Intent;
import android.os.Handler;

import com.cybetra.activity.IncomingRejectedPopupScreen;
import com.cybetra.activity.OutgoingMissedPopupScreen;
import com.cybetra.logger.Logger;
import com.cybetra.model.AlertType;
import com.cybetra.model.DataStore;
import com.cybetra.model.SettingsType;
import com.cybetra.utils.Constants;

import java.util.Collections;

/**
 * Runs one reminder round for a rejected incoming or failed outgoing call per start; the
 * alert_type extra tells which (OutgoingRejectedAlarmService shares this body). While the count
 * stored for unique_id is above zero it shows the call's popup, spends one, and plays sound,
 * vibration and LED as that alert's settings say. With none left it removes the alarm and the id.
 */
public class IncomingRejectedAlarmService extends BaseAlarmService {
	private static final String TAG = IncomingRejectedAlarmService.class.getSimpleName();
	private int uniqueId;
	private AlertType alertType;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uniqueId = intent.getIntExtra(Constants.UNIQUE_ID, 0);
		alertType = (AlertType) intent.getSerializableExtra(Constants.ALERT_TYPE);
		Logger.printMessage(TAG, "*****" + alertType + " alarm service started for id " + uniqueId, Logger.DEBUG);
		doAllStuff();
		new Handler().postDelayed(mRunnable, 4000);
		return super.onStartCommand(intent, flags, startId);
	}

	private void doAllStuff() {
		boolean outgoing = alertType.equals(AlertType.REJECTED_OUTGOING);
		count = DataStore.getCountLeftById(alertType, uniqueId);
		if (count > 0) {
			Logger.printMessage(TAG, "*******rejected count left for alarm" + count, Logger.INFO);
			// show popup window with the stored call
			Intent popupIntent = new Intent(getApplicationContext(),
					outgoing ? OutgoingMissedPopupScreen.class : IncomingRejectedPopupScreen.class);
			popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popupIntent.putExtra(Constants.INTENT_DATA_REJECTED_CALL,
					DataStore.getDataListById(alertType, uniqueId).get(0));
			popupIntent.putExtra(Constants.UNIQUE_ID, uniqueId);
			getApplicationContext().startActivity(popupIntent);
			count--;
			DataStore.setCountLeftForId(alertType, uniqueId, count);
			alertAsSettingsSay(Collections.singletonList(
					outgoing ? SettingsType.FAILED_OUTGOING : SettingsType.REJECTED_INCOMING));
		} else {
			// AlarmResetReceiver cancels the alarm of this id; its call is dropped from the store.
			Intent mIntent = new Intent();
			mIntent.setAction(outgoing ? "com.cybetra.service.action.REMOVE_OUTGOING_REJECTED_ALARM"
					: "com.cybetra.service.action.REMOVE_INCOMING_REJECTED_ALARM");
			mIntent.putExtra(Constants.UNIQUE_ID, uniqueId);
			sendBroadcast(mIntent);
			DataStore.removeCallMapForId(alertType, uniqueId);
		}
	}
}
