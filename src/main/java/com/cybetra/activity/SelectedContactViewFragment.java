/*
 * Shows the contacts saved for one filter as a list grouped under letter headers, with a pinned
 * header on top. onCreate picks the filter, call or SMS, from the launching intent's action. Each
 * onResume, and each page-change callback from ContactViewActivity, starts a
 * BackgroundContactDataTask that reloads allContactList from DbManager. On the UI thread the task
 * then either builds a new HeaderSeparatedAdapter or shows an empty-state panel, and tapping that
 * panel switches the activity to page 1. The adapter sorts the list by name and cuts it into runs
 * of contacts that share a header letter; it maps flat list positions to sections by walking those
 * runs.
 */
package com.cybetra.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetra.adapter.CustomListAdapter;
import com.cybetra.adapter.CustomListView;
import com.cybetra.db.DbManager;
import com.cybetra.logger.Logger;
import com.cybetra.model.ContactInfo;
import com.cybetra.utils.ContactComparator;
import com.cybetra.utils.UtilityMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedContactViewFragment extends Fragment implements ContactViewActivity.PageChangeListener {

	private enum SortOrder {
		ALPHABETIC, ANYTIME_CONTACT_FIRST;
	}

	private static final String TAG = ContactViewActivity.class.getSimpleName();

	/**
	 * Assigned off the UI thread by the task and read on the UI thread by the adapter; each reload
	 * replaces it, and building an adapter sorts it in place.
	 */
	private ArrayList<ContactInfo> allContactList;

	private DbManager db;

	/**
	 * Holds "filter_type_call" or "filter_type_sms", fixed in onCreate and passed as the database
	 * query's filter argument.
	 */
	private String filterType;

	private ContactViewActivity activityObject;

	private View view;

	private HeaderSeparatedAdapter headerSeparatedAdapter;

	private CustomListView lvHeaderSeparatedContacts;

	/**
	 * A fresh task is created for every reload, because an AsyncTask instance can be executed only
	 * once.
	 */
	private class BackgroundContactDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The dialog is built from getActivity() when the task is constructed, so a task must be
		 * created while the fragment is attached.
		 */
		ProgressDialog pd = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (!pd.isShowing())
				pd.show();
			super.onPreExecute();
		}

		/**
		 * Only the field is assigned here, off the UI thread; all view changes wait for
		 * onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			// Fetch Contact List

			allContactList = db.getContactDataFromDB("contacts_table_contact_filter", filterType);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd.isShowing())
				pd.dismiss();

			// A null result and an empty result both show the empty-state panel. A non-empty load
			// gets a new adapter, so its groups always match the list just loaded.
			if (allContactList != null && allContactList.size() > 0) {

				headerSeparatedAdapter = new HeaderSeparatedAdapter();

				lvHeaderSeparatedContacts.setAdapter(headerSeparatedAdapter);

				view.findViewById(R.id.rl_no_contact_selected).setVisibility(View.GONE);
				view.findViewById(R.id.rl_header_separated_list).setVisibility(View.VISIBLE);

			} else {

				view.findViewById(R.id.rl_no_contact_selected).setVisibility(View.VISIBLE);
				view.findViewById(R.id.rl_header_separated_list).setVisibility(View.GONE);

				TextView tv = (TextView) view.findViewById(R.id.tv_no_contact_selected);

				Typeface type = Typeface.createFromAsset(tv.getContext().getAssets(), "AlphaMacAOE.ttf");

				tv.setTypeface(type);
			}

			super.onPostExecute(result);
		}

	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Only this exact action, ignoring case, selects call filtering; any other action falls
		// back to SMS filtering.
		if (getActivity().getIntent().getAction().equalsIgnoreCase("com.cybetra.activity.action.FROM_PHONE_SETTING")) {
			filterType = "filter_type_call";
			Logger.printMessage(TAG, "Contact filtering for call", Logger.DEBUG);
		} else {
			filterType = "filter_type_sms";
			Logger.printMessage(TAG, "Contact filtering for sms", Logger.DEBUG);
		}

		db = DbManager.getInstance();

		// Registers for page 0 with the activity this fragment is attached to, also when the
		// system recreates it without newInstance.
		activityObject = (ContactViewActivity) getActivity();
		activityObject.registerPageListener(0, this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.selected_contact, null);

		lvHeaderSeparatedContacts = (CustomListView) view.findViewById(R.id.lv_header_separated);

		// Tapping the empty-state panel moves the activity to page 1, where contacts can
		// presumably be chosen.
		view.findViewById(R.id.rl_no_contact_selected).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityObject.switchPage(1);
			}
		});

		return view;
	}

	@Override
	public void onResume() {

		// Reloading on every resume makes changes made elsewhere show up when the fragment
		// returns.
		new BackgroundContactDataTask().execute();

		super.onResume();
	}

	private boolean updateContactStatus() {
		return false;
	}

	/**
	 * Returns the contact info corresponding to given id.
	 * 
	 * @param id
	 * @return
	 */
	private ContactInfo getContactDataByID(Long id) {

		// Scans linearly and returns the first match in list order, or null if no contact has the
		// id.
		ContactInfo contactData = null;

		for (ContactInfo contactInfo : allContactList) {
			if (contactInfo.getContactId() == id) {
				contactData = contactInfo;
				break;
			}
		}

		return contactData;
	}

	/**
	 * Fills one row from a contact, reusing a recycled row when there is one; the ViewHolder in
	 * the row's tag saves repeated findViewById calls.
	 */
	private View getListChildView(ContactInfo contact, View cView, LayoutInflater inflater) {

		ViewHolder viewHolder;

		if (cView != null) {

			viewHolder = (ViewHolder) cView.getTag();

		} else {

			cView = inflater.inflate(R.layout.selected_contact_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.llItem = (LinearLayout) cView.findViewById(R.id.ll_item);
			viewHolder.tvName = (TextView) cView.findViewById(R.id.tvName);
			viewHolder.tvNumber = (TextView) cView.findViewById(R.id.tvNumber);

			cView.setTag(viewHolder);
		}

		final String contactName = contact.getContactName();
		final String contactNumber = contact.getContactNumber();

		// When UtilityMethods reports that name and number match, the row shows only the number,
		// centred vertically, and hides the second line.
		if (UtilityMethods.isNameNumberEqual(contact)) {

			viewHolder.tvName.setText(contactNumber);
			viewHolder.tvNumber.setVisibility(View.GONE);
			viewHolder.tvName.setGravity(Gravity.CENTER_VERTICAL);

		} else {

			viewHolder.tvName.setText(contactName);
			viewHolder.tvNumber.setVisibility(View.VISIBLE);
			viewHolder.tvNumber.setText(contactNumber);
		}

		viewHolder.llItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return cView;
	}

	private class HeaderSeparatedAdapter extends CustomListAdapter {

		/**
		 * Maps each header letter to the index, in the sorted allContactList, of the contact that
		 * opened its group. For names "Ann", "Bea", "Bob" it holds A→0 and B→1.
		 */
		private Map<Character, Integer> indexPositions = new HashMap<Character, Integer>();

		/**
		 * Built once in the constructor; a reload makes a new adapter rather than changing this
		 * list.
		 */
		private ArrayList<Pair<Character, List<ContactInfo>>> contactListPairs;

		private final LayoutInflater inflater;

		private HeaderSeparatedAdapter() {

			// Uses view and lvHeaderSeparatedContacts, so it must run after onCreateView;
			// getContactListPairs also sorts allContactList in place.
			inflater = LayoutInflater.from(view.getContext());

			contactListPairs = getContactListPairs();

			lvHeaderSeparatedContacts.setPinnedHeaderView(inflater.inflate(R.layout.add_anytime_list_item_header,
					lvHeaderSeparatedContacts, false));
		}

		@Override
		public int getCount() {

			// Sums the sizes of all groups, which equals the number of contacts grouped.
			int res = 0;
			for (int i = 0; i < contactListPairs.size(); i++) {
				res += contactListPairs.get(i).second.size();
			}
			return res;
		}

		@Override
		public ContactInfo getItem(int position) {

			// c is the flat position where group i starts. With group sizes 2 and 3, position 3
			// misses group 0 (0–1), c becomes 2, and it falls in group 1 (2–4) as its item 3−2=1.
			// Positions past the end give null.
			int c = 0;

			for (int i = 0; i < contactListPairs.size(); i++) {

				if (position >= c && position < (c + contactListPairs.get(i).second.size())) {
					return contactListPairs.get(i).second.get(position - c);
				} else {

					c += contactListPairs.get(i).second.size();
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {

			// The flat position doubles as the id, so ids shift whenever a reload changes the
			// grouping.
			return position;
		}

		@Override
		protected void onNextPageRequested(int page) {
		}

		@Override
		protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

			// The caller decides which rows get a visible header; others hide the header view so
			// recycled rows don't keep a stale letter.
			if (displaySectionHeader) {

				view.findViewById(R.id.tvHeader).setVisibility(View.VISIBLE);

				TextView lSectionTitle = (TextView) view.findViewById(R.id.tvHeader);

				lSectionTitle.setText(getSections()[getSectionForPosition(position)]);

			} else {

				view.findViewById(R.id.tvHeader).setVisibility(View.GONE);
			}
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {

			/*
			 * These views are recycled and given as convertView to get Amazing View
			 */
			return getListChildView(getItem(position), convertView, inflater);
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {

			TextView lSectionHeader = (TextView) header;

			lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
		}

		@Override
		public int getPositionForSection(int section) {

			// Out-of-range sections are clamped: −1 becomes 0, and 5 with three groups becomes 2.
			// With sizes 2, 3, 1, section 2 returns 2+3=5. With no groups the clamp gives −1, the
			// loop doesn't run, and 0 is returned.
			if (section < 0) {
				section = 0;
			}
			if (section >= contactListPairs.size()) {
				section = contactListPairs.size() - 1;
			}
			int c = 0;
			for (int i = 0; i < contactListPairs.size(); i++) {
				if (section == i) {
					return c;
				}
				c += contactListPairs.get(i).second.size();
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {

			int c = 0;

			// Returns the index of the group that holds position, using the same running-start
			// walk as getItem, or −1 for a position past the last contact.
			for (int i = 0; i < contactListPairs.size(); i++) {
				if (position >= c && position < (c + contactListPairs.get(i).second.size())) {
					return i;
				} else {
					c += contactListPairs.get(i).second.size();
				}
			}
			return -1;
		}

		@Override
		public String[] getSections() {

			// One title per group, in group order, each the group's single header character.
			String[] res = new String[contactListPairs.size()];
			for (int i = 0; i < contactListPairs.size(); i++) {
				res[i] = String.valueOf(contactListPairs.get(i).first);
			}
			return res;
		}

		/**
		 * Sorts the contacts and groups them into pairs of header letter and list of contacts belonging to that letter.
		 * 
		 * @return list of header/contacts pairs
		 */
		private ArrayList<Pair<Character, List<ContactInfo>>> getContactListPairs() {

			ArrayList<Pair<Character, List<ContactInfo>>> contactListPairs = new ArrayList<Pair<Character, List<ContactInfo>>>();
			// Grouping only merges adjacent contacts, so this sort by name is what puts contacts
			// with the same letter into one group.
			Collections.sort(allContactList, new ContactComparator(ContactComparator.COMPARE_BY_NAME));
			for (int i = 0; i < allContactList.size(); i++) {
				ContactInfo contact = allContactList.get(i);
				String contactName = contact.getContactName();
				// An empty name, or one that starts with a non-letter, goes under '#'. Letters are
				// upper-cased, so "adam" and "Alex" share 'A' when they sort next to each other.
				char header = HEADER_NON_LETTERS;
				if (contactName.length() > 0) {
					char startChar = contactName.charAt(0);
					if (Character.isLetter(startChar)) {
						header = Character.toUpperCase(startChar);
					}
				}

				if (contactListPairs.isEmpty()) {

					addNewPair(contactListPairs, header, contact, i);

				} else {

					Pair<Character, List<ContactInfo>> previousHeader = contactListPairs.get(contactListPairs.size() - 1);
					if (header == previousHeader.first) {

						previousHeader.second.add(contact);
						contactListPairs.set(contactListPairs.size() - 1, previousHeader);

					} else {
						// If a header comes back after a different one, a second group with the
						// same letter is started, and indexPositions keeps the later index.
						addNewPair(contactListPairs, header, contact, i);
					}
				}
			}
			return contactListPairs;
		}

		private boolean addNewPair(ArrayList<Pair<Character, List<ContactInfo>>> contactListPairs, char header, ContactInfo contact,
				int i) {

			List<ContactInfo> contactList = new ArrayList<ContactInfo>();
			contactList.add(contact);
			Pair<Character, List<ContactInfo>> pair = new Pair<Character, List<ContactInfo>>(header, contactList);
			indexPositions.put(header, i);
			return contactListPairs.add(pair);
		}

	}

	/**
	 * Header character for names that are empty or don't start with a letter.
	 */
	private static final char HEADER_NON_LETTERS = '#';

	/**
	 * Child views of one list row, stored in the row's tag.
	 */
	private static final class ViewHolder {
		private LinearLayout llItem;
		private TextView tvName;
		private TextView tvNumber;
	}

	private class AnyTimeContactFirstComparator implements Comparator<Long> {
		@Override
		public int compare(Long assetId1, Long assetId2) {

			int res = 0;

			return res;
		}
	}

	/**
	 * Sets the activity reference directly; onCreate sets it again from getActivity(), which also
	 * covers a fragment the system recreates.
	 */
	public static Fragment newInstance(ContactViewActivity contactViewActivity) {

		SelectedContactViewFragment contactsViewFragment = new SelectedContactViewFragment();

		contactsViewFragment.activityObject = contactViewActivity;
		return contactsViewFragment;
	}

	@Override
	public void onPageChange() {
		// Called by the activity for page 0, the page registered in onCreate, so the list reloads
		// when this page is shown.
		new BackgroundContactDataTask().execute();
	}
}
