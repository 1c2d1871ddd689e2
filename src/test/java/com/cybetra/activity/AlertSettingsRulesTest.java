/*
 * Checks the rules beneath the alert screens, using the same "prefs" file as the screens. A paid
 * button opens its screen only when the flag stored under its SKUType's toString() is true. A
 * spinner label is stored as seconds, and stored seconds select that label back. The signal
 * screen's vibration switch writes only its own key.
 */
package com.cybetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import com.cybetra.model.SKUType;
import com.cybetra.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules under the alert screens: the purchase lock, the spinner label to seconds conversion
 * and the signal screen's vibration key.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertSettingsRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs() {
		return app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Selects the spinner entry with this label and returns the seconds stored under the key. */
	private int select(Activity a, int spinnerId, String label, String key) {
		Spinner spinner = (Spinner) a.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(label)) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return prefs().getInt(key, -1);
	}

	@Test
	public void aPaidScreenStaysLockedUntilItsOwnProductIdFlagIsTrue() {
		MissedCallAlertsActivity calls = open(MissedCallAlertsActivity.class);
		// The incoming flag and the outgoing flag stored under name() are both expected to leave
		// the outgoing button locked, so this only holds if REJECTED_OUTGOING's name() and
		// toString() differ.
		prefs().edit().putBoolean(SKUType.REJECTED_INCOMING.toString(), true)
				.putBoolean(SKUType.REJECTED_OUTGOING.name(), true).commit();
		calls.findViewById(R.id.btn_outgoing_alert_settings).performClick();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Locked: one buy dialog is shown and no screen is started.
		assertEquals(null, shadowOf(calls).getNextStartedActivity());

		prefs().edit().putBoolean(SKUType.REJECTED_OUTGOING.toString(), true).commit();
		calls.findViewById(R.id.btn_outgoing_alert_settings).performClick();
		Intent next = shadowOf(calls).getNextStartedActivity();
		assertEquals(RejectedOutgoingSettingsScreen.class.getName(), next.getComponent().getClassName());
		// Unlocked: the screen starts and no further dialog is added.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void spinnerLabelsAreStoredAsSecondsAndStoredSecondsSelectTheirLabel() {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		// "15 seconds" is stored as 15 and "1 minute" as 60.
		assertEquals(15, select(home, R.id.spinner1, "15 seconds", "alarm_frequency"));
		assertEquals(60, select(home, R.id.spinner1, "1 minute", "alarm_frequency"));

		RejectedIncomingSettingsScreen incoming = open(RejectedIncomingSettingsScreen.class);
		// "60 minutes" becomes 60 × 60 = 3600 under the key as this screen spells it.
		assertEquals(3600, select(incoming, R.id.spinner2, "60 minutes", "incoming_rejected_fequency"));
		// Reading back works the other way: 60 selects "1 minute" and 600 selects "10 minutes" on
		// a newly opened screen.
		prefs().edit().putInt("incoming_rejected_fequency", 60).commit();
		assertEquals("1 minute", ((Spinner) open(RejectedIncomingSettingsScreen.class).findViewById(R.id.spinner2))
				.getSelectedItem());
		prefs().edit().putInt("incoming_rejected_fequency", 600).commit();
		assertEquals("10 minutes", ((Spinner) open(RejectedIncomingSettingsScreen.class).findViewById(R.id.spinner2))
				.getSelectedItem());
	}

	@Test
	public void signalVibrationToggleChangesTheSignalKeyOnly() {
		SignalSettingsActivity signal = open(SignalSettingsActivity.class);
		signal.findViewById(R.id.toggle_screen_on_vibration).performClick();
		// The default true means false proves the write; the SMS key, read with the same default,
		// must stay untouched.
		assertEquals(false, prefs().getBoolean(Constants.VIBRATION_MODE_SIGNAL, true));
		assertTrue(prefs().getBoolean(Constants.VIBRATION_MODE_SMS, true));
	}
}
