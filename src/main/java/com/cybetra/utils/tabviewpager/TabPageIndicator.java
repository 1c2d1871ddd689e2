package com.cybetra.utils.tabviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one tab per page with the page's title and icon. A tap on a tab
 * selects its page, and the tab of the page the pager shows is marked. The indicator listens to
 * the pager itself and hands every page change on to the listener set with
 * setOnPageChangeListener.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Background of the marked tab and of the others; the light text reads on both.
	 */
	private static final int COLOR_TAB_SELECTED = 0xFF4A90D9;
	private static final int COLOR_TAB = 0xFF3A3A3A;
	private static final int COLOR_TAB_TEXT = 0xFFF9F9F9;

	private ViewPager viewPager;

	private ViewPager.OnPageChangeListener listener;

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the page index; the pager reports the change back through
			// onPageSelected, which marks the tab.
			viewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds one tab per page of the pager's adapter, which must be set already and be an
	 * IconPagerAdapter, and starts listening to the pager. This replaces any page change listener
	 * set on the pager directly.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.setOnPageChangeListener(this);

		removeAllViews();
		final PagerAdapter adapter = pager.getAdapter();
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			final TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setTextColor(COLOR_TAB_TEXT);
			tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			tab.setCompoundDrawablePadding(padding);
			tab.setOnClickListener(tabClickListener);
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		markTab(pager.getCurrentItem());
	}

	/**
	 * @param pageChangeListener gets every page change of the pager after the indicator has
	 *                           handled it
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		listener = pageChangeListener;
	}

	/**
	 * Marks the tab of the given page as selected and every other tab as not.
	 */
	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			final View tab = getChildAt(i);
			final boolean selected = i == position;
			tab.setSelected(selected);
			tab.setBackgroundColor(selected ? COLOR_TAB_SELECTED : COLOR_TAB);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		markTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
