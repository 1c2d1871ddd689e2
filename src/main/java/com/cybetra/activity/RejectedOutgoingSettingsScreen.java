/*
 * Settings screen for the failed outgoing call reminder, reusing the rejected_setting_screen
 * layout with its heading and subtext replaced by outgoing strings. onCreate preselects the snooze
 * spinner entry for the stored outgoing_rejected_fequency seconds and restores the switch from
 * enable_outgoing_service before attaching its listener. A spinner choice is parsed back to
 * seconds and stored under outgoing_rejected_fequency, the key OutgoingMissedPopupScreen reads for
 * its snooze label. The switch stores enable_outgoing_service, or, while demo_pref is true and the
 * REJECTED_OUTGOING SKU flag is unset, calls disableAllPaid and shows the buy dialog.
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
 * Wrapper class to display failed outgoing call setting screen.
 */
public class RejectedOutgoingSettingsScreen extends BaseSettingsActivity {

	protected static final String TAG = RejectedOutgoingSettingsScreen.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.rejected_setting_screen);
		super.onCreate(savedInstanceState, SettingsType.FAILED_OUTGOING);

		// The shared layout's texts are overwritten after super.onCreate so this screen reads as
		// the outgoing variant.
		TextView tvScreenOn = (TextView) findViewById(R.id.tv_screen_on);
		tvScreenOn.setText(R.string.outgoing_rejected_alert_settings);

		TextView tvMissedCallReminderSub = (TextView) findViewById(R.id.tv_missed_call_reminder_sub);
		tvMissedCallReminderSub.setText(R.string.miss_outgoing_reminder_subtext);

		Spinner snoozeIntervalSpinner = (Spinner) findViewById(R.id.spinner2);
		SnoozeIntervalSelectedListener snoozeIntervalListener = new SnoozeIntervalSelectedListener();

		ArrayAdapter<CharSequence> snoozeIntervalSpinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.snooze_interval_between_reminders, android.R.layout.simple_spinner_item);
		snoozeIntervalSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		snoozeIntervalSpinner.setAdapter(snoozeIntervalSpinnerAdapter);
		Integer countValue = prefSettings.getInt("outgoing_rejected_fequency", 300);

		String snoozeFreqValue;
		// Same label rebuild as the incoming screen: 120 seconds becomes 2 with the plural minutes
		// string, and 59 stays 59 with the seconds string.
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
		// Stops at the first equal label; reminderPosition counts every label checked before it,
		// so it is the index of the match.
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
		if (prefSettings.getBoolean("enable_outgoing_service", false)) {
			toggleSwitchCall.setChecked(true);
		} else {
			toggleSwitchCall.setChecked(false);
		}
		toggleSwitchCall.setOnCheckedChangeListener(outgoingEnableChangeListener);
	}

	CompoundButton.OnCheckedChangeListener outgoingEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (prefSettings.getBoolean("demo_pref", true)
					&& !prefSettings.getBoolean(SKUType.REJECTED_OUTGOING.toString(), false)) {
				// Turning the switch off while gated leaves the stored flag alone.
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(RejectedOutgoingSettingsScreen.this, SKUType.REJECTED_OUTGOING);
				}
			} else {
				// The unlocked path only records the flag and logs the event; no service is
				// started or stopped here.
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				if (!isChecked) {
					Logger.printMessage(TAG, "Rejected ougoing DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_outgoing_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name",
							"enable_outgoing_service");
				} else {
					Logger.printMessage(TAG, "Rejected ougoing Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_outgoing_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name",
							"enable_outgoing_service");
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
			// Reads the number from the first two characters, so a one-digit value needs a
			// following space for trim to remove, as in a label starting "5 ".
			Integer timeIntervalInt = Integer.parseInt(timeIntervalString.substring(0, 2).trim());
			// The remainder is compared with the seconds string; any other unit text, including
			// the singular minute, multiplies by 60, so a 1-minute label stores 60.
			if (!timeIntervalString.substring(2, timeIntervalString.length()).trim().equals(getString(R.string.seconds))) {
				timeIntervalInt = timeIntervalInt * 60;
			}
			prefEditor.putInt("outgoing_rejected_fequency", timeIntervalInt);
			prefEditor.commit();
		}

		public void onNothingSelected(AdapterView parent) {

		}
	}
}
