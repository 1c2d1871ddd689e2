package com.cybetra.utils.tabviewpager;

/**
 * A pager adapter that also gives an icon for each page; TabPageIndicator shows it on the page's
 * tab beside the title.
 */
public interface IconPagerAdapter {

	/**
	 * @param index the page
	 * @return the drawable resource id of the page's icon
	 */
	int getIconResId(int index);

	/**
	 * @return the number of pages
	 */
	int getCount();
}
