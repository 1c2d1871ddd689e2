package com.cybetra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cybetra.utils.tabviewpager.IconPagerAdapter;
import com.cybetra.utils.tabviewpager.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * ContactView Activity containing viewpager with two pages listing filtered
 * Contacts & Edit contacts
 * 
 * 
 */
public class ContactViewActivity extends FragmentActivity {

	/**
	 * Filled in every onCreate from string resources. The adapter reads it for page titles and
	 * page count, so it must be assigned before setAdapter below.
	 */
	private static String[] CONTENT;
	private static final int[] ICONS = new int[] {
			R.drawable.ic_menu_friendslist, R.drawable.ic_menu_invite };

	ViewPager pager;

	/**
	 * Keyed by page position. A page whose fragment never registered is not notified when
	 * selected.
	 */
	Map<Integer, PageChangeListener> pageSelectedMap = new HashMap<Integer, PageChangeListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);

		// Must run before the adapter is attached, since getCount returns CONTENT.length.
		CONTENT = new String[] { getString(R.string.filtered_contacts),
				getString(R.string.edit_contacts) };
		FragmentPagerAdapter adapter = new ContactsFilterAdapter(
				getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// Only onPageSelected does any work. Scroll callbacks are ignored.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Notifies the onSelect callback of only the selected fragment
				if (pageSelectedMap.get(position) != null) {
					pageSelectedMap.get(position).onPageChange();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 
	 * Helps to switch current page of viewpager
	 * 
	 */
	public void switchPage(int number) {
		// The true argument makes the pager scroll to the page instead of jumping.
		pager.setCurrentItem(number, true);
	}

	/**
	 * 
	 * Adds Fragment to the disposable map on creation, helps to notify later on
	 * when particular page selected from viewpager
	 * 
	 */
	public void registerPageListener(int fragmentId, PageChangeListener fragment) {
		// Map's key defines fragment's position in ViewPager
		pageSelectedMap.put(fragmentId, fragment);
	}

	/**
	 * Adapter for iterating various pages of viewpager
	 * 
	 */
	class ContactsFilterAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public ContactsFilterAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		// Returns corresponding fragment to PageView position
		public Fragment getItem(int position) {
			// Position 0 is the selected-contacts page and every other position is the edit page.
			// Both fragments get this activity so they can call back into it.
			return (position == 0) ? SelectedContactViewFragment
					.newInstance(ContactViewActivity.this) : ContactViewFragment
					.newInstance(ContactViewActivity.this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within CONTENT.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			// No wrap here, so index must be below ICONS.length (2), which matches the page count.
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * 
	 * Interface for fetching updated data on particular page selection of
	 * Viewpager
	 * 
	 */
	public static interface PageChangeListener {
		public void onPageChange();
	}
}
