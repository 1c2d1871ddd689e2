/*
 * Full-screen popup shown after a rejected incoming or outgoing call. It offers a call back, a
 * fixed snooze, a reminder at a picked time, or dismissal. A subclass calls onCreate(Bundle,
 * AlertType) with its screen type. onCreate and onNewIntent both read the call data from the
 * intent and then run init and doStuff, which wires the buttons. A picked time flows from setTime
 * through the time picker dialog and its listener into setReminder, which turns it into a delay in
 * seconds for UtilityMethods.startRejectedAlarmService. Between onStart and onStop the lock screen
 * is disabled so the popup can be used.
 */
package com.cybetra.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cybetra.logger.Logger;
import com.cybetra.model.AlertType;
import com.cybetra.model.CallSmsData;
import com.cybetra.utils.UtilityMethods;

import java.util.Calendar;

public abstract class BaseRejectedPopupActivity extends BaseActivity {

	private static final String TAG = BaseRejectedPopupActivity.class.getSimpleName();

	private static final int TIME_DIALOG_ID = 0;

	/**
	 * Id of the cached call record. 0 means there is none yet; the snooze and reminder paths then
	 * ask saveCallInfoInCache for one before starting the alarm service.
	 */
	protected int uniqueId;

	protected CallSmsData rejectedCallData;

	private TimePickerDialog timePickerDialog;

	/**
	 * Chooses between the outgoing and incoming variants of the alarm service call, the analytics
	 * event and the removal broadcast action.
	 */
	private AlertType rejectedScreenType;

	/* Skips the first onTimeSet callback on API 16 and 17 */
	private static int counter = 0;

	/**
	 * mHour through mDay hold the picker state shared by setTime, the time-set listener and
	 * setReminder.
	 */
	private int mHour;

	private int mMinute;

	private int mYear;

	private int mMonth;

	private int mDay;

	protected SharedPreferences prefSettings;

	/**
	 * Stores the current call so an alarm can refer to it, and returns the id that is then kept in
	 * uniqueId and passed to the alarm service.
	 */
	protected abstract int saveCallInfoInCache();

	/**
	 * The most recent intent; doStuff and removeAlarm read "unique_id" from it.
	 */
	private Intent gIntent;

	protected void onCreate(Bundle savedInstanceState, AlertType rejectedScreenType) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
		setContentView(R.layout.alert_dialog_outgoing_missed);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		prefSettings = getSharedPreferences("prefs", MODE_PRIVATE);

		rejectedCallData = (CallSmsData) getIntent().getSerializableExtra("intent_data_rejected_call");
		gIntent = getIntent();
		this.rejectedScreenType = rejectedScreenType;

