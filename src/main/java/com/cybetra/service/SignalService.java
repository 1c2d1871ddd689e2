package com.cybetra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cybetra.logger.Logger;

/**
 * Follows the phone's signal strength while it runs. When the signal falls to a low level (poor or
 * none), the signal alert is switched on and no signal alarm is running, it sends SIGNAL_ALERT to
 * this package, which AlarmResetReceiver turns into the alarm. It alerts once per drop: the latch
 * is armed again only when the signal comes back above the low level, as BatteryLevelReceiver does
 * with "broadcast_available".
 */
public class SignalService extends Service {
	private static final String TAG = SignalService.class.getSimpleName();

	private TelephonyManager telephonyManager;

	private SharedPreferences prefSettings;

	/**
	 * Armed while a drop may alert; cleared when the alert is sent.
	 */
	private boolean alertAvailable = true;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.printMessage(TAG, "*****signal service started ", Logger.DEBUG);
		prefSettings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	@Override
	public void onDestroy() {
		Logger.printMessage(TAG, "*****signal service stopped ", Logger.DEBUG);
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	PhoneStateListener signalListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			int level = signalStrength.getLevel();
			Logger.printMessage(TAG, "Signal level :- " + level, Logger.DEBUG);

			if (level > CellSignalStrength.SIGNAL_STRENGTH_POOR) {
				alertAvailable = true;
			}
			else if (alertAvailable && prefSettings.getBoolean("enable_signal_service", false)
					&& !prefSettings.getBoolean("signal_alert_alarm_on", false)) {
				Intent mIntent = new Intent();
				mIntent.setAction("com.cybetra.service.action.SIGNAL_ALERT");
				mIntent.setPackage(getPackageName());
				sendBroadcast(mIntent);
				alertAvailable = false;
			}
		}
	};
}
