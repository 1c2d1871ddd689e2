/*
 * Settings screen with one switch that turns the signal feature on or off. The switch starts in
 * the state stored under "enable_signal_service". Turning it on without a purchase, in demo mode,
 * calls disableAllPaid and shows the buy dialog, and nothing is saved. Otherwise each change saves
 * the new state, logs an analytics event, and starts or stops SignalService.
 */
package com.cybetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.cybetra.logger.Logger;
import com.cybetra.model.SKUType;
import com.cybetra.model.SettingsType;
import com.cybetra.service.SignalService;
import com.cybetra.utils.UtilityMethods;

import org.jraf.android.backport.switchwidget.Switch;

public class SignalSettingsActivity extends BaseSettingsActivity {

	private final static String TAG = SignalSettingsActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.signal_setting_screen);
		super.onCreate(savedInstanceState, SettingsType.SIGNAL);
		
		toggleSwitchCall = (Switch) findViewById(R.id.toggle_switch_signal);
		// The listener is attached after the saved state is applied, so showing it runs neither
		// the enable path nor the buy dialog.
				
		if(prefSettings.getBoolean("enable_signal_service", false)) {
			toggleSwitchCall.setChecked(true);
		}
		else {
			toggleSwitchCall.setChecked(false);
		}
		toggleSwitchCall.setOnCheckedChangeListener(signalEnableChangeListener);
	}
	
	CompoundButton.OnCheckedChangeListener signalEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// "demo_pref" defaults to true and the SIGNAL purchase flag to false, so with neither
			// stored the buy path is taken. Turning the switch off in this mode does nothing.
			if (prefSettings.getBoolean("demo_pref", true) && !prefSettings.getBoolean(SKUType.SIGNAL.toString(), false)) {
				
				if(isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(SignalSettingsActivity.this, SKUType.SIGNAL);
				}
			} else {
				
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				
				if (!isChecked) {
					Logger.printMessage(TAG, "Signal DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_signal_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name", "enable_signal_service");
					
					Intent signalIntent = new Intent(getApplicationContext(), SignalService.class);
					stopService(signalIntent);
				}
				else {
					Logger.printMessage(TAG, "Signal Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_signal_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name", "enable_signal_service");
					
					Intent signalIntent = new Intent(getApplicationContext(), SignalService.class);
					startService(signalIntent);
				}
				
				// commit() writes the preference synchronously, after the service has been started
				// or stopped.
				prefEditor.commit();
			}
		}
	};
}
