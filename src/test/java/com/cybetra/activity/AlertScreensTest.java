/*
 * Drives the app's alert screens under Robolectric. It checks that clicks start the expected
 * screens, that switches, spinners, the seek bar and tone pickers write their values to the
 * "prefs" SharedPreferences file, and that a newly opened instance shows those values again. The
 * helpers open each activity through its lifecycle, move the main looper's clock forward, and take
 * started intents from the shadow activity. Paid switches must spring back off and open a buy
 * dialog until the matching SKUType flag is stored. Stored values persist within a test, so the
 * order of clicks and unlocks in each test matters.
 */
package com.cybetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybetra.model.SKUType;
import com.cybetra.utils.Constants;

import java.time.Duration;

import devicestub.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The alert group screens and the per-alert settings screens as the home screen opens them, and
 * the preferences tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Looks the file up again on each call, so asserts read whatever the screens have committed by
	 * then.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/** Unlocks a paid feature the way a purchase does: its product id flag in "prefs". */
	private void unlock(SKUType sku) {
		// Stored under sku.toString() with commit(), which writes at once, so the next click in
		// the test already sees the unlock.
		prefs().edit().putBoolean(sku.toString(), true).commit();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() runs create, start, postCreate, resume and visible, so views and their listeners
		// are wired before get() returns.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void idle(long ms) {
		// With the paused looper, posted tasks run only when idled; idleFor moves the clock ahead
		// by ms and runs every task due by then, so delayed posts such as a switch springing back
		// get a chance to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String nextStarted(Activity a) {
		// Each call takes the intent off the shadow's queue, so later calls see only later starts;
		// if nothing was started, getComponent() is called on null and the test fails.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static CompoundButton sw(Activity a, int id) {
		return (CompoundButton) a.findViewById(id);
	}

	/** Checks a locked switch: it springs back off and a buy dialog opens. */
	private static void assertSpringsBackAndOffersPurchase(Activity a, int id) {
		// The count is compared before and after, because earlier steps in the same test may
		// already have shown dialogs and the shown list keeps growing.
		int dialogs = ShadowDialog.getShownDialogs().size();
		sw(a, id).performClick();
		idle(200);
		assertFalse(sw(a, id).isChecked());
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		// The yes button marks the new dialog as the purchase offer and not some other popup.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_yes) != null);
	}

	/** A tone row picks a tone from the media stand-in and shows its file name. */
	private static Uri pickTone(Activity a, int rowId) {
		// Needs the media provider registered by the calling test; the DATA path gives the file
		// name that the screen is expected to show, here "beep.ogg".
		ContentValues row = new ContentValues();
		row.put(MediaStore.Audio.Media.DATA, "/sdcard/Notifications/beep.ogg");
		Uri tone = a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		a.findViewById(rowId).performClick();
		// The row must start the ringtone picker for a result; receiveResult then feeds the picked
		// Uri back through the screen's onActivityResult.
		ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		return tone;
	}

	@Test
	public void groupScreensOpenFromHomeAndStoreTheirSwitches() {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		// clicks[i] must start screens[i]; for example index 2, miss_call_icon, opens
		// MissedCallSettingsActivity directly rather than the group screen.
		int[] clicks = { R.id.btn_missed_call_settings, R.id.rl_layout_miss_call, R.id.miss_call_icon,
				R.id.btn_unread_sms_settings, R.id.rl_layout_miss_sms, R.id.miss_sms_icon, R.id.btn_other_alerts_settings };
		Class<?>[] screens = { MissedCallAlertsActivity.class, MissedCallAlertsActivity.class,
				MissedCallSettingsActivity.class, UnreadTextAlertsActivity.class, UnreadTextAlertsActivity.class,
				UnreadSmsSettingActivity.class, OtherAlertsActivity.class };
		for (int i = 0; i < clicks.length; i++) {
			home.findViewById(clicks[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home));
		}

		MissedCallAlertsActivity calls = open(MissedCallAlertsActivity.class);
		// With nothing stored, the missed call switch starts on.
		assertTrue(sw(calls, R.id.toggle_switch_missed_call).isChecked());
		sw(calls, R.id.toggle_switch_missed_call).performClick();
		// The default true means that false can only come from a write by the click.
		assertFalse(prefs().getBoolean("enable_missedcall_service", true));
		assertSpringsBackAndOffersPurchase(calls, R.id.toggle_switch_incoming);
		// A locked switch writes nothing, so the key stays absent.
		assertFalse(prefs().contains("enable_incoming_service"));
		calls.findViewById(R.id.btn_missed_call_alert_settings).performClick();
		assertEquals(MissedCallSettingsActivity.class.getName(), nextStarted(calls));
		// Outgoing alerts are unlocked only now, so the outgoing switch and button below act as
		// unlocked.
		unlock(SKUType.REJECTED_OUTGOING);
		sw(calls, R.id.toggle_switch_outgoing).performClick();
		calls.findViewById(R.id.btn_outgoing_alert_settings).performClick();
		assertEquals(RejectedOutgoingSettingsScreen.class.getName(), nextStarted(calls));
		assertTrue(prefs().getBoolean("enable_outgoing_service", false));
		// A new instance shows only what it reads back from the stored values.
		calls = open(MissedCallAlertsActivity.class);
		assertFalse(sw(calls, R.id.toggle_switch_missed_call).isChecked());
		assertTrue(sw(calls, R.id.toggle_switch_outgoing).isChecked());

		UnreadTextAlertsActivity texts = open(UnreadTextAlertsActivity.class);
		sw(texts, R.id.toggle_switch_sms).performClick();
		assertFalse(prefs().getBoolean("enable_sms_service", true));
		assertSpringsBackAndOffersPurchase(texts, R.id.toggle_switch_mail);
		texts.findViewById(R.id.btn_sms_alert_settings).performClick();
		assertEquals(UnreadSmsSettingActivity.class.getName(), nextStarted(texts));
		// Unlocks the mail switch that sprang back above; clicking it again now turns it on and
		// stores true.
		unlock(SKUType.UNREAD_EMAIL);
		sw(texts, R.id.toggle_switch_mail).performClick();
		assertTrue(prefs().getBoolean("enable_unread_mail_service", false));
		texts.findViewById(R.id.btn_mail_alert_settings).performClick();
		assertEquals(MailSettingsActivity.class.getName(), nextStarted(texts));
		texts = open(UnreadTextAlertsActivity.class);
		assertFalse(sw(texts, R.id.toggle_switch_sms).isChecked());
		assertTrue(sw(texts, R.id.toggle_switch_mail).isChecked());
	}

	@Test
	public void settingsScreensStoreWhatTheyShowAndShowItAgain() {
		// Registers the media provider under the "media" authority, so the MediaStore insert in
		// pickTone resolves.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Each row holds the screen, its service key, its vibration, blink and sound keys, its
		// tone key, its contact filtering key, and the action expected on the contact screen
		// intent.
		Object[][] screens = {
				{ MissedCallSettingsActivity.class, "enable_missedcall_service", "vibration_mode_missed",
						"blink_mode_missed", "sound_missed", "call_tone", "enable_contact_filtering_missed",
						"com.cybetra.activity.action.FROM_PHONE_SETTING" },
				{ UnreadSmsSettingActivity.class, "enable_sms_service", "vibration_mode_sms", "blink_mode_sms",
						"sound_missed_sms", "sms_tone", "enable_contact_filtering_sms",
						"com.cybetra.activity.action.FROM_SMS_SETTING" } };
		int[] toggles = { R.id.toggle_screen_on_vibration, R.id.toggle_screen_on_blink, R.id.toggle_screen_on_sound };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
			// Clearing per row also drops the contact filtering unlock from the previous row, so
			// the lock check below holds for each screen.
			prefs().edit().clear().commit();
			Activity a = open(screen);
			// With no tone stored, the row shows Constants.TONE_NAME.
			assertEquals(Constants.TONE_NAME, ((TextView) a.findViewById(R.id.tv_tone)).getText().toString());
			// Each click flips a setting that starts on, so every key in s[1] to s[4] should then
			// be stored as false.
			sw(a, R.id.toggle_switch_call).performClick();
			for (int id : toggles) {
				a.findViewById(id).performClick();
			}
			Uri tone = pickTone(a, R.id.ll_tone);
			assertEquals("beep.ogg", ((TextView) a.findViewById(R.id.tv_tone)).getText().toString());
			assertSpringsBackAndOffersPurchase(a, R.id.toggle_switch_contact_filter);
			unlock(SKUType.CONTACT_FILTERING);
			sw(a, R.id.toggle_switch_contact_filter).performClick();
			a.findViewById(R.id.btn_select_contacts).performClick();
			Intent contacts = shadowOf(a).getNextStartedActivity();
			assertEquals(ContactViewActivity.class.getName(), contacts.getComponent().getClassName());
			// The action tells the contact screen which settings screen opened it.
			assertEquals(s[7], contacts.getAction());

			SharedPreferences p = prefs();
			assertFalse(p.getBoolean((String) s[1], true));
			for (int k = 2; k <= 4; k++) {
				assertFalse(p.getBoolean((String) s[k], true));
			}
			// The picked tone is stored as its Uri string.
			assertEquals(tone.toString(), p.getString((String) s[5], null));
			assertTrue(p.getBoolean((String) s[6], false));

			a = open(screen);
			assertFalse(sw(a, R.id.toggle_switch_call).isChecked());
			assertTrue(sw(a, R.id.toggle_switch_contact_filter).isChecked());
			for (int id : toggles) {
				// The toggles show their state by background; getCreatedFromResId names the
				// drawable resource that the background was loaded from.
				assertEquals(R.drawable.toggle_off,
						shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
			}
			assertEquals("beep.ogg", ((TextView) a.findViewById(R.id.tv_tone)).getText().toString());
		}

		BatterySettingsActivity battery = open(BatterySettingsActivity.class);
		((Spinner) battery.findViewById(R.id.spinner2)).setSelection(1);
		// A spinner's selection callback is posted, so the looper must run before the value is
		// stored; position 1 stores 10.
		idle(0);
		assertEquals(10, prefs().getInt("battery_level", 0));
		battery = open(BatterySettingsActivity.class);
		// Reopening selects the entry whose label matches the stored 10.
		assertEquals("10", ((Spinner) battery.findViewById(R.id.spinner2)).getSelectedItem());
	}

	@Test
	public void preferencesTabStoresChoicesAndShowsThemAgain() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		HomeScreenActivity home = open(HomeScreenActivity.class);

		int dialogs = ShadowDialog.getShownDialogs().size();
		// Night mode is not unlocked in this test, so its switch takes the locked path.
		sw(home, R.id.checkbox_night_mode).performClick();
		idle(200);
		assertFalse(sw(home, R.id.checkbox_night_mode).isChecked());
		assertFalse(prefs().getBoolean("night_mode", false));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

		SeekBar volume = (SeekBar) home.findViewById(R.id.seekBar_volume);
		// A touch released without moving the thumb keeps the volume shown.
		shadowOf(volume).getOnSeekBarChangeListener().onStartTrackingTouch(volume);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(90, prefs().getInt("volume_percent_new", 90));
		// setProgress alone does not store the value; the stop-tracking callback, called here
		// directly, stores the 40.
		volume.setProgress(40);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		home.findViewById(R.id.cb_use_sys_vol).performClick();
		sw(home, R.id.toggle_switch_ignore_silent).performClick();
		((Spinner) home.findViewById(R.id.spinner1)).setSelection(5);
		((Spinner) home.findViewById(R.id.spinner2)).setSelection(7);
		// Delivers the posted selection callbacks of both spinners before the tone is picked and
		// the values are read.
		idle(0);
		Uri tone = pickTone(home, R.id.ll_tone_both);

		SharedPreferences p = prefs();
		assertEquals(40, p.getInt("volume_percent_new", 0));
		assertTrue(p.getBoolean("use_sys_vol", false));
		assertFalse(p.getBoolean("ignore_silent", true));
		assertEquals(300, p.getInt("alarm_frequency", 0));
		assertEquals(Constants.UNLIMTED_COUNT.intValue(), p.getInt("alarm_count", 0));
		assertEquals(tone.toString(), p.getString("both_tone", null));

		home = open(HomeScreenActivity.class);
		volume = (SeekBar) home.findViewById(R.id.seekBar_volume);
		assertEquals(40, volume.getProgress());
		// Once the system volume is in use, the app's volume bar is disabled but keeps its stored
		// 40.
		assertFalse(volume.isEnabled());
		assertTrue(sw(home, R.id.cb_use_sys_vol).isChecked());
		assertFalse(sw(home, R.id.toggle_switch_ignore_silent).isChecked());
		assertEquals("5 minutes", ((Spinner) home.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals(7, ((Spinner) home.findViewById(R.id.spinner2)).getSelectedItemPosition());
		assertEquals("beep.ogg", ((TextView) home.findViewById(R.id.tv_both)).getText().toString());
	}

	@Test
	public void nightHoursPickerStaysUsableWhenTheScreenIsRecreated() {
		// Unlocked, so the time button opens the picker and not a buy dialog.
		unlock(SKUType.NIGHT_MODE);
		ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		home.get().findViewById(R.id.btn_night_mode_from_time_picker).performClick();
		idle(0);
		// recreate() destroys the activity and builds a new one; the picker dialog shown by the
		// old instance must come back and act on the new one, which home.get() now returns.
		home.recreate();
		idle(0);

		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 23:30 is stored as hour 23 and minute 30 and shown in 12-hour form as "11:30 PM".
		picker.updateTime(23, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(23, prefs().getInt("from_hour_night", 0));
		assertEquals(30, prefs().getInt("from_min_night", 0));
		assertEquals("11:30 PM",
				((TextView) home.get().findViewById(R.id.default_night_mode_from)).getText().toString());
	}
}
