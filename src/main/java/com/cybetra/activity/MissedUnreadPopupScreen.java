package com.cybetra.activity;

import android.os.Bundle;

/**
 * Popup for missed calls, unread SMS and the other pending alerts; the base class reads them from
 * "prefs" and is handed the action that removes the missed/unread alarm.
 */
public class MissedUnreadPopupScreen extends BasePopupScreen {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, "com.cybetra.service.action.REMOVE_ALARM");
	}
}
