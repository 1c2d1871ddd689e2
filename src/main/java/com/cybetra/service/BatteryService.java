package com.cybetra.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cybetra.logger.Logger;
import com.cybetra.reciever.BatteryLevelReceiver;

/**
 * Keeps BatteryLevelReceiver registered for the battery's level changes while it runs.
 * ACTION_BATTERY_CHANGED reaches only receivers registered in code, so the receiver cannot be
 * declared in the manifest. Stopping the service unregisters it.
 */
public class BatteryService extends Service {
	private static final String TAG = BatteryService.class.getSimpleName();

	private BatteryLevelReceiver batteryLevelReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.printMessage(TAG, "*****battery service started ", Logger.DEBUG);
		batteryLevelReceiver = new BatteryLevelReceiver();
		// The battery broadcast is sticky, so the current level is delivered at once as well.
		registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		Logger.printMessage(TAG, "*****battery service stopped ", Logger.DEBUG);
		unregisterReceiver(batteryLevelReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
