/*
 * Lets the user turn battery and signal alerts on or off and open each alert's settings screen. On
 * every resume, init reads the enable flags from the private prefs file, sets both switches from
 * them and then attaches the listeners. A switch listener either stores the new flag and starts or
 * stops the matching service, or, while demo_pref is true and the feature's SKU flag is unset,
 * calls disableAllPaid and shows the buy dialog. The settings handlers use the same gate before
 * opening BatterySettingsActivity or SignalSettingsActivity.
 */
package com.cybetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.cybetra.logger.Logger;
import com.cybetra.model.SKUType;
import com.cybetra.service.BatteryService;
import com.cybetra.service.SignalService;
import com.cybetra.utils.UtilityMethods;

import org.jraf.android.backport.switchwidget.Switch;

public class OtherAlertsActivity extends BaseActivity {
	private static final String TAG = OtherAlertsActivity.class.getSimpleName();

	/**
	 * Set in init, so every listener and click handler here depends on onResume having run first.
	 */
	private SharedPreferences prefSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_alerts_screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		prefSettings = getSharedPreferences("prefs", MODE_PRIVATE);

		// The listeners are attached after the stored state is applied, so applying it does not
		// run them as if the user had toggled the switch.
		toggleSwitchBattery = (Switch) findViewById(R.id.toggle_switch_battery);
		toggleSwitchSignal = (Switch) findViewById(R.id.toggle_switch_signal);

		// A missing key reads as false, so both switches start unchecked on first use.
		if (prefSettings.getBoolean("enable_battery_service", false)) {
			toggleSwitchBattery.setChecked(true);
		} else {
			toggleSwitchBattery.setChecked(false);
		}
		if (prefSettings.getBoolean("enable_signal_service", false)) {
			toggleSwitchSignal.setChecked(true);
		} else {
			toggleSwitchSignal.setChecked(false);
		}
		toggleSwitchBattery.setOnCheckedChangeListener(batteryEnableChangeListener);
		toggleSwitchSignal.setOnCheckedChangeListener(signalEnableChangeListener);
	}

	/**
	 * Gate shared by all four handlers here: demo_pref defaults to true and the SKU flag to false,
	 * so with neither key stored the buy dialog is shown instead of the settings screen.
	 */
	public void onClickBatterySetting(View v) {
		if (prefSettings.getBoolean("demo_pref", true)
				&& !prefSettings.getBoolean(SKUType.BATTERY.toString(), false)) {
			UtilityMethods.showBuyDialog(this, SKUType.BATTERY);
		} else {
			Intent mIntent = new Intent(this, BatterySettingsActivity.class);
			startActivity(mIntent);
		}
	}

	public void onClickSignalSetting(View v) {
		if (prefSettings.getBoolean("demo_pref", true)
				&& !prefSettings.getBoolean(SKUType.SIGNAL.toString(), false)) {
			UtilityMethods.showBuyDialog(this, SKUType.SIGNAL);
		} else {
			Intent mIntent = new Intent(this, SignalSettingsActivity.class);
			startActivity(mIntent);
		}
	}

	Switch toggleSwitchBattery, toggleSwitchSignal;

	CompoundButton.OnCheckedChangeListener batteryEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (prefSettings.getBoolean("demo_pref", true)
					&& !prefSettings.getBoolean(SKUType.BATTERY.toString(), false)) {
				// Unchecking while gated changes nothing stored, which lets disableAllPaid uncheck
				// this switch without side effects.
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(OtherAlertsActivity.this, SKUType.BATTERY);
				}
			} else {
				// On the unlocked path the stored flag and the start or stop request are issued
				// together, so the flag init reads back agrees with the last request made.
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				if (!isChecked) {
					Logger.printMessage(TAG, "Battery DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_battery_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name",
							"enable_battery_service");
					Intent mIntent = new Intent(getApplicationContext(), BatteryService.class);
					stopService(mIntent);
				} else {
					Logger.printMessage(TAG, "battery Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_battery_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name",
							"enable_battery_service");
					Intent mIntent = new Intent(getApplicationContext(), BatteryService.class);
					startService(mIntent);
				}
				// commit writes synchronously, so the flag is saved before the handler returns.
				prefEditor.commit();
			}

		}
	};
	/**
	 * Same flow as the battery listener, keyed on SKUType.SIGNAL, enable_signal_service and
	 * SignalService.
	 */
	CompoundButton.OnCheckedChangeListener signalEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (prefSettings.getBoolean("demo_pref", true)
					&& !prefSettings.getBoolean(SKUType.SIGNAL.toString(), false)) {
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(OtherAlertsActivity.this, SKUType.SIGNAL);
				}
			} else {
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				if (!isChecked) {
					Logger.printMessage(TAG, "Signal DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_signal_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name",
							"enable_signal_service");
					Intent signalIntent = new Intent(getApplicationContext(), SignalService.class);
					stopService(signalIntent);
				} else {
					Logger.printMessage(TAG, "Signal Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_signal_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name",
							"enable_signal_service");
					Intent signalIntent = new Intent(getApplicationContext(), SignalService.class);
					startService(signalIntent);
				}
				prefEditor.commit();
			}
		}
	};

	/**
	 * Posts to the calling thread's Handler a task that unchecks both switches about 200 ms later,
	 * outside the listener call that triggered it. Each setChecked(false) that changes a switch
	 * runs its listener with false: a gated feature ignores it, while an unlocked one stores false
	 * and stops its service.
	 */
	protected void disableAllPaid() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toggleSwitchBattery != null) {
					toggleSwitchBattery.setChecked(false);
				}
				if (toggleSwitchSignal != null) {
					toggleSwitchSignal.setChecked(false);
				}
			}
		}, 200);
	}

}
