package com.cybetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.cybetra.model.SKUType;
import com.cybetra.service.MailAndChatService;
import com.cybetra.utils.UtilityMethods;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Screen with the unread SMS and unread mail alert switches, each with a button to its settings
 * screen. The SMS alert is free; the mail alert is locked until bought and offers the purchase
 * instead.
 */
public class UnreadTextAlertsActivity extends BaseActivity {
	private SharedPreferences prefSettings;

	Switch toggleSwitchSms, toggleSwitchMail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unread_text_alerts_screen);
		prefSettings = getSharedPreferences("prefs", MODE_PRIVATE);

		toggleSwitchSms = (Switch) findViewById(R.id.toggle_switch_sms);
		toggleSwitchMail = (Switch) findViewById(R.id.toggle_switch_mail);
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
		toggleSwitchSms.setOnCheckedChangeListener(null);
		toggleSwitchMail.setOnCheckedChangeListener(null);

		// The SMS alert is on until the user turns it off, as CallReceiver reads it.
		toggleSwitchSms.setChecked(prefSettings.getBoolean("enable_sms_service", true));
		toggleSwitchMail.setChecked(prefSettings.getBoolean("enable_unread_mail_service", false));

		toggleSwitchSms.setOnCheckedChangeListener(smsEnableChangeListener);
		toggleSwitchMail.setOnCheckedChangeListener(mailEnableChangeListener);
	}

	public void onClickSmsSetting(View v) {
		startActivity(new Intent(this, UnreadSmsSettingActivity.class));
	}

	public void onClickMailSetting(View v) {
		if (MissedCallAlertsActivity.isLocked(prefSettings, SKUType.UNREAD_EMAIL)) {
			UtilityMethods.showBuyDialog(this, SKUType.UNREAD_EMAIL);
		} else {
			startActivity(new Intent(this, MailSettingsActivity.class));
		}
	}

	CompoundButton.OnCheckedChangeListener smsEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MissedCallAlertsActivity.storeEnabled(prefSettings, "enable_sms_service", isChecked);
		}
	};

	CompoundButton.OnCheckedChangeListener mailEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// While locked only a check reacts: it springs back and offers the purchase. The
			// uncheck that follows writes nothing.
			if (MissedCallAlertsActivity.isLocked(prefSettings, SKUType.UNREAD_EMAIL)) {
				if (isChecked) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toggleSwitchMail.setChecked(false);
						}
					}, 200);
					UtilityMethods.showBuyDialog(UnreadTextAlertsActivity.this, SKUType.UNREAD_EMAIL);
				}
			} else {
				MissedCallAlertsActivity.storeEnabled(prefSettings, "enable_unread_mail_service", isChecked);
				MailAndChatService.setPolling(UnreadTextAlertsActivity.this, isChecked);
			}
		}
	};
}
