/*
 * Settings screen for the rejected incoming call reminder. onCreate builds the snooze interval
 * spinner, preselects the entry matching the stored incoming_rejected_fequency seconds, then
 * restores the enable switch from enable_incoming_service. A spinner choice is converted from its
 * label back to seconds and stored; toggling the switch stores the enable flag, or, while
 * demo_pref is true and the REJECTED_INCOMING SKU flag is unset, calls disableAllPaid and shows
 * the buy dialog.
 */
package com.cybetra.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybetra.logger.Logger;
import com.cybetra.model.SKUType;
import com.cybetra.model.SettingsType;
import com.cybetra.utils.UtilityMethods;

/**
 * Wrapper class to display rejected incoming call settings screen.
 */
public class RejectedIncomingSettingsScreen extends BaseSettingsActivity {

	protected static final String TAG = RejectedIncomingSettingsScreen.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.rejected_setting_screen);
		super.onCreate(savedInstanceState, SettingsType.REJECTED_INCOMING);

		Spinner snoozeIntervalSpinner = (Spinner) findViewById(R.id.spinner2);
		SnoozeIntervalSelectedListener snoozeIntervalListener = new SnoozeIntervalSelectedListener();

		ArrayAdapter<CharSequence> snoozeIntervalSpinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.snooze_interval_between_reminders, android.R.layout.simple_spinner_item);
		snoozeIntervalSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		snoozeIntervalSpinner.setAdapter(snoozeIntervalSpinnerAdapter);
		// Stored in seconds with a default of 300; the branches below rebuild the label text the
		// spinner array should hold for that value.
		Integer countValue = prefSettings.getInt("incoming_rejected_fequency", 300);

		String snoozeFreqValue;
		// Traced: 300 gives 5 and the plural minutes string, 60 gives 1 and the singular string,
		// 90 also gives 1 through integer division, and 45 gives 45 with the seconds string.
		if (countValue >= 60) {
			countValue = countValue / 60;
			if (countValue == 1) {
				snoozeFreqValue = countValue + " " + getString(R.string.minute);
			} else {
				snoozeFreqValue = countValue + " " + getString(R.string.minutes);
			}
		} else {
			snoozeFreqValue = countValue + " " + getString(R.string.seconds);
		}
		String[] labels = getResources().getStringArray(R.array.snooze_interval_between_reminders);
		int reminderPosition = 0;
		// Exact string match against the array entries; if none matches, no selection is made and
		// the spinner keeps its default position.
		for (String s : labels) {
			if (s.equals(snoozeFreqValue)) {
				snoozeIntervalSpinner.setSelection(reminderPosition);
				break;
			}
			reminderPosition++;
		}

		snoozeIntervalSpinner.setOnItemSelectedListener(snoozeIntervalListener);
		// The toggle listener is attached after the stored state is restored, so restoring it
		// does not run it.
		if (prefSettings.getBoolean("enable_incoming_service", false)) {
			toggleSwitchCall.setChecked(true);
		} else {
			toggleSwitchCall.setChecked(false);
		}
		toggleSwitchCall.setOnCheckedChangeListener(incomingEnableChangeListener);
	}

	CompoundButton.OnCheckedChangeListener incomingEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (prefSettings.getBoolean("demo_pref", true)
					&& !prefSettings.getBoolean(SKUType.REJECTED_INCOMING.toString(), false)) {
				// While gated, unchecking stores nothing; only a change to checked reacts.
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(RejectedIncomingSettingsScreen.this, SKUType.REJECTED_INCOMING);
				}
			} else {
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				if (!isChecked) {
					Logger.printMessage(TAG, "Rejected incoming DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_incoming_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name",
							"enable_incoming_service");
				} else {
					Logger.printMessage(TAG, "Rejected incoming Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_incoming_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name",
							"enable_incoming_service");
				}
				prefEditor.commit(); // Very important to save the preference
			}
		}
	};

	/**
	 * Custom listener for spinner item selection.
	 */
	public class SnoozeIntervalSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			((TextView) parent.getChildAt(0)).setTextColor(Color.rgb(249, 249, 249));
			String timeIntervalString = parent.getItemAtPosition(pos).toString();
			// The number must fit in the first two characters: a label starting "5 " trims to 5,
			// one starting "30" gives 30, and a three-digit value would keep only its first two
			// digits.
			Integer timeIntervalInt = Integer.parseInt(timeIntervalString.substring(0, 2).trim());
			// Any text after those two characters other than the seconds string counts as minutes,
			// so a label starting with 10 in a minutes unit stores 600.
			if (!timeIntervalString.substring(2, timeIntervalString.length()).trim().equals(getString(R.string.seconds))) {
				timeIntervalInt = timeIntervalInt * 60;
			}
			// Written under the key onCreate reads, so the choice is preselected next time.
			prefEditor.putInt("incoming_rejected_fequency", timeIntervalInt);
			prefEditor.commit();
		}

		public void onNothingSelected(AdapterView parent) {

		}
	}
}
