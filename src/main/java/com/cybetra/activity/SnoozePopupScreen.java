/*
 * Snooze popup: passes the remove-snooze-alarm action to the base popup and, in getData, fills the
 * base popup's call, SMS and mail fields from DataStore's snooze entries for the intent's unique
 * id.
 */
package com.cybetra.activity;

import android.os.Bundle;

import com.cybetra.logger.Logger;
import com.cybetra.model.AlertType;
import com.cybetra.model.CallSmsData;
import com.cybetra.model.DataStore;

import java.util.List;

public class SnoozePopupScreen extends BasePopupScreen {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, "com.cybetra.service.action.REMOVE_SNOOZE_ALARM");
	}
	
	protected void getData() {
		
		Logger.printMessage("Snooze Pop up Screen", "filling snooze call data", Logger.DEBUG);
		
		tvPopUpHeading.setText(getString(R.string.snooze_heading));
		
		Logger.printMessage("Snooze Pop up Screen", "Unique id :- " + gIntent.getIntExtra("snooze_unique_id", 0) , Logger.DEBUG);
		
		// A missing "snooze_unique_id" extra gives id 0.
		List<CallSmsData> dataList = DataStore.getDataListById(AlertType.SNOOZE, gIntent.getIntExtra("snooze_unique_id", 0));

		// For calls and SMS, the last entry's number and time win and every entry adds one to the
		// count. Any other type stores a label name in the time field and a count in the number
		// field; parseInt throws NumberFormatException if that count is not numeric.
		for(CallSmsData data : dataList) {
			if(data.getAlertType().equals(AlertType.CALL)) {
				missedCallNumber = data.getNumber();
				missedCallTime = data.getTime();
				missedCallCount++;
			} else if(data.getAlertType().equals(AlertType.SMS)) {
				unreadSmsNumber = data.getNumber();
				unreadSmsTime = data.getTime();
				unreadSmsCount++;
			} else {
				unreadMailLabelName = data.getTime();
				unreadMailLabelCount = Integer.parseInt(data.getNumber());
			}
		}
	}
}
