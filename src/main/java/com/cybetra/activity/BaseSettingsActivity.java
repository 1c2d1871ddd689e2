/*
 * Base for the per-feature settings screens. A subclass sets its layout and then calls
 * onCreate(Bundle, SettingsType), which finds the shared toggle views, so the layout must already
 * contain them. Every preference key comes from SettingsUtils for the given type, so one class
 * serves all screens. The vibration, blink and sound handlers each flip one boolean (default
 * true), repaint its button and commit. The tone row opens the system ringtone picker, and
 * onActivityResult stores the picked URI string, with "1" meaning no tone chosen yet.
 */
package com.cybetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybetra.model.SettingsType;
import com.cybetra.model.SettingsUtils;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import java.io.File;

import org.jraf.android.backport.switchwidget.Switch;

public class BaseSettingsActivity extends BaseActivity {

	private static final String TAG = BaseSettingsActivity.class.getName();

	protected TextView tvCallTone;

	protected SettingsType settingsType;

	protected SharedPreferences prefSettings;

	/**
	 * Editor used by onActivityResult and subclasses; the click handlers create their own.
	 */
	protected SharedPreferences.Editor prefEditor;

	/**
	 * Holds the stored tone string before the picker opens and the picked Uri after it returns,
	 * hence the Object type.
	 */
	protected Object uri;

	protected Switch toggleSwitchCall;

	protected Button toggleVibrationButton;

	protected Button toggleBlinkButton;

	protected Button toggleSoundButton;

	protected void onCreate(Bundle savedInstanceState, SettingsType mSettingType) {
		super.onCreate(savedInstanceState);
		settingsType = mSettingType;
		prefSettings = getSharedPreferences("prefs", MODE_PRIVATE);
		prefEditor = prefSettings.edit();

		toggleSwitchCall = (Switch) findViewById(R.id.toggle_switch_call);
		
		toggleVibrationButton = (Button) findViewById(R.id.toggle_screen_on_vibration);
		toggleBlinkButton = (Button) findViewById(R.id.toggle_screen_on_blink);
		toggleSoundButton = (Button) findViewById(R.id.toggle_screen_on_sound);

		// Only screens other than rejected incoming and failed outgoing have a tone row; on those
		// two screens tvCallTone stays null.
		if (!settingsType.equals(SettingsType.REJECTED_INCOMING) && !settingsType.equals(SettingsType.FAILED_OUTGOING)) {
			tvCallTone = (TextView) findViewById(R.id.tv_tone);

			String toneName = prefSettings.getString(SettingsUtils.getToneConstantByType(settingsType), "1");

			// "1" is the default when no tone is stored, and is shown as the built-in
			// Constants.TONE_NAME.
			if (toneName.equalsIgnoreCase("1")) {
				tvCallTone.setText(Constants.TONE_NAME);
			}
			else {
				tvCallTone.setText(getToneName());
			}
		}

		// ************************Vibration Settings***************************//
		if (prefSettings.getBoolean(SettingsUtils.getVibrationConstantByType(settingsType), true)) {
			toggleVibrationButton.setBackgroundResource(R.drawable.toggle_on);
		}
		else {
			toggleVibrationButton.setBackgroundResource(R.drawable.toggle_off);
		}

		// ************************Blink Settings***************************//
		if (prefSettings.getBoolean(SettingsUtils.getBlinkConstantByType(settingsType), true)) {
			toggleBlinkButton.setBackgroundResource(R.drawable.toggle_on);
		}
		else {
			toggleBlinkButton.setBackgroundResource(R.drawable.toggle_off);
		}

		// ************************Sound Settings***************************//
		if (prefSettings.getBoolean(SettingsUtils.getSoundConstantByType(settingsType), true)) {
			toggleSoundButton.setBackgroundResource(R.drawable.toggle_on);
		}
		else {
			toggleSoundButton.setBackgroundResource(R.drawable.toggle_off);
		}
	}

