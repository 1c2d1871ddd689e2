/*
 * Covers three alert sources that all feed the same MissedandUnreadAlarmService alarm and popup.
 * BatteryService reacts to sticky battery broadcasts, SignalService reacts to TelephonyManager
 * signal changes, and MailAndChatService polls the mail label provider on its own alarm. A feature
 * is unlocked by writing its SKU flag into "prefs", and its settings screen switch then starts the
 * service or schedules the poll. The path checked is: a condition arms the alarm, fireAlarm runs
 * it, nextActivity returns the popup, and the popup shows only that source's row. removeAlarm
 * between steps lets each later alarmOn reflect only alerts raised after it.
 */
package com.cybetra.service;

import static com.cybetra.service.DevicePhone.alarmFor;
import static com.cybetra.service.DevicePhone.app;
import static com.cybetra.service.DevicePhone.fireAlarm;
import static com.cybetra.service.DevicePhone.nextActivity;
import static com.cybetra.service.DevicePhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybetra.activity.BatterySettingsActivity;
import com.cybetra.activity.MailSettingsActivity;
import com.cybetra.activity.MissedUnreadPopupScreen;
import com.cybetra.activity.R;
import com.cybetra.activity.SignalSettingsActivity;
import com.cybetra.model.SKUType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import devicestub.GmailLabelsProvider;

