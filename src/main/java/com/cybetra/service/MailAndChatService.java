package com.cybetra.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.cybetra.logger.Logger;
import com.cybetra.model.DataStore;
import com.cybetra.model.LabelInfo;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Started every 30 s by the repeating alarm under request code 12345. While the unread mail alert
 * is on, it reads the unread count of each label chosen on the mail settings screen from the mail
 * app's labels provider and compares it with the count seen on the previous run (kept with
 * DataStore.setAlarmTimeLabelNameList). When a count has risen, the label's name and count go to
 * "prefs" and the missed/unread alarm starts, which shows the popup's mail row.
 */
public class MailAndChatService extends Service {
	private static final String TAG = MailAndChatService.class.getSimpleName();

	private static final String LABELS_URI = "content://com.google.android.gm/%s/labels";

	private static final String COLUMN_NAME = "name";

	private static final String COLUMN_UNREAD = "numUnreadConversations";

	/**
	 * Starts the 30 s polling, or cancels it. The PendingIntent is the same as HomeScreenFragment's,
	 * so cancel finds the alarm that either one set.
	 */
	public static void setPolling(Context context, boolean on) {
		Intent mailIntent = new Intent(context.getApplicationContext(), MailAndChatService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), Constants.EMAIL_SERVICE_REQUEST_CODE, mailIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (on) {
			// Polls at once and then every 30 s.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), Constants.MAIL_CHAT_SERVICE_INTERVAL, pendingIntent);
		} else {
			mAlarmManager.cancel(pendingIntent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.printMessage(TAG, "*****mail service started ", Logger.DEBUG);
		SharedPreferences prefSettings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		if (prefSettings.getBoolean("enable_unread_mail_service", false)) {
			checkUnreadMail(prefSettings);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * A label seen for the first time only gives the count to compare with next time, so mail
	 * already unread when it was chosen brings no alert. A count that falls or stays brings none
	 * either. When several labels rise at once, the first chosen one is shown.
	 */
	private void checkUnreadMail(SharedPreferences prefSettings) {
		List<LabelInfo> chosenLabels = DataStore.getLabelNameList();
		if (chosenLabels == null) {
			return;
		}
		List<LabelInfo> lastLabels = DataStore.getAlarmTimeLabelNameList();
		List<LabelInfo> currentLabels = new ArrayList<LabelInfo>();
		LabelInfo risenLabel = null;

		for (LabelInfo chosen : chosenLabels) {
			int unreadCount = getUnreadCount(chosen.getAccountName(), chosen.getLabelName());
			// The label is gone or the mail app answers nothing: it is left out this time.
			if (unreadCount < 0) {
				continue;
			}
			LabelInfo current = new LabelInfo();
			current.setAccountName(chosen.getAccountName());
			current.setLabelName(chosen.getLabelName());
			current.setUnreadCount(unreadCount);
			currentLabels.add(current);

			// LabelInfo equals by account and name, so this finds the same label's last count.
			int lastIndex = lastLabels == null ? -1 : lastLabels.indexOf(chosen);
			Logger.printMessage(TAG, "Label " + chosen.getLabelName() + " unread :- " + unreadCount, Logger.DEBUG);
			if (risenLabel == null && lastIndex >= 0 && unreadCount > lastLabels.get(lastIndex).getUnreadCount()) {
				risenLabel = current;
			}
		}
		DataStore.setAlarmTimeLabelNameList(currentLabels);

		if (risenLabel != null) {
			SharedPreferences.Editor prefEditor = prefSettings.edit();
			prefEditor.putString("label_name", risenLabel.getLabelName());
			prefEditor.putInt("label_unread_count", risenLabel.getUnreadCount());
			prefEditor.commit();
			UtilityMethods.startAlarmService(this, false, 0);
		}
	}

	/**
	 * The unread conversations of the label with this name in the account, or -1 when the mail
	 * app has no such label or cannot be asked.
	 */
	private int getUnreadCount(String accountName, String labelName) {
		Cursor cursor = getContentResolver().query(Uri.parse(String.format(LABELS_URI, accountName)),
				new String[] { COLUMN_NAME, COLUMN_UNREAD }, null, null, null);
		if (cursor == null) {
			return -1;
		}
		int unreadCount = -1;
		while (cursor.moveToNext()) {
			if (labelName.equals(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)))) {
				unreadCount = cursor.getInt(cursor.getColumnIndex(COLUMN_UNREAD));
				break;
			}
		}
		cursor.close();
		return unreadCount;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
