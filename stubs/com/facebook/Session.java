/*
 * Stand-in for the Facebook SDK's Session: plain, not the real sign-in service. It asks no one;
 * opening a session always succeeds, and the callback is told on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {

	/**
	 * Told each time the state of a session changes.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state;

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Makes a new session the active one and opens it.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			final StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				session.state = SessionState.OPENED;
				callback.call(session, session.state, null);
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * The stand-in starts no login screen, so no result belongs to it.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}
}