/**
 * Low battery, low signal and unread mail alerts, each unlocked the way a purchase
 * would: the SKU's flag in "prefs", put there by the test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySignalMailAlertTest {

	/**
	 * The account name is used both for AccountManager and in the label URI path, so the
	 * provider's rows belong to that account.
	 */
	private static final String ACCOUNT = "me@example.com";

	private static final Uri LABELS = Uri.parse("content://com.google.android.gm/" + ACCOUNT + "/labels");

	/**
	 * Writes the flag under the SKU's toString key, the same key the app reads for a purchase.
	 */
	private static void unlock(SKUType sku) {
		prefs().edit().putBoolean(sku.toString(), true).commit();
	}

	/** The screen's switch is turned on by the user. */
	private static void switchOn(Activity screen, int id) {
		((CompoundButton) screen.findViewById(id)).setChecked(true);
		// Lets the switch's listener, and anything it posts, run before the caller checks starts
		// and alarms.
		ShadowLooper.idleMainLooper();
	}

	private static void assertServiceStarted(Class<?> service) {
		assertEquals(service.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * True while an alarm targeting the popup service is scheduled.
	 */
	private static boolean alarmOn() {
		return alarmFor(MissedandUnreadAlarmService.class) != null;
	}

	/** The popup's alert is dismissed, as its dismiss button does. */
	private static void removeAlarm() {
		// Clears the pending alert, so a later alarmOn reflects only alerts raised after this
		// point.
		app().sendBroadcast(new Intent("com.cybetra.service.action.REMOVE_ALARM"));
		ShadowLooper.idleMainLooper();
	}

	/** The system's battery broadcast; plugged 0 is battery power. */
	private static void battery(int level, int plugged) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		// With scale 100, level is the percentage itself. Sticky, so a receiver registered later
		// still gets the current state.
		app().sendStickyBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** The phone's signal changes to this GSM strength (dBm): -60 is good, -120 none. */
	private static void signal(SignalService service, int rssi) {
		TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
		// Builds a SignalStrength with a single GSM cell. The shadow hands it to whatever the
		// service registered with TelephonyManager.
		shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
						CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build()))
				.build());
		ShadowLooper.idleMainLooper();
	}

	/** With no call or SMS pending, their rows and the line between them stay hidden. */
	private static void assertOnlyItsRowShows(Activity popup) {
		assertEquals(View.GONE, popup.findViewById(R.id.missed_call_layout).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.missed_sms_layout).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.iv_line_betwen_views).getVisibility());
	}

	@Test
	public void lowBatteryOnBatteryPowerShowsThePopupsBatteryLine() {
		unlock(SKUType.BATTERY);
		Activity screen = Robolectric.buildActivity(BatterySettingsActivity.class).setup().get();
		switchOn(screen, R.id.toggle_switch_battery);
		assertServiceStarted(BatteryService.class);
		// Robolectric records startService without running the service, so it is built and created
		// here to receive broadcasts.
		Robolectric.buildService(BatteryService.class).create();

		// At 80% no alert is raised. At 25% on battery power the alarm is armed.
		battery(80, 0);
		assertFalse(alarmOn());
		battery(25, 0);
		// Running the armed alarm's service is what opens the popup.
		fireAlarm(MissedandUnreadAlarmService.class);

		Activity popup = nextActivity(MissedUnreadPopupScreen.class);
		TextView line = (TextView) popup.findViewById(R.id.tv_battery_level);
		assertEquals(View.VISIBLE, line.getVisibility());
		assertTrue(line.getText().toString().contains("25"));
		assertOnlyItsRowShows(popup);
	}

	@Test
	public void batteryAlertsOncePerDropOnBatteryPowerWhileTheServiceRuns() {
		prefs().edit().putBoolean("enable_battery_service", true).commit();
		// Enabled through the flag directly. The controller is kept so the service can be
		// destroyed at the end.
		ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();

		battery(80, 0);
		battery(20, 0);
		assertTrue(alarmOn());
		removeAlarm();
		battery(19, 0);
		// 20 armed an alert. 19 is still in the same drop, so no new alarm is set.
		assertFalse("no second alert in the same drop", alarmOn());

		// Rising to 30 ends the drop, so the next fall to 20 alerts again.
		battery(30, 0);
		battery(20, 0);
		assertTrue("rising above the level arms it again", alarmOn());
		removeAlarm();

		// At 20 on AC power there is no alert. Unplugging while already low at 19 then alerts.
		battery(20, BatteryManager.BATTERY_PLUGGED_AC);
		assertFalse("no alert while charging", alarmOn());
		battery(19, 0);
		assertTrue("plugging in arms it again", alarmOn());
		removeAlarm();

		battery(80, 0);
		// After destroy, battery broadcasts are no longer heard, so a fall to 10 raises nothing.
		service.destroy();
		battery(10, 0);
		assertFalse("a stopped service hears nothing", alarmOn());
	}

	@Test
	public void signalDropShowsThePopupsSignalLine() {
		unlock(SKUType.SIGNAL);
		Activity screen = Robolectric.buildActivity(SignalSettingsActivity.class).setup().get();
		switchOn(screen, R.id.toggle_switch_signal);
		assertServiceStarted(SignalService.class);
		SignalService service = Robolectric.buildService(SignalService.class).create().get();

		signal(service, -60);
		assertFalse(alarmOn());
		signal(service, -120);
		fireAlarm(MissedandUnreadAlarmService.class);

		Activity popup = nextActivity(MissedUnreadPopupScreen.class);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_signal_level).getVisibility());
		assertOnlyItsRowShows(popup);
	}

	@Test
	public void signalAlertsOncePerDropAndOnlyWhenSwitchedOn() {
		// No enable flag is set yet, so the first drop is ignored.
		ServiceController<SignalService> controller = Robolectric.buildService(SignalService.class).create();
		SignalService service = controller.get();
		signal(service, -120);
		assertFalse("switched off", alarmOn());

		prefs().edit().putBoolean("enable_signal_service", true).commit();
		// Rising to -60 first makes the fall to -120 a fresh drop.
		signal(service, -60);
		signal(service, -120);
		assertTrue(alarmOn());
		removeAlarm();
		// -115 is still low, which keeps it in the same drop.
		signal(service, -115);
		assertFalse("no second alert in the same drop", alarmOn());

		signal(service, -60);
		signal(service, -120);
		assertTrue("the signal's return arms it again", alarmOn());
		removeAlarm();

		signal(service, -60);
		// After destroy, a fall to -120 raises nothing.
		controller.destroy();
		signal(service, -120);
		assertFalse("a stopped service hears nothing", alarmOn());
	}

	/** The phone has a Google account whose mail app reports the Inbox label. */
	private static void mailAccount(int inboxUnread) {
		// Registers the provider under the mail authority, so LABELS resolves to it.
		Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm");
		shadowOf(AccountManager.get(app())).addAccount(new Account(ACCOUNT, "com.google"));
		ContentValues inbox = new ContentValues();
		inbox.put("name", "Inbox");
		inbox.put("canonicalName", "^i");
		// The Inbox row's starting unread count, which the first poll uses as its baseline.
		inbox.put("numUnreadConversations", inboxUnread);
		app().getContentResolver().insert(LABELS, inbox);
	}

	private static void inboxUnread(int unread) {
		ContentValues values = new ContentValues();
		values.put("numUnreadConversations", unread);
		// The selection matches the row by name, so only the Inbox count changes.
		app().getContentResolver().update(LABELS, values, "name=?", new String[] { "Inbox" });
	}

	/** The mail screen with the mail switch on and the Inbox chosen. */
	private static void chooseInbox() {
		Activity screen = Robolectric.buildActivity(MailSettingsActivity.class).setup().get();
		// The first child of the labels list is the Inbox row, labelled with the label name
		// followed by the account in parentheses.
		View inbox = ((ViewGroup) screen.findViewById(R.id.ll_labels)).getChildAt(0);
		assertEquals("Inbox (" + ACCOUNT + ")", ((TextView) inbox).getText().toString());
		inbox.performClick();
		// The switch is turned on after choosing, so polling starts with the label already set.
		switchOn(screen, R.id.toggle_switch_mail);
	}

	@Test
	public void risingUnreadCountShowsThePopupsMailLineAndOpeningMailDismissesIt() {
		unlock(SKUType.UNREAD_EMAIL);
		mailAccount(2);
		ComponentName mailApp = new ComponentName("com.google.android.gm", "com.google.android.gm.Main");
		// Registers a launchable activity for the mail package, so the popup's open-mail option
		// has an activity to start.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(mailApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(mailApp, launcher);
		chooseInbox();

		// The first poll records 2 as the baseline. The second sees 3, a rise, and arms the popup
		// alarm.
		fireAlarm(MailAndChatService.class);
		inboxUnread(3);
		fireAlarm(MailAndChatService.class);
		fireAlarm(MissedandUnreadAlarmService.class);

		Activity popup = nextActivity(MissedUnreadPopupScreen.class);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.missed_mail_layout).getVisibility());
		assertEquals("Unread mail in Inbox", ((TextView) popup.findViewById(R.id.tv_showMailText)).getText().toString());

		((ViewGroup) popup.findViewById(R.id.ll_initial_options_mail)).getChildAt(0).performClick();
		// The first option in the mail row opens the mail app, finishes the popup, clears the
		// alarm and resets the stored unread count to 0.
		ShadowLooper.idleMainLooper();
		assertEquals(mailApp, shadowOf(app()).getNextStartedActivity().getComponent());
		assertTrue(popup.isFinishing());
		assertFalse(alarmOn());
		assertEquals(0, prefs().getInt("label_unread_count", -1));
	}

	@Test
	public void onlyARiseSinceTheLastPollAlerts() {
		unlock(SKUType.UNREAD_EMAIL);
		mailAccount(2);
		chooseInbox();

		// The counts run 2, then 2, then 1, then 2. Only the last poll alerts, because each poll
		// is compared with the one before it, not with the count when the label was chosen.
		fireAlarm(MailAndChatService.class);
		assertFalse("mail unread when chosen is not new", alarmOn());
		fireAlarm(MailAndChatService.class);
		assertFalse("a count that stays", alarmOn());
		inboxUnread(1);
		fireAlarm(MailAndChatService.class);
		assertFalse("a count that falls", alarmOn());
		inboxUnread(2);
		fireAlarm(MailAndChatService.class);
		assertTrue(alarmOn());
		// The alert stores the label name and the current unread count.
		assertEquals("Inbox", prefs().getString("label_name", null));
		assertEquals(2, prefs().getInt("label_unread_count", 0));
	}

	@Test
	public void mailSwitchStaysLockedUntilBought() {
		mailAccount(2);
		Activity screen = Robolectric.buildActivity(MailSettingsActivity.class).setup().get();
		// Without the SKU flag, switching on shows a dialog and neither schedules polling nor
		// stores the enable flag.
		switchOn(screen, R.id.toggle_switch_mail);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNull(alarmFor(MailAndChatService.class));
		assertFalse(prefs().getBoolean("enable_unread_mail_service", false));
	}
}