	protected String getToneName() {
		// ************************Ringtone Settings***************************//
		String path = UtilityMethods.getRealPathFromURI(
				Uri.parse(prefSettings.getString(SettingsUtils.getToneConstantByType(settingsType),
						"1")), this);

		// Keeps the text after the last slash, e.g. "/sdcard/media/Alert.mp3" gives "Alert.mp3".
		// With no slash, lastIndexOf returns -1 and the whole path is kept.
		int lastIndex = path.lastIndexOf("/");
		return path.substring(lastIndex + 1);
	}

	public void onClickBlink(View v) {
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		// Reads the current value and writes its opposite, so after commit the stored value and
		// the button drawable match.
		if (prefSettings.getBoolean(SettingsUtils.getBlinkConstantByType(settingsType), true)) {
			toggleBlinkButton.setBackgroundResource(R.drawable.toggle_off);
			prefEditor.putBoolean(SettingsUtils.getBlinkConstantByType(settingsType), false);
		}
		else {
			toggleBlinkButton.setBackgroundResource(R.drawable.toggle_on);
			prefEditor.putBoolean(SettingsUtils.getBlinkConstantByType(settingsType), true);
		}
		// commit writes synchronously before the handler returns; the same holds in the sound and
		// vibration handlers.
		prefEditor.commit();
	}

	public void onClickSound(View v) {
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		if (prefSettings.getBoolean(SettingsUtils.getSoundConstantByType(settingsType), true)) {
			toggleSoundButton.setBackgroundResource(R.drawable.toggle_off);
			prefEditor.putBoolean(SettingsUtils.getSoundConstantByType(settingsType), false);
		}
		else {
			toggleSoundButton.setBackgroundResource(R.drawable.toggle_on);
			prefEditor.putBoolean(SettingsUtils.getSoundConstantByType(settingsType), true);
		}
		prefEditor.commit();
	}

	public void onClickVibration(View v) {
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		if (prefSettings.getBoolean(SettingsUtils.getVibrationConstantByType(settingsType), true)) {
			toggleVibrationButton.setBackgroundResource(R.drawable.toggle_off);
			prefEditor.putBoolean(SettingsUtils.getVibrationConstantByType(settingsType), false);
		}
		else {
			toggleVibrationButton.setBackgroundResource(R.drawable.toggle_on);
			prefEditor.putBoolean(SettingsUtils.getVibrationConstantByType(settingsType), true);
		}
		prefEditor.commit();
	}

	public void onClickSelectTone(View v) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

		/* Set the intent extras */
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
		// The picker lists only notification sounds, with no default or silent entry.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

		uri = prefSettings.getString(SettingsUtils.getToneConstantByType(settingsType), "1");

		// uri is compared with the String "1"; a stored URI becomes the preselected entry.
		if (!uri.equals("1")) {
			// Need to parse it
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri.toString()));
		}
		else {
			// With no tone stored, the picker is pointed at MissCallAlert.mp3 in the external
			// notifications folder if that file exists; otherwise the extra is null and nothing is
			// preselected. mkdirs creates the folder when it is missing.
			String path = Environment.getExternalStorageDirectory() + "/media/audio/notifications/";

			File resultsFile = new File(path);
			resultsFile.mkdirs();

			File alertFile = new File(path, "MissCallAlert.mp3");

			Uri fileUri = null;
			if (alertFile.exists()) {
				fileUri = UtilityMethods.getAudioIdFromFilePath(alertFile.getAbsolutePath(), getContentResolver());
			}

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, fileUri);
		}

		// Request code 0; onActivityResult does not check it.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			// A null result or the system ringtone setting URI leaves the stored tone unchanged.
			if (uri != null && (!uri.toString().equalsIgnoreCase("content://settings/system/ringtone"))) {
				String ringToneURI = uri.toString();
				prefEditor.putString(SettingsUtils.getToneConstantByType(settingsType), ringToneURI);
				prefEditor.commit();

				tvCallTone.setText(getToneName());
			}
		}
	}

	protected void disableAllPaid() {
		// The uncheck is posted 200 ms later to a Handler on the calling thread, so it runs after
		// the current check-change callback has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitchCall.setChecked(false);
			}
		}, 200L);
	}
}
