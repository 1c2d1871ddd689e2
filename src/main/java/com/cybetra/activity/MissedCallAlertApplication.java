package com.cybetra.activity;

import android.app.Application;
import android.content.Context;

import com.android.util.cache.Cache;
import com.cybetra.db.DbManager;
import com.cybetra.logger.Logger;
import com.cybetra.model.DataStore;

/**
 * The application class the manifest names. It sets up what the rest of the app reads without
 * creating: DataStore's context and the DbManager.
 */
public class MissedCallAlertApplication extends Application {

	private static final String TAG = MissedCallAlertApplication.class.getSimpleName();

	/**
	 * The filter database that DbHelper opens.
	 */
	private static final String DATABASE_NAME = "CallRecorder.db";

	private static MissedCallAlertApplication instance;

	/**
	 * @return the running application; null before onCreate has run
	 */
	public static MissedCallAlertApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Cache's disk region and DataStore.getDensity read this context.
		DataStore.setAppContext(this);
		// The contact pages and CallReceiver only ever call DbManager.getInstance().
		DbManager.createInstance(this);
	}

	/**
	 * Factory reset: removes the "prefs" preferences (settings, purchases and the disk cache), the
	 * filter database and the memory cache, so the next start is as after install.
	 */
	public void clearApplicationData() {
		Logger.printMessage(TAG, "Clearing all stored data", Logger.DEBUG);
		getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().clear().commit();
		deleteDatabase(DATABASE_NAME);
		Cache.getInstance().clearCache();
	}
}