		init();
		doStuff();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		rejectedCallData = (CallSmsData) intent.getSerializableExtra("intent_data_rejected_call");
		gIntent = intent;
		// Re-reading the data and re-running init and doStuff lets an already open popup show a
		// newer call. Setting the click listeners again replaces the old ones.
		init();
		doStuff();
	}

	protected void init() {
	}

	private boolean isKeygaurdUnlocked;

	private KeyguardManager.KeyguardLock keyguardLock;

	private KeyguardManager keyguardManager;

	protected void onStart() {
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

		// The lock is disabled only when the lock screen is up, and the flag records that, so
		// onStop re-enables only a lock this instance turned off.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			keyguardLock = keyguardManager.newKeyguardLock("BaseRejectedPopupActivity");
			keyguardLock.disableKeyguard();
			isKeygaurdUnlocked = true;
		}
		super.onStart();
	}

	protected void onStop() {
		if (isKeygaurdUnlocked) {
			isKeygaurdUnlocked = false;
			keyguardLock.reenableKeyguard();
		}
		super.onStop();
	}

	/**
	 * The picker defaults to now plus 5 minutes. The date comes from that same moment, so at 23:58
	 * the stored date is tomorrow; setReminder moves a time still to come tonight back to today.
	 */
	private void setTime() {
		// Init custom time picker
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 5);

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DATE);
	}

	protected void doStuff() {
		// A missing extra yields 0, which the click handlers treat as no cached record yet.
		uniqueId = gIntent.getIntExtra("unique_id", 0);

		findViewById(R.id.btn_call_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer.
				// onClickDismiss then cancels the pending alarm and closes the popup.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rejectedCallData.getNumber()));
				startActivity(i);
				onClickDismiss(null);
			}
		});

		findViewById(R.id.btn_snooze_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uniqueId == 0) {
					uniqueId = saveCallInfoInCache();
				}

				if (rejectedScreenType.equals(AlertType.REJECTED_OUTGOING)) {
					// A delay of 0 seconds is passed here and the event is logged as "fixed",
					// while setReminder passes the counted seconds.
					UtilityMethods.startRejectedAlarmService(BaseRejectedPopupActivity.this, AlertType.REJECTED_OUTGOING, uniqueId,
							0L);
					UtilityMethods.logFlurryEvent("event_feature_rejected_outgoing", "key_time_value", "fixed");
				}
				else {
					UtilityMethods.startRejectedAlarmService(BaseRejectedPopupActivity.this, AlertType.REJECTED_INCOMING, uniqueId,
							0L);
					UtilityMethods.logFlurryEvent("event_feature_rejected_incoming", "key_time_value", "fixed");
				}

				finish();
			}
		});

		findViewById(R.id.btn_snooze_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setTime must run before showDialog so that the first creation of the dialog in
				// onCreateDialog gets fresh values; updateTime then covers later opens of the
				// reused dialog.
				setTime();
				showDialog(TIME_DIALOG_ID);
				timePickerDialog.updateTime(mHour, mMinute);
			}
		});
	}

	public void onClickDismiss(View v) {
		removeAlarm();
		finish();
	}

	protected void removeAlarm() {
		// Disable already set alarm
		Intent mIntent = new Intent();
		if (rejectedScreenType.equals(AlertType.REJECTED_OUTGOING)) {
			mIntent.setAction("com.cybetra.service.action.REMOVE_OUTGOING_REJECTED_ALARM");
		}
		else {
			mIntent.setAction("com.cybetra.service.action.REMOVE_INCOMING_REJECTED_ALARM");
		}

		// The id comes from the latest intent's extra, or 0 if it is absent.
		mIntent.putExtra("unique_id", gIntent.getIntExtra("unique_id", 0));
		sendBroadcast(mIntent);
	}

	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; onClickDismiss additionally
		// broadcasts the alarm removal.
		onClickDismiss(null);
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
					|| Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// On those levels, the first call raises counter to 1 and returns. The second
				// raises it to 2, resets it to 0 and goes on, so only the second call of each pair
				// schedules the reminder.
				counter++;
				if (counter == 1)
					return;
				else
					counter = 0;
			}
			mHour = hourOfDay;
			mMinute = minute;

			Logger.printMessage(TAG, "Time Picker Set", Logger.INFO);
			setReminder();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case TIME_DIALOG_ID:
				// The last argument selects the 12-hour view. Managed dialogs are built once per
				// activity, so the click handler sets the time again on every open.
				timePickerDialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
				timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Logger.printMessage(TAG, "Time Picker Cancelled", Logger.INFO);
						dialog.dismiss();
						// Resetting on cancel starts the next open from 0, so the skip count of
						// one open does not carry into the next.
						counter = 0;
					}
				});

				return timePickerDialog;
		}
		return null;
	}

	// Schedules the reminder for the picked time
	private void setReminder() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, mMonth);
		calendar.set(Calendar.DATE, mDay);
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.MINUTE, mMinute);
		calendar.set(Calendar.HOUR_OF_DAY, mHour);
		calendar.add(Calendar.SECOND, 0);

		Calendar nowCalendar = Calendar.getInstance();
		// Worked case from setTime: at 23:58 the stored date is tomorrow. Picking 23:59 gives
		// tomorrow 23:59, about 24 h 1 min ahead, so one day is removed to reach tonight 23:59.
		// Picking 00:03 gives tomorrow 00:03, 5 minutes ahead, and is kept.
		if (calendar.getTimeInMillis() - nowCalendar.getTimeInMillis() > 24 * 60 * 60 * 1000L)
			calendar.add(Calendar.DATE, -1);
		Toast mToast = null;

		// A time already past only shows a toast and leaves the popup open for another try; only
		// the success path calls finish.
		if (calendar.getTimeInMillis() < nowCalendar.getTimeInMillis()) {
			mToast = Toast.makeText(this, R.string.reminder_not_set_invalid_time, Toast.LENGTH_LONG);
			mToast.show();
		}
		else {
			if (uniqueId == 0) {
				uniqueId = saveCallInfoInCache();
			}

			// Integer division drops the leftover milliseconds, e.g. 300999 ms ahead becomes 300
			// seconds.
			long seconds = (calendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 1000;
			Logger.printMessage(TAG, "Custom rejected alarm settings : - " + seconds, Logger.DEBUG);
			if (rejectedScreenType.equals(AlertType.REJECTED_OUTGOING)) {
				UtilityMethods.startRejectedAlarmService(this, AlertType.REJECTED_OUTGOING, uniqueId, seconds);
				UtilityMethods.logFlurryEvent("event_feature_rejected_outgoing", "key_time_value", "" + seconds);
			}
			else {
				UtilityMethods.startRejectedAlarmService(this, AlertType.REJECTED_INCOMING, uniqueId, seconds);
				UtilityMethods.logFlurryEvent("event_feature_rejected_incoming", "key_time_value", "" + seconds);
			}

			mToast = Toast.makeText(this, getString(R.string.reminder_set_successfully, UtilityMethods.getTime(calendar)),
					Toast.LENGTH_LONG);
			mToast.show();

			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the same animation pair on close that onCreate uses on open.
		overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.push_out_to_bottom);
	}
}
