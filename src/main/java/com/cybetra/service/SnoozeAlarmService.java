/*
 * Performs one snooze step for the id carried in the start intent. onStartCommand keeps the
 * intent; initData turns the stored entries for that id into at most one of four type flags.
 * doAllStuff then takes one of two paths. While the count lasts, it shows the popup, saves the
 * count lowered by one, and plays a tone, vibrates and blinks according to those flags and the
 * settings. Once the count is spent, it broadcasts removal of the snooze alarm. The three check
 * methods read the flags, so they must run after initData.
 */
package com.cybetra.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import com.cybetra.activity.R;
import com.cybetra.activity.SnoozePopupScreen;
import com.cybetra.logger.Logger;
import com.cybetra.model.AlertType;
import com.cybetra.model.CallSmsData;
import com.cybetra.model.DataStore;
import com.cybetra.utils.Constants;

import java.util.List;

public class SnoozeAlarmService extends BaseAlarmService {
	private static final String TAG = SnoozeAlarmService.class.getSimpleName();
	/**
	 * After initData at most one of these is true. Two different alert types among the entries set
	 * bothSmsAndMissed, and a single type sets its own flag. An empty list leaves all four false,
	 * so no tone, vibration or blink follows.
	 */
	private boolean bothSmsAndMissed, onlyMissed, onlySms,onlyEmail;
	Intent mIntent;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// initialize global variables
		Logger.printMessage(TAG, "*****snooze service started ", Logger.DEBUG);
		mIntent = intent;
		initData();
		doAllStuff();
		// Handler() binds to the calling thread's Looper, which is the main thread for
		// onStartCommand, so mRunnable runs there about 4000 ms later.
		new Handler().postDelayed(mRunnable, 4000);
		return super.onStartCommand(intent, flags, startId);
	}

	private void initData() {
		Logger.printMessage(TAG,
				"Unique snooze id :- "
						+ mIntent.getIntExtra(Constants.SNOOZE_UNIQUE_ID, 0),
				Logger.DEBUG);
		List<CallSmsData> dataList = DataStore.getDataListById(AlertType.SNOOZE,
				mIntent.getIntExtra(Constants.SNOOZE_UNIQUE_ID, 0));
		// A start for another id must not inherit the types of the previous one.
		bothSmsAndMissed = onlyMissed = onlySms = onlyEmail = false;
		for (CallSmsData data : dataList) {
			if (data.getAlertType().equals(AlertType.CALL)) {
				onlyMissed = true;
			} else if (data.getAlertType().equals(AlertType.SMS)) {
				onlySms = true;
			}
			else
			{
				onlyEmail=true;
			}
			// Any type other than CALL or SMS counts as email. Example: entries CALL, CALL, SMS
			// set onlyMissed twice and then onlySms. This test then sets bothSmsAndMissed, clears
			// the single flags and stops the scan.
			if ((onlyMissed && onlySms) || (onlyMissed && onlyEmail) || (onlySms && onlyEmail)) {
				bothSmsAndMissed = true;
				onlyMissed = onlySms =onlyEmail=false;
				break;
			}
		}
	}

	/**
	 * Only receivers filtering on this exact action get the broadcast. The local mIntent hides the
	 * field, so the snooze id is read from the start intent through this.mIntent.
	 */
	private void stopAlarm() {
		Intent mIntent = new Intent();
		mIntent.setAction("com.cybetra.service.action.REMOVE_SNOOZE_ALARM");
		mIntent.putExtra(Constants.SNOOZE_UNIQUE_ID, this.mIntent.getIntExtra(Constants.SNOOZE_UNIQUE_ID, 0));
		sendBroadcast(mIntent);
	}

	private void doAllStuff() {

		MediaPlayer mPlayer = null;
		// initialize preference settings
		prefEditor = prefSettings.edit();
		// Example: a stored count of 3 shows the popup and saves 2, and later starts save 1 and
		// then 0. The start that finds 0 takes the else branch and broadcasts removal instead.
		count = DataStore.getCountLeftById(AlertType.SNOOZE,
				mIntent.getIntExtra(Constants.SNOOZE_UNIQUE_ID, 0));
		if (count > 0) {
			Logger.printMessage(TAG, "*******snooze count left for alarm"
					+ count, Logger.INFO);
			// show popup window
			Intent popupIntent = new Intent(getApplicationContext(),
					SnoozePopupScreen.class);
			popupIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing popup forward by finishing the activities
			// above it.
			popupIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popupIntent.putExtra(Constants.SNOOZE_UNIQUE_ID,
					mIntent.getIntExtra(Constants.SNOOZE_UNIQUE_ID, 0));
			getApplicationContext().startActivity(popupIntent);
			count--;
			// save the count left for this snooze id
			DataStore.setCountLeftForId(AlertType.SNOOZE,
					mIntent.getIntExtra(Constants.SNOOZE_UNIQUE_ID, 0), count);
			// Sound and vibration are skipped while either phone-state flag is set, but the LED
			// step below runs either way.
			if (!prefSettings.getBoolean(Constants.STATE_OFFHOOK, false)
					&& !prefSettings.getBoolean(Constants.STATE_RINGING, false)) {
				Logger.printMessage(TAG,
						"****************Phone state is not ringing or offhook",
						Logger.INFO);
				// In the combined case only BOTH_TONE is read. Single types try their own tone key
				// first and fall back to BOTH_TONE when it holds "1". A final "1" picks
				// R.raw.alert, and any other string is parsed as a Uri. Example: CALL_TONE "1"
				// with BOTH_TONE "1" gives R.raw.alert.
				if (bothSmsAndMissed && checkSound()) {
					String bothTone = prefSettings.getString(
							Constants.BOTH_TONE, "1");
					if (bothTone.equals("1")) {
						mPlayer = MediaPlayer.create(getApplicationContext(),
								R.raw.alert);
					} else {
						mPlayer = MediaPlayer.create(getApplicationContext(),
								Uri.parse(bothTone));
					}
				} else if (onlyMissed && checkSound()) {
					String callTone = prefSettings.getString(
							Constants.CALL_TONE, "1");
					if (callTone.equals("1")) {
						String bothTone = prefSettings.getString(
								Constants.BOTH_TONE, "1");
						if (bothTone.equals("1")) {
							mPlayer = MediaPlayer.create(
									getApplicationContext(), R.raw.alert);
						} else {
							mPlayer = MediaPlayer.create(
									getApplicationContext(),
									Uri.parse(bothTone));
						}
					} else {
						mPlayer = MediaPlayer.create(getApplicationContext(),
								Uri.parse(callTone));
					}
				} else if (onlySms) {
					if (checkSound()) {
						String smsTone = prefSettings.getString(
								Constants.SMS_TONE, "1");
						if (smsTone.equals("1")) {
							String bothTone = prefSettings.getString(
									Constants.BOTH_TONE, "1");
							if (bothTone.equals("1")) {
								mPlayer = MediaPlayer.create(
										getApplicationContext(), R.raw.alert);
							} else {
								mPlayer = MediaPlayer.create(
										getApplicationContext(),
										Uri.parse(bothTone));
							}
						} else {
							mPlayer = MediaPlayer.create(
									getApplicationContext(),
									Uri.parse(smsTone));
						}
					}
				}
				else if(onlyEmail)
				{ 
					if (checkSound()) {
						String emailTone = prefSettings.getString(
								Constants.EMAIL_TONE, "1");
						if (emailTone.equals("1")) {
							String bothTone = prefSettings.getString(
									Constants.BOTH_TONE, "1");
							if (bothTone.equals("1")) {
								mPlayer = MediaPlayer.create(
										getApplicationContext(), R.raw.alert);
							} else {
								mPlayer = MediaPlayer.create(
										getApplicationContext(),
										Uri.parse(bothTone));
							}
						} else {
							mPlayer = MediaPlayer.create(
									getApplicationContext(),
									Uri.parse(emailTone));
						}
					}
				}
				// MediaPlayer.create returns null when the source cannot be prepared, so an
				// unreadable tone skips playback but still allows vibration.
				if (mPlayer != null) {
					arrangeVolumeForAlarm();
					mPlayer.setVolume(1.0f, 1.0f);
					mPlayer.start();
					mPlayer.setOnCompletionListener(releaseWhenPlayed);
				}
				// vibrate code
				if (checkVibration()) {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(1000);
				}

			}
			// make the led blink if led setting is enabled in settings
			if (checkBlink()) {
				turnLedOn();
			}
		} else {
			count = prefSettings.getInt(Constants.COUNT_LEFT, 0);
			stopAlarm();

		}
		// commit preferences to save the values to preference file
		prefEditor.commit();
	}

	/**
	 * In the combined case either the call or the SMS setting enables blinking, and the email
	 * setting is read only when email is the sole type. checkVibration and checkSound follow the
	 * same pattern with their own keys.
	 */
	private Boolean checkBlink() {
		if (bothSmsAndMissed
				&& (prefSettings.getBoolean(Constants.BLINK_MODE_MISSED, true) || prefSettings
						.getBoolean(Constants.BLINK_MODE_SMS, true))) {
			return true;
		} else if (onlyMissed
				&& prefSettings.getBoolean(Constants.BLINK_MODE_MISSED, true)) {
			return true;
		} else if (onlySms
				&& prefSettings.getBoolean(Constants.BLINK_MODE_SMS, true)) {
			return true;
		}
		else if(onlyEmail && prefSettings.getBoolean(Constants.BLINK_MODE_MISSED_EMAIL,true))
		{
			return true;
		}
		return false;
	}

	private Boolean checkVibration() {
		if (bothSmsAndMissed
				&& (prefSettings.getBoolean(Constants.VIBRATION_MODE_MISSED,
						true) || prefSettings.getBoolean(
						Constants.VIBRATION_MODE_SMS, true))) {
			return true;
		} else if (onlyMissed
				&& prefSettings.getBoolean(Constants.VIBRATION_MODE_MISSED,
						true)) {
			return true;
		} else if (onlySms
				&& prefSettings.getBoolean(Constants.VIBRATION_MODE_SMS, true)) {
			return true;
		}
		else if(onlyEmail && prefSettings.getBoolean(Constants.VIBRATION_MODE_MISSED_EMAIL, true))
		{
			return true;
		}
		return false;
	}

	private Boolean checkSound() {
		if (bothSmsAndMissed
				&& (prefSettings.getBoolean(Constants.SOUND_MISSED, true) || prefSettings
						.getBoolean(Constants.SOUND_MISSED_SMS, true))) {
			return true;
		} else if (onlyMissed
				&& prefSettings.getBoolean(Constants.SOUND_MISSED, true)) {
			return true;
		} else if (onlySms
				&& prefSettings.getBoolean(Constants.SOUND_MISSED_SMS, true)) {
			return true;
		}
		else if(onlyEmail && prefSettings.getBoolean(Constants.SOUND_MISSED_EMAIL,true))
		{
			return true;
		}
		return false;
	}
}
