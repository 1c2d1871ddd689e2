package com.cybetra.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cybetra.logger.Logger;
import com.cybetra.model.DataStore;
import com.cybetra.model.LabelInfo;
import com.cybetra.model.SKUType;
import com.cybetra.model.SettingsType;
import com.cybetra.service.MailAndChatService;
import com.cybetra.utils.UtilityMethods;

import java.util.ArrayList;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Settings screen for the unread mail alert. Its switch stores "enable_unread_mail_service" and
 * schedules or cancels MailAndChatService; below it the labels of the phone's Google accounts are
 * listed with check boxes, and the checked ones are the labels the service watches.
 */
public class MailSettingsActivity extends BaseSettingsActivity {

	private static final String TAG = MailSettingsActivity.class.getSimpleName();

	private static final String LABELS_URI = "content://com.google.android.gm/%s/labels";

	/**
	 * The labels checked on this screen, kept with DataStore.setLabelNameList.
	 */
	private ArrayList<LabelInfo> chosenLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which finds the toggle views in this layout.
		setContentView(R.layout.mail_setting_screen);
		super.onCreate(savedInstanceState, SettingsType.MISSED_EMAIL);

		chosenLabels = new ArrayList<LabelInfo>();
		if (DataStore.getLabelNameList() != null) {
			chosenLabels.addAll(DataStore.getLabelNameList());
		}
		showLabels();

		// Reassigned so disableAllPaid unchecks the mail switch.
		toggleSwitchCall = (Switch) findViewById(R.id.toggle_switch_mail);

		// The listener is attached after the stored state is restored, so restoring it neither
		// schedules MailAndChatService again nor shows the buy dialog.
		if (prefSettings.getBoolean("enable_unread_mail_service", false)) {
			toggleSwitchCall.setChecked(true);
		}
		else {
			toggleSwitchCall.setChecked(false);
		}
		toggleSwitchCall.setOnCheckedChangeListener(mailEnableChangeListener);
	}

	/**
	 * Adds a check box for each label the mail app reports for each Google account, checked when
	 * the label is among the chosen ones, and keeps the account names.
	 */
	private void showLabels() {
		LinearLayout llLabels = (LinearLayout) findViewById(R.id.ll_labels);
		List<String> accountNames = new ArrayList<String>();

		for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
			accountNames.add(account.name);
			Cursor cursor = getContentResolver().query(Uri.parse(String.format(LABELS_URI, account.name)),
					new String[] { "name", "numUnreadConversations" }, null, null, null);
			if (cursor == null) {
				continue;
			}
			while (cursor.moveToNext()) {
				LabelInfo label = new LabelInfo();
				label.setAccountName(account.name);
				label.setLabelName(cursor.getString(cursor.getColumnIndex("name")));
				label.setUnreadCount(cursor.getInt(cursor.getColumnIndex("numUnreadConversations")));

				CheckBox cbLabel = new CheckBox(this);
				cbLabel.setText(label.getLabelName() + " (" + account.name + ")");
				cbLabel.setChecked(chosenLabels.contains(label));
				cbLabel.setOnCheckedChangeListener(new LabelCheckedListener(label));
				llLabels.addView(cbLabel);
			}
			cursor.close();
		}
		DataStore.setAccountNameList(accountNames);
	}

	/**
	 * Adds its label to the chosen ones when checked and removes it when unchecked, storing the
	 * list at once.
	 */
	private class LabelCheckedListener implements CompoundButton.OnCheckedChangeListener {

		private final LabelInfo label;

		LabelCheckedListener(LabelInfo label) {
			this.label = label;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// LabelInfo equals by account and name, whatever the unread count.
			if (isChecked && !chosenLabels.contains(label)) {
				chosenLabels.add(label);
			}
			else if (!isChecked) {
				chosenLabels.remove(label);
			}
			Logger.printMessage(TAG, "Labels chosen :- " + chosenLabels.size(), Logger.DEBUG);
			DataStore.setLabelNameList(chosenLabels);
		}
	}

	CompoundButton.OnCheckedChangeListener mailEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// While the UNREAD_EMAIL SKU is not bought in demo mode, switching on is reverted and
			// the buy dialog shown, and switching off changes nothing.
			if (prefSettings.getBoolean("demo_pref", true)
					&& !prefSettings.getBoolean(SKUType.UNREAD_EMAIL.toString(), false)) {
				if (isChecked) {
					disableAllPaid();
					UtilityMethods.showBuyDialog(MailSettingsActivity.this, SKUType.UNREAD_EMAIL);
				}
			}
			else {
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				if (isChecked == false) {
					Logger.printMessage(TAG, "Mail DISABLED", Logger.DEBUG);
					prefEditor.putBoolean("enable_unread_mail_service", false);
					UtilityMethods.logFlurryEvent("event_feature_disabled", "key_feature_name",
							"enable_unread_mail_service");
				}
				else {
					Logger.printMessage(TAG, "Mail Enabled", Logger.DEBUG);
					prefEditor.putBoolean("enable_unread_mail_service", true);
					UtilityMethods.logFlurryEvent("event_feature_enabled", "key_feature_name",
							"enable_unread_mail_service");
				}
				prefEditor.commit();
				MailAndChatService.setPolling(MailSettingsActivity.this, isChecked);
			}
		}
	};
}
