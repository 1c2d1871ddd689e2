/*
 * Drives the home screen activity under Robolectric, launched the way the phone's launcher
 * launches it. It checks the two tabs and the master switch, whose effects reach the card groups,
 * the CallReceiver component, the "enable_app" flag and BatteryService. It also checks the rate,
 * share and feedback buttons, the FAQ screen's expandable list and mail chooser, and the offers
 * shown on back. All tests share the application and its "prefs" file, and collect and withText
 * search a view tree for text. The back-press tests press in loops with one-millisecond real
 * sleeps, because the offer shown depends on the clock. They reset ShadowDialog between phases so
 * that getLatestDialog reports only the phase under test.
 */
package com.cybetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cybetra.reciever.CallReceiver;
import com.cybetra.service.BatteryService;
import com.cybetra.utils.tabviewpager.TabPageIndicator;
import com.pelrivan.socialmediaintegration.SocialMediaActivity;
import com.pelrivan.socialmediaintegration.SocialMediaOnFinishActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen as the launcher opens it, its master switch, rate / share / feedback and the
 * FAQ screen, the exit offers and the promotion dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every call names the same "prefs" file that the tests seed and assert on, so values the
	 * activity commits are read back here.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/** Starts the activity that the manifest names as launcher, as the phone does. */
	private HomeScreenActivity launch() throws Exception {
		// The MAIN plus LAUNCHER intent is limited to this package, so only this app's manifest
		// entries can match it.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		// Resolving through the package manager also checks the manifest: the test fails if some
		// other activity is declared as the launcher.
		assertEquals(HomeScreenActivity.class.getName(), info.activityInfo.name);
		// The resolved class is set on the intent, so the activity receives an explicit launch
		// intent, as it does from the phone's launcher.
		launcher.setClassName(app, info.activityInfo.name);
		HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class, launcher).setup().get();
		// Lets messages posted during create, start and resume run before the caller looks at
		// views.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * A depth-first, pre-order walk: each view is added before its children, and children are
	 * visited in index order. Results therefore follow layout order, which the promotion test
	 * relies on when it pairs buttons with listings.
	 */
	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * Returns the first TextView in layout order whose text equals text exactly. Buttons and
	 * CheckBoxes are TextViews too. Returns null when nothing matches, which lets the tests assert
	 * that a view is gone.
	 */
	private static View withText(View root, String text) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		for (View v : views) {
			// contentEquals compares characters, so styled CharSequence text still matches a plain
			// String.
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void launcherOpensHomeScreenWithStatusAndPreferencesTabs() throws Exception {
		HomeScreenActivity activity = launch();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// One page each for the status tab and the preferences tab, whose titles are checked
		// below.
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(activity.findViewById(R.id.toggle_switch_app));
		assertNotNull(activity.findViewById(R.id.spinner1));

		TabPageIndicator indicator = (TabPageIndicator) activity.findViewById(R.id.indicator);
		assertTrue(indicator.isShown());
		assertNotNull(withText(indicator, "STATUS"));
		assertNotNull(withText(indicator, "PREFERENCES"));
	}

	@Test
	public void masterSwitchHidesGroupsDisablesCallReceiverAndStopsServices() throws Exception {
		// The battery service is turned on first, so launch starts it and the master switch has a
		// running service to stop.
		prefs().edit().putBoolean("enable_battery_service", true).commit();
		HomeScreenActivity activity = launch();
		// getNextStartedService pops the oldest start. This consumes the launch's start, so the
		// later check sees only the start caused by turning the switch back on.
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ComponentName receiver = new ComponentName(app, CallReceiver.class);
		int[] groups = { R.id.rl_layout_miss_call, R.id.rl_layout_miss_sms, R.id.rl_layout_other_alerts };

		// The first click turns the app off.
		activity.findViewById(R.id.toggle_switch_app).performClick();
		for (int id : groups) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		// While the app is off, the CallReceiver component is disabled in the package manager
		// rather than left to ignore broadcasts.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(receiver));
		// The default is true, so this passes only if false was actually stored. The check at the
		// switch-on step uses default false for the same reason.
		assertFalse(prefs().getBoolean("enable_app", true));
		assertFalse(activity.findViewById(R.id.cb_intelligent_call).isEnabled());
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// The second click reverses every effect of the first.
		activity.findViewById(R.id.toggle_switch_app).performClick();
		for (int id : groups) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(receiver));
		assertTrue(prefs().getBoolean("enable_app", false));
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void rateShareAndFeedbackOpenWhatTheyName() throws Exception {
		HomeScreenActivity activity = launch();

		// Each click is followed by a pop of the next started activity, so each assertion sees
		// only the intent from its own button.
		activity.findViewById(R.id.btn_rate).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.cybetra.activity", rate.getDataString());

		activity.findViewById(R.id.btn_share).performClick();
		assertEquals(SocialMediaActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_feedback).performClick();
		assertEquals(FaqListScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void faqScreenListsQuestionsOpensOneAnswerAtATimeAndMailsFeedback() {
		// setupActivity runs the FAQ screen through create, start and resume.
		FaqListScreen faq = Robolectric.setupActivity(FaqListScreen.class);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.listexp);
		String[] questions = faq.getResources().getStringArray(R.array.faqs);
		String[] answers = faq.getResources().getStringArray(R.array.faq_answers);
		// One group per entry in the faqs string array. The answers array is indexed the same way.
		assertEquals(questions.length, list.getExpandableListAdapter().getGroupCount());
		ShadowLooper.idleMainLooper();

		((View) withText(list, questions[0]).getParent()).performClick();
		ShadowLooper.idleMainLooper();
		// Clicking the question's parent, its group row, expanded group 0 and attached its answer
		// view.
		assertTrue(list.isGroupExpanded(0));
		assertNotNull(withText(list, answers[0]));

		((View) withText(list, questions[1]).getParent()).performClick();
		ShadowLooper.idleMainLooper();
		// Opening a second group collapses the first, so only one answer is ever shown.
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
		// The collapsed group's answer view has left the tree, so withText no longer finds it.
		assertNull(withText(list, answers[0]));
		assertNotNull(withText(list, answers[1]));

		faq.findViewById(R.id.btn_feedback).performClick();
		Intent chooser = shadowOf(faq).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(faq.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/**
	 * Back offers the rate dialog or the share screen by the clock, so back is pressed until both
	 * have shown. Once the user has answered both, back just leaves.
	 */
	@Test
	public void leavingOffersRateDialogOrShareScreen() throws Exception {
		HomeScreenActivity activity = launch();
		IntentForResult share = null;
		boolean rated = false;
		// Presses up to 2000 times, one millisecond apart, until both offers have appeared. The
		// cap stops the loop if one of them never shows.
		for (int i = 0; i < 2000 && (share == null || !rated); i++) {
			activity.onBackPressed();
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The rate offer is a plain Dialog. The promotion is an AlertDialog, which this loop
			// ignores. The rated flag makes sure the rate dialog is answered only once.
			if (!rated && dialog != null && dialog.isShowing() && !(dialog instanceof AlertDialog)) {
				dialog.findViewById(R.id.btn_popup_complete).performClick();
				assertEquals("market://details?id=com.cybetra.activity",
						shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
				assertTrue(prefs().getBoolean("no_back_dialog", false));
				assertTrue(activity.isFinishing());
				rated = true;
			}
			// This pop also consumes the intent, so a share screen is counted once for each time
			// it is started.
			IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			if (started != null) {
				assertEquals(SocialMediaOnFinishActivity.class.getName(), started.intent.getComponent().getClassName());
				share = started;
			}
			// The real sleep moves the clock on, so the next press can fall on the other offer.
			Thread.sleep(1);
		}
		assertTrue(rated);
		assertNotNull(share);

		// Returns the share screen's result as if the user ticked never show. The activity stores
		// that as no_share_dialog.
		shadowOf(activity).receiveResult(share.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("never_show_option", true));
		assertTrue(prefs().getBoolean("no_share_dialog", false));

		// Clears dialogs recorded so far, so the null check below covers only the presses that
		// follow.
		ShadowDialog.reset();
		for (int i = 0; i < 20; i++) {
			activity.onBackPressed();
			Thread.sleep(1);
		}
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** Back is pressed until the promotion shows; share screens opened on the way are let go. */
	private static AlertDialog backUntilPromotion(HomeScreenActivity activity) throws Exception {
		// Without the reset, a promotion recorded by an earlier call would end the loop at once.
		ShadowDialog.reset();
		for (int i = 0; i < 2000 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
			activity.onBackPressed();
			ShadowLooper.idleMainLooper();
			// Pops any share screen started on the way, so the queue is empty when the caller
			// checks store intents.
			shadowOf(activity).getNextStartedActivity();
			Thread.sleep(1);
		}
		// Null if no promotion showed within 2000 presses.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void promotionDialogOpensOnLeavingWithItsButtons() throws Exception {
		HomeScreenActivity activity = launch();
		// On the first search, with preferences untouched, the never-show row is hidden.
		assertEquals(View.GONE, backUntilPromotion(activity).findViewById(R.id.rl_pro_never_show).getVisibility());
		// Dismissed so that the next search starts with no dialog showing.
		ShadowDialog.getLatestDialog().dismiss();

		prefs().edit().putBoolean("demo_pref", false).commit();
		AlertDialog dialog = backUntilPromotion(activity);
		assertTrue(dialog.isShowing());
		assertEquals("Try our other Apps!!", shadowOf(dialog).getTitle());

		// Store packages in the dialog's button order. One package appears twice because two
		// buttons open the same listing.
		String[] listings = { "com.recorder.service", "com.yogaguru.activities", "com.recorder.service",
				"com.cybetra.activity.license", "com.recipeguru.activities", "com.sleepwell.activities",
				"com.cybetra.activity", "com.recipegurudemo.activities" };
		List<View> views = new ArrayList<View>();
		// Walks from the never-show row's parent so that only the dialog's content is searched, in
		// layout order.
		collect((View) dialog.findViewById(R.id.rl_pro_never_show).getParent(), views);
		List<Button> buttons = new ArrayList<Button>();
		for (View v : views) {
			// CheckBox extends Button, so it is excluded here. That leaves only the store buttons.
			if (v instanceof Button && !(v instanceof CheckBox)) {
				buttons.add((Button) v);
			}
		}
		assertEquals(listings.length, buttons.size());
		for (int i = 0; i < listings.length; i++) {
			// Each click is checked against its own listing by popping the started intent right
			// away.
			buttons.get(i).performClick();
			assertEquals("market://details?id=" + listings[i],
					shadowOf(activity).getNextStartedActivity().getDataString());
		}

		((CheckBox) dialog.findViewById(R.id.cb_never_show)).setChecked(true);
		// Cancelling with the box ticked stores no_back_dialog and finishes the activity.
		dialog.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs().getBoolean("no_back_dialog", false));
		assertTrue(activity.isFinishing());

		ShadowDialog.reset();
		// Twenty presses after opting out, and none of them shows a dialog.
		for (int i = 0; i < 20; i++) {
			activity.onBackPressed();
			Thread.sleep(1);
		}
		assertNull("never shown again", ShadowDialog.getLatestDialog());
	}
}
