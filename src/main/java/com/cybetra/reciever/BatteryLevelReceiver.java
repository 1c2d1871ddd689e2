/*
 * Reads battery status broadcasts, converts the level to a percentage and compares it with the
 * stored threshold (default 25). While unplugged and with battery alerts enabled, it sends the
 * BATTERY_ALERT action once. The broadcast_available flag acts as a latch that is cleared after
 * sending and set again when the level rises above the threshold or a charger is plugged in.
 */
package com.cybetra.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class BatteryLevelReceiver extends BroadcastReceiver {
	SharedPreferences prefSettings;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefSettings = context.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		Bundle bundle = intent.getExtras();
		if(bundle ==null){
			return;
		}
		boolean present = intent.getBooleanExtra("present", false); 
		int plugged = intent.getIntExtra("plugged", -1); 
		int scale = intent.getIntExtra("scale", -1); 
		int rawlevel = intent.getIntExtra("level", -1); 
		int check_level = prefSettings.getInt("battery_level", 25);
		// Both the level and the scale default to -1 when missing, so unknown readings and an
		// absent battery are ignored.
		if (present  && rawlevel >= 0 && scale > 0) { 
			// For example, rawlevel 50 with scale 200 gives 25, and integer division truncates, so
			// 49.9 percent becomes 49.
			int level = rawlevel * 100 / scale; 
			
			if(level > check_level){
				SharedPreferences.Editor prefEditor = prefSettings.edit();
				prefEditor.putBoolean("broadcast_available", true);
				prefEditor.commit();
			}
			if(level <= check_level){
				
				// A plugged value of 0 means the device is running on battery.
				if(prefSettings.getBoolean("enable_battery_service", false) && (plugged ==0) && !prefSettings.getBoolean("battery_alert_alarm_on", false) && prefSettings.getBoolean("broadcast_available", false)){
					Intent mIntent = new Intent();
					mIntent.setAction("com.cybetra.service.action.BATTERY_ALERT");
					// setPackage keeps the broadcast inside this app, where AlarmResetReceiver
					// handles BATTERY_ALERT.
					mIntent.setPackage(context.getPackageName());
					context.sendBroadcast(mIntent);
					SharedPreferences.Editor prefEditor = prefSettings.edit();
					prefEditor.putBoolean("broadcast_available", false);
					prefEditor.commit();
				}	
				if(plugged !=0 ){
					// -1 is only the default for a missing extra, so only a real charger state
					// clears the alarm flag and rearms the latch.
					if(plugged != -1){
						SharedPreferences.Editor prefEditor = prefSettings.edit();
						prefEditor.putBoolean("battery_alert_alarm_on", false);
						prefEditor.putBoolean("broadcast_available", true);
						prefEditor.commit();
					}
				}
			}
		} 
	
	}
}
