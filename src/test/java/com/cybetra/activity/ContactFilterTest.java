/*
 * Exercises the call contact filter pages opened from the missed call settings screen: page 0
 * lists the stored contacts and page 1 is an edit list with checkboxes. Contacts are seeded
 * through DevicePhone, AsyncTask work runs inline so that idling the main looper finishes each
 * load, and rows are read by laying out a page's list and reading header, name and checkbox from
 * each visible row. The tests cover sorting and letter headers, saving and removing choices, and
 * pages that are recreated or left before their loads finish.
 */
package com.cybetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetra.db.DbManager;
import com.cybetra.model.SKUType;
import com.cybetra.service.DevicePhone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Contact filtering for calls, from the settings button through both contact pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFilterTest {

	@Before
	public void setUp() {
		DevicePhone.setUp();
		// The names mix case and one starts with a digit; the expected order A Alice, Anna, B bob,
		// # 42 Pizza shows sorting ignores case and puts non-letters under "#" last.
		DevicePhone.addContact("bob", "5550101");
		DevicePhone.addContact("Alice", "5550102");
		DevicePhone.addContact("Anna", "5550103");
		DevicePhone.addContact("42 Pizza", "5550104");
		// The contact pages load in AsyncTasks; run them at once so idling the looper finishes them.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		// Contact filtering is paid: unlocked here by its purchase flag, as the locks read it.
		DevicePhone.prefs().edit().putBoolean(SKUType.CONTACT_FILTERING.toString(), true).commit();
	}

	private ContactViewActivity openContactPages() {
		// Runs the posted load results so both pages are filled before the test reads them.
		ContactViewActivity pages = Robolectric.buildActivity(ContactViewActivity.class, contactPagesIntent()).setup().get();
		ShadowLooper.idleMainLooper();
		return pages;
	}

	private static Intent contactPagesIntent() {
		// The intent comes from a real click on the settings screen, so it carries what that
		// screen sets; the click reaches the contact screen only because setUp stores the unlock.
		MissedCallSettingsActivity settings = Robolectric.setupActivity(MissedCallSettingsActivity.class);
		settings.findViewById(R.id.btn_select_contacts).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(ContactViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list on the given page; the pager keeps both pages, in page order. */
	private static ListView list(ContactViewActivity pages, int page) {
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		List<View> lists = new ArrayList<View>();
		collect(pager, lists);
		ListView list = (ListView) lists.get(page);
		// A ListView creates row views only when laid out; at 480 by 2000 pixels all four seeded
		// rows fit, and getChildCount would be 0 without this.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static void collect(View view, List<View> lists) {
		// The search stops at a matching view and does not look inside it; the pager keeps both
		// pages, so the edit list is found as the second match.
		if (view.getId() == R.id.lv_header_separated) {
			lists.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}

	/** "header|name|checked" per row, the header empty where the row shows none. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView header = (TextView) row.findViewById(R.id.tvHeader);
			CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
			// A header shows only on the first row of each letter, e.g. "A|Alice|false" then
			// "|Anna|false"; rows of the selected page have no checkbox and so no third field.
			rows.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + "|"
					+ ((TextView) row.findViewById(R.id.tvName)).getText()
					+ (box == null ? "" : "|" + box.isChecked()));
		}
		return rows;
	}

	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.contentEquals(((TextView) row.findViewById(R.id.tvName)).getText())) {
				// The ll_item container inside the row is the view that takes the click.
				return row.findViewById(R.id.ll_item);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void chosenContactsAreStoredCheckedOnTheEditPageAndListedOnTheSelectedPage() {
		ContactViewActivity pages = openContactPages();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		// Nothing is stored yet, so page 0 shows the no-contact placeholder.
		assertEquals(View.VISIBLE, pages.findViewById(R.id.rl_no_contact_selected).getVisibility());

		pages.findViewById(R.id.rl_no_contact_selected).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		ListView edit = list(pages, 1);
		assertEquals(List.of("A|Alice|false", "|Anna|false", "B|bob|false", "#|42 Pizza|false"), rows(edit));

		View save = pages.findViewById(R.id.btnSave);
		// Save stays disabled until a checkbox changes.
		assertFalse(save.isEnabled());
		rowOf(edit, "bob").performClick();
		rowOf(edit, "Anna").performClick();
		assertTrue(save.isEnabled());
		save.performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(0, pager.getCurrentItem());
		// Saving returns to page 0, which lists only the ticked contacts in sorted order.
		assertEquals(List.of("A|Anna", "B|bob"), rows(list(pages, 0)));
		// The choices are stored for calls only, so the SMS filter type finds no stored contacts.
		assertNull(DbManager.getInstance().getContactDataFromDB("contacts_table_contact_filter", "filter_type_sms"));

		pages.finish();
		// A new instance reloads from the database: both lists show the saved choices and the edit
		// page ticks them.
		pages = openContactPages();
		assertEquals(List.of("A|Anna", "B|bob"), rows(list(pages, 0)));
		assertEquals(List.of("A|Alice|false", "|Anna|true", "B|bob|true", "#|42 Pizza|false"),
				rows(list(pages, 1)));

		// Unticking a stored contact on the edit tab and saving removes it.
		((ViewGroup) pages.findViewById(R.id.indicator)).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		rowOf(list(pages, 1), "Anna").performClick();
		pages.findViewById(R.id.btnSave).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("B|bob"), rows(list(pages, 0)));
	}

	@Test
	public void recreatedPagesStillSwitchAndPagesLeftWhileLoadingDoNotCrash() {
		ActivityController<ContactViewActivity> controller =
				Robolectric.buildActivity(ContactViewActivity.class, contactPagesIntent()).setup();
		// The controller's get() returns the rebuilt instance, whose placeholder and cancel button
		// must still switch pages.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		ContactViewActivity pages = controller.get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		pages.findViewById(R.id.rl_no_contact_selected).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		pages.findViewById(R.id.btnCancel).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());

		// The user leaves before the contacts are loaded; the loads finish afterwards.
		final List<Runnable> loads = new ArrayList<Runnable>();
		// Queues the loads without running them, so they are still pending when the activity is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable command) {
				loads.add(command);
			}
		});
		Robolectric.buildActivity(ContactViewActivity.class, contactPagesIntent()).setup().pause().stop().destroy();
		// At least one load must have been queued, or the rest of the test would check nothing.
		assertFalse(loads.isEmpty());
		for (Runnable load : loads) {
			// The loads and their posted results run after destroy; the test passes as long as
			// nothing throws.
			load.run();
		}
		ShadowLooper.idleMainLooper();
	}
}
