/*
 * Backs an expandable FAQ list in which each group row shows a question from ArrayGroupItems and
 * holds exactly one child row showing the answer at the same index. Both row kinds are inflated
 * anew on every call rather than reusing convertView, and each gets a ViewHolder tag holding its
 * TextView. Tapping a group row toggles that group on the ExpandableListView given to the
 * constructor, scrolling further when it expands.
 */
package com.cybetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetra.activity.R;
import com.cybetra.logger.Logger;
import com.cybetra.utils.InterestingEvent;

/**
 * 
 * 
 * This class is sub-class of BaseExpandableListAdapter which has been used to
 * populate the information in faq section
 * 
 * 
 */
public class ExpAdapterFaq extends BaseExpandableListAdapter {

	private String ArrayGroupItems[];
	private String answers[];
	private Context myContext;
	private ExpandableListView expList;
	InterestingEvent ie;
	private static final String TAG = ExpAdapterFaq.class
			.getSimpleName();

	public ExpAdapterFaq(Context context, String[] ArrayItems,
			String[] answers, ExpandableListView expList) {
		// The cast throws ClassCastException unless the passed Context also implements
		// InterestingEvent.
		this.ie = (InterestingEvent) context;
		this.myContext = context;
		this.answers = answers;
		this.ArrayGroupItems = ArrayItems;
		this.expList = expList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		Logger.printMessage(TAG, "****childview", Logger.DEBUG);
		LayoutInflater childInflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The incoming convertView is replaced, so every child row is a freshly inflated view with
		// no parent given.
		convertView = childInflater.inflate(R.layout.child_list_faqs, null);
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.tv = (TextView) convertView.findViewById(R.id.tvlistitem);
		convertView.setTag(mViewHolder);
		// Setting a listener makes the child row clickable, so taps on it go to this empty
		// handler.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Each group's single child shows the answers entry at the same index, so answers needs
		// at least as many entries as ArrayGroupItems.
		String mData = answers[groupPosition];
		mViewHolder.tv.setText(mData);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group, the answer text.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return answers[groupPosition];
	}

	@Override
	public int getGroupCount() {
		// The group count comes only from ArrayGroupItems; answers is indexed by the same
		// positions.
		return ArrayGroupItems.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All group ids are 0, which matches hasStableIds returning false.
		return 0;
	}

	/*
	 * Holds the views of one row.
	 */
	static class ViewHolder {
		private TextView tv; // to store TextView instance
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater groupInflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = groupInflater.inflate(R.layout.group_row_faqs, null);

		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayoutGroupRow);
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.tv = (TextView) convertView.findViewById(R.id.favItemText);
		convertView.setTag(mViewHolder);
		// The group position is kept on the clicked layout so the listener can read which group
		// was tapped; it is reset on each inflate, so it matches the current row.
		rl.setTag(groupPosition);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				if (expList.isGroupExpanded(position)) {
					expList.collapseGroup(position);
				} else {
					expList.expandGroup(position);
					// On expand, the list first scrolls down by 60 pixels over 400 ms, then
					// scrolls toward the group's position without passing position + 3; for
					// example, group 2 targets 2 with a bound of 5.
					expList.smoothScrollBy(60, 400);
					expList.smoothScrollToPosition(position, position + 3);
				}

			}
		});
		String gData = ArrayGroupItems[groupPosition];
		mViewHolder.tv.setText(gData);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not stable because getChildId and getGroupId both return 0.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
