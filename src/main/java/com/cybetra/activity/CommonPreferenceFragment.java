/*
 * Shows and edits alert settings kept in the private "prefs" SharedPreferences file: the alert
 * tone, tone volume or use of system volume, the ignore-silent switch, a night-mode window with
 * start and end times, and the reminder interval and count. onCreateView inflates the layout, and
 * initCreate finds the widgets, attaches listeners, then loads stored values through
 * toneVolumeSettings, initialize and setSpinners. Each user change is written back and committed
 * at once. While "demo_pref" is true and the NIGHT_MODE SKU key is false, turning night mode on or
 * opening its time pickers shows a buy dialog instead. The two static time dialogs reach this
 * fragment as their target and share one time-set listener, with flagFrom choosing which end of
 * the window it updates.
 */
package com.cybetra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cybetra.logger.Logger;
import com.cybetra.model.SKUType;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import java.io.File;

import org.jraf.android.backport.switchwidget.Switch;

public class CommonPreferenceFragment extends Fragment implements
		View.OnClickListener {

	protected static final String TAG = CommonPreferenceFragment.class
			.getSimpleName();
	private View view;
	private boolean flagFrom;
	/**
	 * Typed Object because it holds the stored tone String in onClickSelectTone but the picked Uri
	 * in onActivityResult.
	 */
	private Object uri;
	private TextView mFromTimeDisplay;
	/**
	 * The four night-window fields hold 24-hour values, 0 to 23 for hours, loaded in initialize
	 * and replaced in mTimeSetListener.
	 */
	private int mFromHour;
	private int mFromMinute;
	private TextView mToTimeDisplay;
	private int mToHour;
	private int mToMinute;
	SharedPreferences prefSettings;
	/**
	 * A single editor shared by most handlers; each put is followed by a commit, so no edit stays
	 * pending across events.
	 */
	SharedPreferences.Editor prefEditor;
	SeekBar toneVolumeSeekBar;
	private CheckBox cbUseSysVol;
	TextView tvMissTone;
	TextView tvToneVolumePercentage;
	Switch toggleSwitchIgnoreSilent;
	CheckBox toggleSwitchNightMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes no arguments; all state is read back from preferences in onCreateView.
	 */
	public static Fragment newInstance() {
		CommonPreferenceFragment fragment = new CommonPreferenceFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the result is only returned here and never attached to
		// the container directly.
		view = inflater.inflate(R.layout.common_preference_settings, null);
		// Must follow the assignment above, since every widget lookup in initCreate goes through
		// view.
		initCreate();
		return view;
	}

	private void initCreate() {

		// Other handlers reuse this editor, so it has to exist before any listener can fire.
		prefSettings = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		prefEditor = prefSettings.edit();

		mFromTimeDisplay = (TextView) view
				.findViewById(R.id.default_night_mode_from);
		mToTimeDisplay = (TextView) view
				.findViewById(R.id.default_night_mode_to);
		tvToneVolumePercentage = (TextView)view.findViewById(R.id.tv_tone_volume_percent);
		
		 toggleSwitchNightMode = (CheckBox) view
				.findViewById(R.id.checkbox_night_mode);
		// Listeners are attached before initialize sets the checked states. A setChecked there
		// that changes a box's state therefore runs its listener. That listener writes the same
		// value back or, for night mode under the purchase gate, shows the buy dialog.
		toggleSwitchNightMode.setOnCheckedChangeListener(nightModeEnableChangeListener);
		 toggleSwitchIgnoreSilent = (Switch) view
				.findViewById(R.id.toggle_switch_ignore_silent);
		toggleSwitchIgnoreSilent.setOnCheckedChangeListener(ignoreSilentEnableChangeListener);


		tvMissTone = (TextView) view.findViewById(R.id.tv_both);
		cbUseSysVol = (CheckBox) view.findViewById(R.id.cb_use_sys_vol);
		
		cbUseSysVol.setOnClickListener(this);
		view.findViewById(R.id.ll_tone_both).setOnClickListener(this);

		view.findViewById(R.id.btn_night_mode_from_time_picker)
				.setOnClickListener(this);
		view.findViewById(R.id.btn_night_mode_to_time_picker)
				.setOnClickListener(this);
		
			// Runs after tvToneVolumePercentage is found, because it writes the stored percentage
			// into that view first.
			toneVolumeSettings();
			initialize();
			setSpinners();

	}

	/**
	 * Copies stored values into the widgets. The defaults are: system volume off, ignore-silent
	 * on, night mode off, tone "1", and a night window from 22:00 to 08:00.
	 */
	private void initialize() {
		if (prefSettings.getBoolean("use_sys_vol", false)) {
			cbUseSysVol.setChecked(true);
		} else {
			cbUseSysVol.setChecked(false);
		}

		if (prefSettings.getBoolean("ignore_silent", true)) {
			toggleSwitchIgnoreSilent.setChecked(true);
		} else {
			toggleSwitchIgnoreSilent.setChecked(false);
		}
		

		if (prefSettings.getBoolean("night_mode", false)) {
			toggleSwitchNightMode.setChecked(true);
		} else {
			toggleSwitchNightMode.setChecked(false);
		}
		
		
		// "1" marks the built-in tone, shown by its constant name; any other value is a stored
		// tone URI whose file name is looked up.
		if (prefSettings.getString("both_tone", "1").equalsIgnoreCase("1")) {
			tvMissTone.setText(Constants.TONE_NAME);
		} else {
			tvMissTone.setText(getToneName());
		}

		mFromHour = prefSettings.getInt("from_hour_night", 22);
		mToHour = prefSettings.getInt("to_hour_night", 8);

		mFromMinute = prefSettings.getInt("from_min_night", 0);
		mToMinute = prefSettings.getInt("to_min_night", 0);
		updateFromDisplay();
		updateToDisplay();
	}

	/**
	 * Receives clicks from the four views registered in initCreate and sends each to its handler
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_tone_both:
			onClickSelectTone(v);
			break;
		case R.id.cb_use_sys_vol:
			onClickUseSysVolChkBx(v);
			break;
		case R.id.btn_night_mode_from_time_picker:
			onClickNightModeFrom(v);
			break;
		case R.id.btn_night_mode_to_time_picker:
			onClickNightModeTo(v);
			break;

		default:
			break;
		}

	}
	
	private void toneVolumeSettings() {
		// Text view that displays tone volume percentage
		tvToneVolumePercentage.setText(String.valueOf(prefSettings.getInt("volume_percent_new", Constants.VOLUME_PERCENT_DEFAULT))+"%");
		// Seek bar to select tone volume percentage
		toneVolumeSeekBar = (SeekBar)view.findViewById(R.id.seekBar_volume);
		// Set value of seek bar according to stored value in preference
		toneVolumeSeekBar.setProgress(prefSettings.getInt("volume_percent_new", Constants.VOLUME_PERCENT_DEFAULT));

		// Disable seek bar if use system volume option is selected
		if (prefSettings.getBoolean("use_sys_vol", false)) {
			// This only disables the bar; onClickUseSysVolChkBx turns it back on when system
			// volume is switched off.
			toneVolumeSeekBar.setEnabled(false);
		}

		// Seek bar change listener whenever volume percentage
		// is changed set the value in preference

		toneVolumeSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Temporary value of progress of seek bar
			int progressTemp = toneVolumeSeekBar.getProgress();

			// Only the last progress reported during the drag is committed, once the touch ends.
			// progressTemp starts at the progress shown, so a touch without a move keeps it.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (!prefSettings.getBoolean("use_sys_vol", false)) {
					prefEditor.putInt("volume_percent_new", progressTemp);
					prefEditor.commit();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A second guard: if the bar is touched while system volume is on, it is disabled
				// here and the user is told why.
				if (prefSettings.getBoolean("use_sys_vol", false)) {
					seekBar.setEnabled(false);
					Toast.makeText(getActivity(),R.string.cannot_use_seekbar, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				// While system volume is on, moves update neither the label nor progressTemp, so
				// onStopTrackingTouch has nothing new to save.
				if (!prefSettings.getBoolean("use_sys_vol", false)) {
					tvToneVolumePercentage.setText(String.valueOf(progress) + "%");
					progressTemp = progress;
				}
			}
		});

	}
	
	// Called when the use system volume check box is clicked, switch its checked state
		private void onClickUseSysVolChkBx(View v) {
			// Toggles from the stored flag rather than the box's own state, then uses setChecked
			// to make the box match the new stored value. Only the seek bar's enabled state
			// follows the flag; its progress is kept.
			if(prefSettings.getBoolean("use_sys_vol", false))
			{
				cbUseSysVol.setChecked(false);
				prefEditor.putBoolean("use_sys_vol", false);
			    toneVolumeSeekBar.setEnabled(true);
				
			}
			else{
				cbUseSysVol.setChecked(true);
				prefEditor.putBoolean("use_sys_vol", true);
			    toneVolumeSeekBar.setEnabled(false);

				
			}
			prefEditor.commit();

			 
		}
		
		
		/**
		 * Posted 200 ms later through a Handler on the calling thread's looper, so the reset runs
		 * after the current checked-change callback returns. Unchecking night mode fires its
		 * listener again with false, which the purchase gate ignores. Checking ignore-silent fires
		 * its listener, which stores true if the state changed.
		 */
		protected void disableNightModeandIgnoreSilent() {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					toggleSwitchNightMode.setChecked(false);
					toggleSwitchIgnoreSilent.setChecked(true);
				}
			}, 200);
			

			
		}
		
		
		/*
		 * Toggle night mode state and store it in preference
		 */
		CompoundButton.OnCheckedChangeListener nightModeEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The gate is active when no purchase is stored: demo_pref defaults to true and
				// the SKU key defaults to false. In the gated state, unchecking writes nothing, so
				// the stored night_mode value is left alone.
				if (prefSettings.getBoolean("demo_pref", true)&&!prefSettings.getBoolean(SKUType.NIGHT_MODE.toString(), false)) {
					if(isChecked)
					{
						disableNightModeandIgnoreSilent();
						UtilityMethods.showBuyDialog(getActivity(), SKUType.NIGHT_MODE);
					}
				}
				
				else{
					// This local editor shadows the shared field; it is committed at the end of
					// this branch.
					SharedPreferences.Editor prefEditor = prefSettings.edit();
					// If night switch is set to ON 
					if (isChecked) 
					{
						Logger.printMessage(TAG, "Night Mode Enabled", Logger.DEBUG);
						// Set night mode to true
						prefEditor.putBoolean("night_mode", true);
						
						UtilityMethods.logFlurryEvent(
								"event_feature_enabled", "key_feature_name",
								"night_mode");
					} 
					// If night mode is set to off
					else 
					{
						Logger.printMessage(TAG, "Night Mode DISABLED", Logger.DEBUG);
						// Set night mode to false
						prefEditor.putBoolean("night_mode", false);
						
						UtilityMethods.logFlurryEvent(
								"event_feature_disabled", "key_feature_name",
								"night_mode");
					}
					prefEditor.commit();
				}
				
				}
		};
		
		/*
		 * Toggle ignore silent mode and store it in preference
		 */
		CompoundButton.OnCheckedChangeListener ignoreSilentEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike night mode, this switch has no purchase gate; every change is stored.
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				// If ignore silent mode is set to ON
				if (isChecked) {
					Logger.printMessage(TAG, "Ignore Silent Enabled", Logger.DEBUG);
					// Set ignore silent to true
					prefEditor.putBoolean("ignore_silent", true);
				} 
				// If ignore silent mode is set to OFF
				else {
					Logger.printMessage(TAG, "Ignore SIlent DISABLED", Logger.DEBUG);
					// Set ignore silent to false
					prefEditor.putBoolean("ignore_silent", false);
				}
				prefEditor.commit();
				}
		};

		/**
		 * Applies the same purchase gate as the night-mode switch. Without it, FromDialog is shown
		 * with this fragment as its target, so the dialog can read the current start time and set
		 * flagFrom. Both dialogs use the tag "dialog".
		 */
		private void onClickNightModeFrom(View v) {
			if (prefSettings.getBoolean("demo_pref", true)&&!prefSettings.getBoolean(SKUType.NIGHT_MODE.toString(), false)) {
				UtilityMethods.showBuyDialog(getActivity(), SKUType.NIGHT_MODE);
			}
				else{	
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				    
				    // Create and show the dialog.
				    FromDialog newFragment = new FromDialog();
				    newFragment.setTargetFragment(CommonPreferenceFragment.this, 0);
				    newFragment.show(ft, "dialog");
				    
				}
		}

		/**
		 * Mirrors onClickNightModeFrom, but opens ToDialog for the end of the window.
		 */
		private void onClickNightModeTo(View v) {
			if (prefSettings.getBoolean("demo_pref", true)&&!prefSettings.getBoolean(SKUType.NIGHT_MODE.toString(), false)) {
				UtilityMethods.showBuyDialog(getActivity(), SKUType.NIGHT_MODE);
			}
				else{	
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				    
				    // Create and show the dialog.
				    ToDialog newFragment = new ToDialog();
				    newFragment.setTargetFragment(CommonPreferenceFragment.this, 0);
				    newFragment.show(ft, "dialog");
				    
				}
		}

		/**
		 * Formats the 24-hour start time as "hh:mm AM/PM". 22:05 gives hr "10" (not padded), so
		 * "10:05 PM". 13:00 gives "1", padded to "01:00 PM". 12:30 stays "12:30 PM". 0:15 takes
		 * the else branch and becomes "00:15 AM".
		 */
		private void updateFromDisplay() {
			String amPm = "AM", hr = "", mi = "";
			if (mFromHour >= 12) {
				if (mFromHour != 12) {
					hr = "" + (mFromHour - 12);
				} else {
					hr = "" + mFromHour;
				}
				if (mFromHour != 12 && mFromHour - 12 < 10) {
					hr = "0" + hr;
				}
				amPm = "PM";
			} else {
				hr = "" + mFromHour;
				if (mFromHour < 10) {
					hr = "0" + hr;
				}
			}
			mi = "" + mFromMinute;
			if (mFromMinute < 10) {
				mi = "0" + mi;
			}
			
			mFromTimeDisplay.setText(new StringBuilder().append(hr).append(":")
					.append(mi).append(" ").append(amPm));

		}

		/**
		 * flagFrom is set on the target fragment when the dialog is built. The shared
		 * mTimeSetListener reads it to decide which end of the night window to update.
		 */
		public static class FromDialog extends DialogFragment {
			    /**
			     * Needs a target fragment set before show. It sets flagFrom to true and opens a
			     * 12-hour picker (last argument false) at the stored start time.
			     */
			    @Override
			    public Dialog onCreateDialog(Bundle savedInstanceState) {
			    CommonPreferenceFragment owner = (CommonPreferenceFragment) getTargetFragment();
			    owner.flagFrom = true;
			        return new TimePickerDialog(getActivity(),
			                owner.mTimeSetListener, owner.mFromHour, owner.mFromMinute, false);
			    }
			}
		
		/**
		 * Same as FromDialog, but it clears flagFrom and opens at the stored end time, so the
		 * shared listener updates the end of the window.
		 */
		public static class ToDialog extends DialogFragment {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
			    CommonPreferenceFragment owner = (CommonPreferenceFragment) getTargetFragment();
			    owner.flagFrom = false;
			        return new TimePickerDialog(getActivity(),
			                owner.mTimeSetListener, owner.mToHour, owner.mToMinute, false);
			    }
			}

		/**
		 * Same formatting as updateFromDisplay, applied to the end time. For example, 8:00 gives
		 * "08:00 AM".
		 */
		private void updateToDisplay() {
			String amPm = "AM", hr = "", mi = "";
			if (mToHour >= 12) {
				if (mToHour != 12) {
					hr = "" + (mToHour - 12);
				} else {
					hr = "" + mToHour;
				}
				if (mToHour != 12 && mToHour - 12 < 10) {
					hr = "0" + hr;
				}
				amPm = "PM";
			} else {
				hr = "" + mToHour;
				if (mToHour < 10) {
					hr = "0" + hr;
				}
			}
			mi = "" + mToMinute;
			if (mToMinute < 10) {
				mi = "0" + mi;
			}
			mToTimeDisplay.setText(new StringBuilder().append(hr).append(":")
					.append(mi).append(" ").append(amPm));

		}

		// the callback received when the user "sets" the time in the dialog
		private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			// hourOfDay arrives in 24-hour form whatever mode the picker shows, so it can be
			// stored and formatted directly. The two branches update the display and commit in
			// different orders, but they end in the same state.
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				
				if(flagFrom)
				{
					mFromHour = hourOfDay;
					mFromMinute = minute;
					updateFromDisplay();
					prefEditor.putInt("from_hour_night", mFromHour);
					prefEditor.putInt("from_min_night", mFromMinute);
					prefEditor.commit();
				}
				else
				{
					mToHour = hourOfDay;
					mToMinute = minute;
					prefEditor.putInt("to_hour_night", mToHour);
					prefEditor.putInt("to_min_night", mToMinute);
					prefEditor.commit();
					updateToDisplay();
				}
					
			}
		};
		
		
		/**
		 * Opens the system tone picker, limited to notification sounds and without the default and
		 * silent entries. Request code 0 is passed, though onActivityResult does not check it.
		 */
		private void onClickSelectTone(View v) {
			int uriId = 0;

			
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,		RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
					"Select Tone");
			
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

			// Preselects the current choice in the picker: the stored URI, or, for the built-in
			// "1", the matching file if it exists.
			uri = prefSettings.getString("both_tone", "1");

			if (!uri.equals("1")) {

				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						Uri.parse(uri.toString()));

			} else {

				String path = Environment.getExternalStorageDirectory()
						+ "/media/audio/notifications/";
				File file = new File(path);
				// Creates the notifications folder if needed before looking for the built-in tone
				// file. If the file is absent, null is passed so no entry is preselected.
				file.mkdirs();
				File alertFile = new File(path,
						"MissCallAlert.mp3");
				if (alertFile.exists()) {
					intent.putExtra(
							RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							UtilityMethods.getAudioIdFromFilePath(
									alertFile.getAbsolutePath(),
									getActivity().getContentResolver()));
				} else {
					intent.putExtra(
							RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							(Uri) null);
				}

			}
			startActivityForResult(intent, uriId);
		}

		
		/**
		 * Reacts only to RESULT_OK, whatever the request code. A null pick or the system ringtone
		 * settings URI is ignored, so the previous tone and label stay.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// If Ring tone is selected successfully
			if (resultCode == Activity.RESULT_OK) {

				// Get ring tone from Uri
				uri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				Logger.printMessage("CommonPreferenceActivity", "Selected Ring Tone :- "
						+ uri, Logger.DEBUG);
				// set selected tone to respective preference

				if (uri != null && !uri.toString().equalsIgnoreCase("content://settings/system/ringtone")) {
					
					String ringTonePath = uri.toString();
					prefEditor.putString("both_tone", ringTonePath);
					prefEditor.commit();
					tvMissTone.setText(getToneName());
				}

			}
		}

		/**
		 * Resolves the stored tone URI to a file path through UtilityMethods, then keeps only the
		 * text after the last '/'. For example, "/sdcard/media/audio/notifications/beep.mp3" gives
		 * "beep.mp3". With no '/', lastIndexOf returns -1, ++ makes it 0, and the whole path is
		 * returned.
		 */
		private String getToneName() {
			String path = UtilityMethods.getRealPathFromURI(
					Uri.parse(prefSettings.getString("both_tone", "1")), getActivity());
			// Get last path separator from ring tone which present in file path
			int lastIndex = path.lastIndexOf("/");
			// Get exact name of ring tone
			path = path.substring(++lastIndex);

			return path;
		}
		
		/**
		 * Fills both spinners from string arrays and selects the stored values. alarm_frequency is
		 * stored in seconds (default 30) and turned back into a label here. Values of 60 or more
		 * are divided by 60 using integer division, so 120 gives "2 minutes" and 90 gives "1
		 * minute". Smaller values become seconds, so 30 gives "30 seconds".
		 */
		private void setSpinners() {
			// initialize time-interval-between-reminders spinner
			Spinner intervalSpinner = (Spinner) view.findViewById(R.id.spinner1);
			ArrayAdapter<CharSequence> intervalAdapter = ArrayAdapter.createFromResource(
					getActivity(), R.array.time_interval_between_reminders,
					android.R.layout.simple_spinner_item);
			intervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			intervalSpinner.setAdapter(intervalAdapter);

			// Set earlier frequency selection
			Integer f = prefSettings.getInt("alarm_frequency", 30);
			String freqs = null;
			if (f >= 60) {
				f = f / 60;
				if (f == 1) {
					freqs = f + " " + getString(R.string.minute);
				} else {
					freqs = f + " " + getString(R.string.minutes);
				}
			} else {
				freqs = f + " " + getString(R.string.seconds);
			}

			String[] intervalLabels = getResources().getStringArray(
					R.array.time_interval_between_reminders);
			int i = 0;
			// Matching ignores case. If no label matches, setSelection is never called and the
			// spinner's selection stays where it was.
			for (String unit : intervalLabels) {
				if (unit.equalsIgnoreCase(freqs)) {
					intervalSpinner.setSelection(i);
					break;
				} else {
					i++;
				}
			}

			intervalSpinner.setOnItemSelectedListener(new TimeIntervalSelectedListener());

			// initialize reminder count spinner
			Spinner countSpinner = (Spinner) view.findViewById(R.id.spinner2);
			ArrayAdapter<CharSequence> countAdapter = ArrayAdapter.createFromResource(
					getActivity(), R.array.reminder_counts,
					android.R.layout.simple_spinner_item);
			countAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			countSpinner.setAdapter(countAdapter);

			// Set earlier alarm count
			Integer c = prefSettings.getInt("alarm_count", 10);

			
			String[] countLabels = getResources().getStringArray(R.array.reminder_counts);
			
			
// Unlimited is stored as Constants.UNLIMTED_COUNT and maps to the last entry of reminder_counts.
// Any other count must equal a label's exact decimal text (default 10, so "10").
if(!c.equals(Constants.UNLIMTED_COUNT))
{

		int i1 = 0;
			for (String unit : countLabels) {
   				if (unit.equals(c.toString())) {
					countSpinner.setSelection(i1);
					
					Logger.printMessage("CommonPreferences", "Alarm COunt :- "+unit, Logger.DEBUG);
					break;
				} else {
					i1++;
				}
			}

		}			
			else
			    {
				Logger.printMessage("CommonPreferences", "UNlimited Alarm COunt" , Logger.DEBUG);
				countSpinner.setSelection(countLabels.length-1);
				}
				
			countSpinner.setOnItemSelectedListener(new ReminderCountSelectedListener());

		}

		/**
		 * Time interval between reminders listener
		 */
		public class TimeIntervalSelectedListener implements
				AdapterView.OnItemSelectedListener {

			/**
			 * Recolors the closed spinner's shown text, then converts the label to seconds. The
			 * number is read from the first two characters: "30 seconds" gives 30, and "5 minutes"
			 * gives "5 ", trimmed to 5. Any unit other than the seconds string is multiplied by
			 * 60, so "2 minutes" gives 120. Labels must therefore keep their number within the
			 * first two characters.
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				if (parent != null && parent.getChildAt(0) != null)
					((TextView) parent.getChildAt(0))
							.setTextColor(Color.rgb(249, 249, 249));

				// Get selected time-interval-between-reminders
				String timeIntervalString = parent.getItemAtPosition(pos)
						.toString();

				// Extract interval from time-interval-between-reminders string
				Integer timeIntervalInt = Integer.parseInt(timeIntervalString
						.substring(0, 2).trim());
				// if selected time unit is not in seconds then change the
				// interval into seconds
				if ((!(timeIntervalString.substring(2, timeIntervalString
						.length()).trim()).equals(getString(R.string.seconds)))) {
					timeIntervalInt *= 60;
				}
				prefEditor.putInt("alarm_frequency", timeIntervalInt);
				prefEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView parent) {

			}

		}

		/**
		 * Reminder count spinner selected
		 */

		public class ReminderCountSelectedListener implements
				AdapterView.OnItemSelectedListener {
			/**
			 * Stores numeric labels as they are. A label that fails to parse (the unlimited entry)
			 * throws NumberFormatException and stores Constants.UNLIMTED_COUNT instead, which
			 * setSpinners maps back to the last entry.
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				if (parent != null && parent.getChildAt(0) != null)
					((TextView) parent.getChildAt(0))
							.setTextColor(Color.rgb(249, 249, 249));

				// Get selected reminder count
				String reminderCountString = parent.getItemAtPosition(pos)
						.toString();
				Integer reminderCountInt;

				// if selected option is unlimited then set count to unlimited
				// otherwise retrieve just count from string
				try {
					reminderCountInt = Integer.parseInt(reminderCountString);
					prefEditor.putInt("alarm_count", reminderCountInt);
					Logger.printMessage("CommonPreferences", "Alarm Count selected is:- " + reminderCountInt, Logger.INFO);
				} catch (NumberFormatException e) {
					prefEditor.putInt("alarm_count", Constants.UNLIMTED_COUNT);
					Logger.printMessage("CommonPreferences", "Unlimited Alarm Count selected ", Logger.INFO);
				}
				prefEditor.commit();
				
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		}
		
}
