package com.cybetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.cybetra.model.SKUType;
import com.cybetra.model.SettingsType;
import com.cybetra.utils.UtilityMethods;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Settings screen of the missed call alert: its switch "enable_missedcall_service" (free), the
 * vibration, blink, sound and tone rows of BaseSettingsActivity, and contact filtering (paid),
 * whose button opens ContactViewActivity for calls. CallReceiver reads both switches.
 * UnreadSmsSettingActivity is the same screen with the SMS keys.
 */
public class MissedCallSettingsActivity extends BaseSettingsActivity {

	protected Switch toggleSwitchContactFilter;

	private String alertKey, contactFilterKey, contactAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.missed_call_setting_screen, SettingsType.MISSED_CALL, "enable_missedcall_service",
				"enable_contact_filtering_missed", "com.cybetra.activity.action.FROM_PHONE_SETTING");
	}

	protected void onCreate(Bundle savedInstanceState, int layoutId, SettingsType type, String alertKey,
			String contactFilterKey, String contactAction) {
		this.alertKey = alertKey;
		this.contactFilterKey = contactFilterKey;
		this.contactAction = contactAction;
		// Must come before super.onCreate, which finds the toggle views in this layout.
		setContentView(layoutId);
		super.onCreate(savedInstanceState, type);

		toggleSwitchContactFilter = (Switch) findViewById(R.id.toggle_switch_contact_filter);

		// The stored states are shown before the listeners are attached, so showing them stores
		// nothing and offers no purchase. The alert is on until the user turns it off.
		toggleSwitchCall.setChecked(prefSettings.getBoolean(alertKey, true));
		toggleSwitchContactFilter.setChecked(prefSettings.getBoolean(contactFilterKey, false));

		toggleSwitchCall.setOnCheckedChangeListener(alertEnableChangeListener);
		toggleSwitchContactFilter.setOnCheckedChangeListener(contactFilterEnableChangeListener);
	}

	/**
	 * Opens the contact pages for calls or SMS, or the buy dialog while contact filtering is locked.
	 */
	public void onClickSelectContacts(View v) {
		if (MissedCallAlertsActivity.isLocked(prefSettings, SKUType.CONTACT_FILTERING)) {
			UtilityMethods.showBuyDialog(this, SKUType.CONTACT_FILTERING);
		} else {
			Intent mIntent = new Intent(this, ContactViewActivity.class);
			mIntent.setAction(contactAction);
			startActivity(mIntent);
		}
	}

	CompoundButton.OnCheckedChangeListener alertEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MissedCallAlertsActivity.storeEnabled(prefSettings, alertKey, isChecked);
		}
	};

	CompoundButton.OnCheckedChangeListener contactFilterEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// While locked only a check reacts: it springs back and offers the purchase. The
			// uncheck that follows writes nothing.
			if (MissedCallAlertsActivity.isLocked(prefSettings, SKUType.CONTACT_FILTERING)) {
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(MissedCallSettingsActivity.this, SKUType.CONTACT_FILTERING);
				}
			} else {
				MissedCallAlertsActivity.storeEnabled(prefSettings, contactFilterKey, isChecked);
			}
		}
	};

	/**
	 * The alert switch here is free, so only the contact filtering switch springs back, 200 ms
	 * later, after the check event being handled has finished.
	 */
	@Override
	protected void disableAllPaid() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitchContactFilter.setChecked(false);
			}
		}, 200L);
	}
}
