/*
 * Shows FAQ questions as an expandable list with their answers, building the adapter from two
 * string arrays and this list. Expanding a question collapses the one expanded before it, so at
 * most one answer stays open. The group indicator is placed near the right edge using
 * density-scaled pixel offsets. interestingEvent refreshes the adapter's data, and onClickFeedback
 * opens a chooser to send a plain-text mail to the address held in resources.
 */
package com.cybetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.cybetra.adapter.ExpAdapterFaq;
import com.cybetra.utils.InterestingEvent;

/**
 * 
 * 
 * Screen listing the FAQ entries
 * 
 * 
 */
public class FaqListScreen extends Activity implements InterestingEvent {
	private ExpAdapterFaq expAdapter;

	ExpandableListView expList;
	InterestingEvent ie;
	DisplayMetrics metrics;

	int width;
	/**
	 * Last expanded group, or -1 before any group has been expanded.
	 */
	private int lastGroupPosition = -1;

	int screenHeight;

	RelativeLayout groupLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_list_screen);
		expList = (ExpandableListView) findViewById(R.id.listexp);

		metrics = new DisplayMetrics();
		groupLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGroupRow);

		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;

		// The indicator runs from 30 dp to 10 dp left of the screen's right edge, in pixels.
		// Example: a screen 480 px wide at density 1.5 gives bounds 435 and 465.
		expList.setIndicatorBounds(width - getPixelsFromDips(30), width
				- getPixelsFromDips(10));
		expList.setCacheColorHint(Color.TRANSPARENT);
		expList.setAlwaysDrawnWithCacheEnabled(false);

		createExpandableList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adds 0.5 before truncating to int, so the result is rounded to the nearest pixel: 10 dips at
	 * density 0.75 gives 7.5 + 0.5 = 8.
	 */
	public int getPixelsFromDips(float dips) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dips * scale + 0.5f);
	}

	private void createExpandableList() {
		Resources resources = getApplicationContext().getResources();
		String[] arrayGroupItems = resources.getStringArray(R.array.faqs);
		String[] childElements = resources.getStringArray(R.array.faq_answers);
		expAdapter = new ExpAdapterFaq(FaqListScreen.this, arrayGroupItems,
				childElements, expList);

		expList.setAdapter(expAdapter);

		expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves expanding and collapsing to the list's default handling.
				return false;
			}
		});

		expList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding a different group collapses the previous one; expanding the same group
				// again collapses nothing.
				if (lastGroupPosition != -1) {
					if (lastGroupPosition != groupPosition) {
						expList.collapseGroup(lastGroupPosition);
					}
				}
				lastGroupPosition = groupPosition;
			}
		});
		expList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}

	@Override
	public void interestingEvent() {
		expAdapter.notifyDataSetChanged();
	}

	public void onClickFeedback(View v) {
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("text/plain");
		// EXTRA_EMAIL takes an array of recipient addresses, and the chooser lets the user pick
		// the app that sends the mail.
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.feedback_email) });
		startActivity(Intent.createChooser(mailIntent, "Send mail..."));
	}
}
