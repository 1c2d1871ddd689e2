/*
 * Shows the reminder popup for an outgoing call that failed, running the base rejected-popup flow
 * with AlertType.REJECTED_OUTGOING. init adds the snooze interval label, doStuff names the contact
 * before the base work runs, and saveCallInfoInCache files the call in DataStore under a snooze id
 * derived from its number.
 */
package com.cybetra.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cybetra.logger.Logger;
import com.cybetra.model.AlertType;
import com.cybetra.model.CallSmsData;
import com.cybetra.model.DataStore;
import com.cybetra.utils.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class to display failed outgoing call reminder popup.
 */
public class OutgoingMissedPopupScreen extends BaseRejectedPopupActivity {

	private static final String TAG = OutgoingMissedPopupScreen.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AlertType.REJECTED_OUTGOING);
	}

	@Override
	protected void init() {
		super.init();
		Button snoozeTime = (Button) findViewById(R.id.btn_snooze_time);
		// Stored in seconds, default 300. Integer division shows whole minutes: 300 gives 5 and 90
		// gives 1. Under a minute the seconds are shown.
		int snoozeSeconds = prefSettings.getInt("outgoing_rejected_fequency", 300);
		snoozeTime.setText(snoozeSeconds < 60 ? getString(R.string.alert_time_seconds, snoozeSeconds)
				: getString(R.string.alert_time, snoozeSeconds / 60));
	}

	@Override
	protected void doStuff() {
		TextView rejectedCallStatement = (TextView) findViewById(R.id.tv_outgoing_number);
		rejectedCallStatement.setText(getString(R.string.outgoing_call_failed,
				UtilityMethods.getName(this, rejectedCallData.getNumber())));
		super.doStuff();
	}

	@Override
	protected int saveCallInfoInCache() {
		Map<Integer, List<CallSmsData>> dataMap = DataStore.getDataList(AlertType.REJECTED_OUTGOING);
		// A fresh one-element list on each save: putting it under the id replaces any earlier
		// entry for the same id instead of adding to it.
		List<CallSmsData> dataList = new ArrayList<CallSmsData>();

		// No stored map means there is no outgoing entry yet, so an empty map is started.
		if (dataMap == null)
			dataMap = new HashMap<Integer, List<CallSmsData>>();
		dataList.add(rejectedCallData);
		Logger.printMessage(TAG, "****************Saving Rejected Call in Cache :- ", Logger.DEBUG);
		int uniqueSnoozeId = UtilityMethods.createUniqueSnoozeId(rejectedCallData.getNumber());
		dataMap.put(uniqueSnoozeId, dataList);
		DataStore.setDataList(AlertType.REJECTED_OUTGOING, dataMap);
		return uniqueSnoozeId;
	}
}
