package com.cybetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen's tabs switch by swiping the pages and by tapping a tab, and the indicator
 * marks the tab of the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/** A finger drags from right to left across the pager, as a swipe to the next page does. */
	private static void swipeLeft(ViewPager pager) {
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			x -= pager.getWidth() * 0.08f;
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void tabsSwitchBySwipeAndTapAndMarkThePageShown() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.indicator);
		assertEquals(2, tabs.getChildCount());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertTrue(pager.getWidth() > 0);

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
	}
}
