package com.cybetra.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of a CustomListView: a list of rows grouped in sections, where the first row of each
 * section shows the section's header and a pinned header at the top of the list shows the section
 * of the topmost row. Subclasses give the rows, the sections and fill the headers.
 */
public abstract class CustomListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * States of the pinned header for the topmost row, as getPinnedHeaderState returns them.
	 */
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Returns the row from getAmazingView, with its section header shown only on the first row of
	 * a section.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View row = getAmazingView(position, convertView, parent);
		final boolean firstOfSection = getPositionForSection(getSectionForPosition(position)) == position;
		bindSectionHeader(row, position, firstOfSection);
		return row;
	}

	/**
	 * Tells how the pinned header stands when the given row is the topmost one: gone when there
	 * is no row, pushed up when the next row starts another section, visible otherwise.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		final int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
		if (nextSectionPosition == position + 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Declared for the subclasses, which override it; the list is not paged, so nothing calls it.
	 */
	protected abstract void onNextPageRequested(int page);

	/**
	 * Shows or hides the section header inside a row.
	 *
	 * @param view                 the row from getAmazingView
	 * @param position             the row's position
	 * @param displaySectionHeader true on the first row of a section
	 */
	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/**
	 * Gives the row view for a position, as getView would.
	 */
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Fills the pinned header for the section of the given topmost row.
	 *
	 * @param header   the view given to CustomListView.setPinnedHeaderView
	 * @param position the topmost row
	 * @param alpha    255, or less while the header is pushed up by the next section
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
