package com.cybetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.cybetra.activity.OtherAlertsActivity;
import com.cybetra.activity.SignalSettingsActivity;
import com.cybetra.activity.R;
import com.cybetra.model.SKUType;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billingstub.BillingStandIn;

/**
 * Buying a locked feature through the buy dialog and InAppPurchaseUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	@After
	public void backToUnpaid() {
		BillingStandIn.paid = false;
	}

	@Test
	public void buyButtonOpensPurchaseWhichAnswersUnpaidAndSwitchStaysLocked() {
		OtherAlertsActivity screen = Robolectric.buildActivity(OtherAlertsActivity.class).setup().get();
		CompoundButton battery = (CompoundButton) screen.findViewById(R.id.toggle_switch_battery);

		battery.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_yes).performClick();
		IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(InAppPurchaseUtil.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(SKUType.BATTERY, buy.intent.getSerializableExtra("feature_name"));

		InAppPurchaseUtil purchase = Robolectric.buildActivity(InAppPurchaseUtil.class, buy.intent).setup().get();
		assertTrue(purchase.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
		assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains(SKUType.BATTERY.toString()));

		shadowOf(screen).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(battery.isChecked());
		assertFalse(prefs().getBoolean("enable_battery_service", false));
	}

	/**
	 * The stand-in is set to paid here, by test code; the app never does that. The result goes
	 * back to a settings screen, whose onActivityResult reads the result intent.
	 */
	@Test
	public void paidAnswerUnlocksTheFeature() {
		BillingStandIn.paid = true;
		SignalSettingsActivity screen = Robolectric.buildActivity(SignalSettingsActivity.class).setup().get();
		CompoundButton signal = (CompoundButton) screen.findViewById(R.id.toggle_switch_signal);
		signal.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_yes).performClick();
		IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();

		InAppPurchaseUtil purchase = Robolectric.buildActivity(InAppPurchaseUtil.class, buy.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
		assertTrue(prefs().getBoolean(SKUType.SIGNAL.toString(), false));
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString()
				.contains("event_feature_bought {key_feature_name=missed_call_feature_signal}"));

		shadowOf(screen).receiveResult(buy.intent, Activity.RESULT_OK, shadowOf(purchase).getResultIntent());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		signal.performClick();
		assertTrue(signal.isChecked());
		assertTrue(prefs().getBoolean("enable_signal_service", false));
	}
}
