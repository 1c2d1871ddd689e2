package com.cybetra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import com.cybetra.activity.R;
import com.cybetra.logger.Logger;
import com.cybetra.model.SettingsType;
import com.cybetra.model.SettingsUtils;
import com.cybetra.utils.Constants;

import java.util.List;

/**
 * Shared part of the alarm services. Each start is one alert round; the subclass posts mRunnable
 * about 4 s after the round, which puts back the volume, turns the LED off and stops the service.
 */
public abstract class BaseAlarmService extends Service {
	private static final String TAG = BaseAlarmService.class.getSimpleName();
	/**
	 * Id of the notification that only blinks the LED.
	 */
	private static final int LED_NOTIFICATION_ID = 1001;
	protected SharedPreferences prefSettings;
	protected SharedPreferences.Editor prefEditor;
	/**
	 * Reminders left for the alarm this round belongs to.
	 */
	protected Integer count;
	/**
	 * Volume of the tone's stream before arrangeVolumeForAlarm changed it, -1 when unchanged.
	 */
	private int oldVolume = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		prefSettings = getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sound, vibration and LED for what is pending, each on when the setting of any pending type
	 * is on (unset settings count as on). Sound and vibration are skipped while the phone rings or
	 * a call is active. One pending type plays its own tone, several play the shared tone.
	 */
	protected void alertAsSettingsSay(List<SettingsType> pending) {
		boolean sound = false, vibration = false, blink = false;
		for (SettingsType type : pending) {
			sound |= prefSettings.getBoolean(SettingsUtils.getSoundConstantByType(type), true);
			vibration |= prefSettings.getBoolean(SettingsUtils.getVibrationConstantByType(type), true);
			blink |= prefSettings.getBoolean(SettingsUtils.getBlinkConstantByType(type), true);
		}
		if (!prefSettings.getBoolean(Constants.STATE_OFFHOOK, false)
				&& !prefSettings.getBoolean(Constants.STATE_RINGING, false)) {
			if (sound) {
				playTone(pending.size() == 1 ? SettingsUtils.getToneConstantByType(pending.get(0))
						: Constants.BOTH_TONE);
			}
			if (vibration) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Duration in milliseconds.
				vibrator.vibrate(1000);
			}
		}
		if (blink) {
			turnLedOn();
		}
	}

	/**
	 * A tone of "1", or no tone key (the rejected-call alerts have none), falls back to the shared
	 * tone, and a shared tone of "1" to the bundled alert. Other values are tone URIs.
	 */
	private void playTone(String toneKey) {
		String tone = toneKey == null ? "1" : prefSettings.getString(toneKey, "1");
		if (tone.equals("1")) {
			tone = prefSettings.getString(Constants.BOTH_TONE, "1");
		}
		MediaPlayer mPlayer;
		if (tone.equals("1")) {
			mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alert);
		} else {
			mPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(tone));
		}
		// MediaPlayer.create returns null when the tone cannot be loaded.
		if (mPlayer != null) {
			arrangeVolumeForAlarm();
			mPlayer.setVolume(1.0f, 1.0f);
			mPlayer.start();
			mPlayer.setOnCompletionListener(releaseWhenPlayed);
		}
	}

	/**
	 * Frees a tone's player once it has played.
	 */
	protected MediaPlayer.OnCompletionListener releaseWhenPlayed = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * MediaPlayer plays on the music stream. Unless the system volume is to be used, that stream
	 * is set to the chosen percentage of its maximum (90 when none is stored).
	 */
	protected void arrangeVolumeForAlarm() {
		if (!prefSettings.getBoolean(Constants.USE_SYS_VOL, false)) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (oldVolume == -1) {
				oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
					* prefSettings.getInt(Constants.VOLUME_PERCENT, Constants.VOLUME_PERCENT_DEFAULT) / 100;
			Logger.printMessage(TAG, "Alarm volume :- " + volume, Logger.DEBUG);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	/**
	 * Posts a notification whose only job is to blink the LED until mRunnable cancels it.
	 */
	@SuppressWarnings("deprecation")
	protected void turnLedOn() {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.ledARGB = 0xFF00FF00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				LED_NOTIFICATION_ID, notification);
	}

	/**
	 * Ends the round. Safe to run twice: the volume is only put back once.
	 */
	protected Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (oldVolume != -1) {
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
						AudioManager.STREAM_MUSIC, oldVolume, 0);
				oldVolume = -1;
			}
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(LED_NOTIFICATION_ID);
			stopSelf();
		}
	};
}
