/*
 * Popup for a rejected incoming call, built on BaseRejectedPopupActivity with the
 * REJECTED_INCOMING alert type. It adds the snooze-interval label and a line naming the contact
 * for the rejected number. It also caches the call in DataStore under an id derived from that
 * number and returns the id to the base class.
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

public class IncomingRejectedPopupScreen extends BaseRejectedPopupActivity {
	
	private static final String TAG = IncomingRejectedPopupScreen.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AlertType.REJECTED_INCOMING);
	}

	@Override
	protected void init() {
		super.init();

		Button snoozeTime = (Button) findViewById(R.id.btn_snooze_time);
		// The value is stored in seconds, default 300. Under 60 it shows as seconds; otherwise it
		// shows as whole minutes by integer division, so 300 gives 5 and 90 gives 1.
		int snoozeSeconds = prefSettings.getInt( "incoming_rejected_fequency", 300);
		snoozeTime.setText(snoozeSeconds < 60 ? getString(R.string.alert_time_seconds, snoozeSeconds)
				: getString(R.string.alert_time, snoozeSeconds/60));
	}
	
	@Override
	protected void doStuff() {
		TextView tvRejectedNumber = (TextView) findViewById(R.id.tv_outgoing_number);
		// Fills in the caller line before handing over to the base class's doStuff.
		tvRejectedNumber.setText(getString(R.string.incoming_call_failed, UtilityMethods.getName(this, rejectedCallData.getNumber())));

		super.doStuff();
	}

	@Override
	protected int saveCallInfoInCache() {
		
		Map<Integer, List<CallSmsData>> dataMap = DataStore.getDataList(AlertType.REJECTED_INCOMING);
		List<CallSmsData> dataList = new ArrayList<CallSmsData>();
		if(dataMap == null) {
			dataMap = new HashMap<Integer, List<CallSmsData>>();
		}
		// Each save stores a one-element list, replacing whatever list was held under the same id,
		// so only the latest call is kept for that id.
		dataList.add(rejectedCallData);
		
		Logger.printMessage( TAG, "****************Saving Rejected Call in Cache :- ", Logger.DEBUG);
		
		int uniqueSnoozeId = UtilityMethods.createUniqueSnoozeId(rejectedCallData.getNumber());
		
		dataMap.put(uniqueSnoozeId, dataList);
		DataStore.setDataList(AlertType.REJECTED_INCOMING, dataMap);
		
		return uniqueSnoozeId;
	}

}
