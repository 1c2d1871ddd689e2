package com.cybetra.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose CustomListAdapter groups rows in sections, with a pinned header drawn over the
 * top of the list that shows the section of the topmost row. When the next section's first row
 * reaches the top, it pushes the pinned header up and out.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	private View pinnedHeaderView;

	private boolean pinnedHeaderVisible;

	private int pinnedHeaderWidth;

	private int pinnedHeaderHeight;

	private CustomListAdapter adapter;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * Sets the view kept at the top of the list; the adapter's configurePinnedHeader fills it as
	 * the list scrolls.
	 */
	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		adapter = listAdapter instanceof CustomListAdapter ? (CustomListAdapter) listAdapter : null;
		super.setAdapter(listAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pinnedHeaderView != null) {
			pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			configurePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderVisible) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}

	/**
	 * Fills and places the pinned header for the given topmost row.
	 */
	private void configurePinnedHeader(int position) {
		if (pinnedHeaderView == null || adapter == null) {
			pinnedHeaderVisible = false;
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
		case CustomListAdapter.PINNED_HEADER_VISIBLE:
			adapter.configurePinnedHeader(pinnedHeaderView, position, 255);
			if (pinnedHeaderView.getTop() != 0) {
				pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			}
			pinnedHeaderVisible = true;
			break;
		case CustomListAdapter.PINNED_HEADER_PUSHED_UP:
			// The header rides on the bottom of the topmost row, fading as it leaves.
			final View firstRow = getChildAt(0);
			final int rowBottom = firstRow == null ? pinnedHeaderHeight : firstRow.getBottom();
			int y = 0;
			int alpha = 255;
			if (rowBottom < pinnedHeaderHeight) {
				y = rowBottom - pinnedHeaderHeight;
				alpha = 255 * (pinnedHeaderHeight + y) / pinnedHeaderHeight;
			}
			adapter.configurePinnedHeader(pinnedHeaderView, position, alpha);
			if (pinnedHeaderView.getTop() != y) {
				pinnedHeaderView.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
			}
			pinnedHeaderVisible = true;
			break;
		default:
			pinnedHeaderVisible = false;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configurePinnedHeader(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
