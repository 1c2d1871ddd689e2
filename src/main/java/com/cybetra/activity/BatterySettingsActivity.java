/*
 * Battery alert settings. A spinner stores the alert threshold as "battery_level" (default 25),
 * and a switch starts or stops BatteryService and stores the choice as "enable_battery_service".
 * While "demo_pref" is true and the BATTERY purchase flag is false, turning the switch on is
 * undone and a buy dialog is shown instead.
 */
package com.cybetra.activity;

import android.content.Intent;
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
import com.cybetra.service.BatteryService;
import com.cybetra.utils.UtilityMethods;

import org.jraf.android.backport.switchwidget.Switch;

public class BatterySettingsActivity extends BaseSettingsActivity {

	private static String TAG = BatterySettingsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which calls findViewById on this layout.
		setContentView(R.layout.battery_setting_screen);
		super.onCreate(savedInstanceState, SettingsType.BATTERY);
		Spinner batteryLevelSpinner = (Spinner) findViewById(R.id.spinner2);

		ArrayAdapter<CharSequence> batteryLevelSpinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.battery_level_array, android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		batteryLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		batteryLevelSpinner.setAdapter(batteryLevelSpinnerAdapter);

		Integer batteryLevel = prefSettings.getInt("battery_level", 25);

		String[] labels = getResources().getStringArray(R.array.battery_level_array);

		int levelPosition = 0;

		// Selects the label equal to the stored number, e.g. a stored 25 matches the label "25".
		// With no match, the spinner keeps its first entry.
		for (String s : labels) {
			if (s.equals(batteryLevel.toString())) {
				batteryLevelSpinner.setSelection(levelPosition);
				break;
			}
			levelPosition++;
		}

		batteryLevelSpinner.setOnItemSelectedListener(new BatteryLevelSelectedListener());

		// Replaces the base lookup of toggle_switch_call, so disableAllPaid unchecks this battery
		// switch.
		toggleSwitchCall = (Switch) findViewById(R.id.toggle_switch_battery);

		// The listener is attached after the stored state is restored, so restoring it neither
		// starts BatteryService again nor shows the buy dialog.
		if (prefSettings.getBoolean("enable_battery_service", false)) {
			toggleSwitchCall.setChecked(true);
		}
		else {
			toggleSwitchCall.setChecked(false);
		}
		toggleSwitchCall.setOnCheckedChangeListener(batteryEnableChangeListener);
	}

	public class BatteryLevelSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			((TextView) parent.getChildAt(0)).setTextColor(Color.rgb(249, 249, 249));

			String batteryLevelString = parent.getItemAtPosition(pos).toString();

			// The labels must be plain integers; any other label would make parseInt throw.
			Integer batteryLevelInt = Integer.parseInt(batteryLevelString);

			prefEditor.putInt("battery_level", batteryLevelInt);

			prefEditor.commit();
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}

	CompoundButton.OnCheckedChangeListener batteryEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (prefSettings.getBoolean("demo_pref", true)
					&& !prefSettings.getBoolean(SKUType.BATTERY.toString(), false)) {
				// Turning the switch off in this branch does nothing. So the delayed uncheck from
				// disableAllPaid re-enters this listener with isChecked false and writes no
				// preference.
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(BatterySettingsActivity.this, SKUType.BATTERY);
				}
			}
			else {
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				// Each branch writes the preference, logs the event and stops or starts the
				// service; one commit after the branch saves the value.
				if (isChecked == false) {
					Logger.printMessage(TAG, "Battery DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_battery_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name", "enable_battery_service");
					Intent mIntent = new Intent(getApplicationContext(), BatteryService.class);
					stopService(mIntent);
				}
				else {
					Logger.printMessage(TAG, "battery Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_battery_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name",
							"enable_battery_service");
					Intent mIntent = new Intent(getApplicationContext(), BatteryService.class);
					startService(mIntent);
				}
				prefEditor.commit();
			}
		}
	};
}
