package com.cybetra.activity;

import android.os.Bundle;

import com.cybetra.model.SettingsType;

/**
 * Settings screen of the unread SMS alert: MissedCallSettingsActivity's screen with the switch
 * "enable_sms_service", contact filtering "enable_contact_filtering_sms", and the contact pages
 * opened for SMS.
 */
public class UnreadSmsSettingActivity extends MissedCallSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.unread_sms_setting_screen, SettingsType.UNREAD_SMS, "enable_sms_service",
				"enable_contact_filtering_sms", "com.cybetra.activity.action.FROM_SMS_SETTING");
	}
}
