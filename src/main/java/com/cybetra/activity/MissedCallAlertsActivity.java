package com.cybetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.cybetra.logger.Logger;
import com.cybetra.model.SKUType;
import com.cybetra.utils.UtilityMethods;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Screen with the missed call, rejected incoming and failed outgoing alert switches, each with a
 * button to its settings screen. The missed call alert is free; the other two are locked until
 * bought and offer the purchase instead.
 */
public class MissedCallAlertsActivity extends BaseActivity {
	private static final String TAG = MissedCallAlertsActivity.class.getSimpleName();

	private SharedPreferences prefSettings;

	Switch toggleSwitchMissedCall, toggleSwitchIncoming, toggleSwitchOutgoing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missed_call_alerts_screen);
		prefSettings = getSharedPreferences("prefs", MODE_PRIVATE);

		toggleSwitchMissedCall = (Switch) findViewById(R.id.toggle_switch_missed_call);
		toggleSwitchIncoming = (Switch) findViewById(R.id.toggle_switch_incoming);
		toggleSwitchOutgoing = (Switch) findViewById(R.id.toggle_switch_outgoing);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the switches pick up changes made on the settings screens or
		// after a purchase.
		init();
	}

	/**
	 * Shows the stored states. The listeners are attached only afterwards, so showing a state
	 * stores nothing and offers no purchase.
	 */
	private void init() {
		toggleSwitchMissedCall.setOnCheckedChangeListener(null);
		toggleSwitchIncoming.setOnCheckedChangeListener(null);
		toggleSwitchOutgoing.setOnCheckedChangeListener(null);

		// The missed call alert is on until the user turns it off, as CallReceiver reads it.
		toggleSwitchMissedCall.setChecked(prefSettings.getBoolean("enable_missedcall_service", true));
		toggleSwitchIncoming.setChecked(prefSettings.getBoolean("enable_incoming_service", false));
		toggleSwitchOutgoing.setChecked(prefSettings.getBoolean("enable_outgoing_service", false));

		toggleSwitchMissedCall.setOnCheckedChangeListener(missedCallEnableChangeListener);
		toggleSwitchIncoming.setOnCheckedChangeListener(incomingEnableChangeListener);
		toggleSwitchOutgoing.setOnCheckedChangeListener(outgoingEnableChangeListener);
	}

	/**
	 * A feature is locked while "demo_pref" is true (also the default when unset) and its SKU flag
	 * is not true. The other alert screens ask here too.
	 */
	static boolean isLocked(SharedPreferences prefSettings, SKUType skuType) {
		return prefSettings.getBoolean("demo_pref", true) && !prefSettings.getBoolean(skuType.toString(), false);
	}

	public void onClickMissedCallSetting(View v) {
		startActivity(new Intent(this, MissedCallSettingsActivity.class));
	}

	public void onClickIncomingSetting(View v) {
		if (isLocked(prefSettings, SKUType.REJECTED_INCOMING)) {
			UtilityMethods.showBuyDialog(this, SKUType.REJECTED_INCOMING);
		} else {
			startActivity(new Intent(this, RejectedIncomingSettingsScreen.class));
		}
	}

	public void onClickOutgoingSetting(View v) {
		if (isLocked(prefSettings, SKUType.REJECTED_OUTGOING)) {
			UtilityMethods.showBuyDialog(this, SKUType.REJECTED_OUTGOING);
		} else {
			startActivity(new Intent(this, RejectedOutgoingSettingsScreen.class));
		}
	}

	/**
	 * Stores the switch's state under the given key, committed at once. The other alert screens
	 * store here too.
	 */
	static void storeEnabled(SharedPreferences prefSettings, String key, boolean isChecked) {
		Logger.printMessage(TAG, key + (isChecked ? " Enabled" : " DISABLED"), Logger.DEBUG);
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		prefEditor.putBoolean(key, isChecked);
		prefEditor.commit();
		UtilityMethods.logFlurryEvent(isChecked ? "event_feature_enabled" : "event_feature_disabled",
				"key_feature_name", key);
	}

	CompoundButton.OnCheckedChangeListener missedCallEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			storeEnabled(prefSettings, "enable_missedcall_service", isChecked);
		}
	};

	CompoundButton.OnCheckedChangeListener incomingEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// While locked only a check reacts: it springs back and offers the purchase. The
			// uncheck that follows writes nothing.
			if (isLocked(prefSettings, SKUType.REJECTED_INCOMING)) {
				if (isChecked) {
					disableSwitch(toggleSwitchIncoming);
					UtilityMethods.showBuyDialog(MissedCallAlertsActivity.this, SKUType.REJECTED_INCOMING);
				}
			} else {
				storeEnabled(prefSettings, "enable_incoming_service", isChecked);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener outgoingEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isLocked(prefSettings, SKUType.REJECTED_OUTGOING)) {
				if (isChecked) {
					disableSwitch(toggleSwitchOutgoing);
					UtilityMethods.showBuyDialog(MissedCallAlertsActivity.this, SKUType.REJECTED_OUTGOING);
				}
			} else {
				storeEnabled(prefSettings, "enable_outgoing_service", isChecked);
			}
		}
	};

	/**
	 * Unchecks the locked switch 200 ms later, after the check event being handled has finished,
	 * so it springs back off.
	 */
	protected void disableSwitch(final Switch toggleSwitch) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitch.setChecked(false);
			}
		}, 200);
	}
}
