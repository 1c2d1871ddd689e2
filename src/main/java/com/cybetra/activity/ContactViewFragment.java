/*
 * Second page of the contact viewpager: it loads the device's contacts off the UI thread, marks
 * those already stored under the current filter type, and shows them grouped under letter headers
 * with a checkbox on each row. The intent action read in onCreate picks the call or sms filter
 * type, and that type is used for both the database read and the write. Each row tap, and select
 * or deselect all, changes modifiedContacts, the set of ids whose shown state differs from what is
 * stored. Save writes just those contacts through a background task and then returns the pager to
 * page zero. Registering with the activity under key 1 makes every selection of this page reload
 * the list.
 */
package com.cybetra.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public class ContactViewFragment extends Fragment implements View.OnClickListener,
		ContactViewActivity.PageChangeListener {

	private static final String TAG = ContactViewActivity.class.getSimpleName();

	private View view;
	private Button btnUpdate, btnCancel, btnSelectAll;
	private HeaderSeparatedAdapter headerSeparatedAdapter;

	private CustomListView lvHeaderSeparatedContacts;

	private DbManager db;

	/**
	 * Ids whose checkbox should be shown flipped relative to the stored filter flag; a row appears
	 * checked when its stored flag and its membership here differ. While this is empty there is
	 * nothing to save and the save button stays disabled.
	 */
	private List<Long> modifiedContacts;

	/**
	 * Replaced by each background load; the adapter sorts it in place by name, and lookups by id
	 * scan it from the start.
	 */
	private ArrayList<ContactInfo> allContactList;

	/**
	 * The activity this fragment is attached to, taken again in onCreate, so a fragment the
	 * system recreates calls back into its new activity. onCreate and the button handlers call
	 * back through it.
	 */
	private ContactViewActivity activityObject;

	/**
	 * Either the call or the sms filter key, fixed in onCreate and passed to every database read
	 * and write this fragment makes.
	 */
	private String filterType;

	public static ContactViewFragment newInstance(ContactViewActivity parent) {
		final ContactViewFragment f = new ContactViewFragment();
		f.activityObject = parent;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any action other than the phone-setting one, compared ignoring case, selects sms
		// filtering.
		if (getActivity().getIntent().getAction()
				.equalsIgnoreCase("com.cybetra.activity.action.FROM_PHONE_SETTING")) {
			filterType = "filter_type_call";
			Logger.printMessage(TAG, "Contact filtering for call", Logger.DEBUG);
		} else {
			filterType = "filter_type_sms";
			Logger.printMessage(TAG, "Contact filtering for sms", Logger.DEBUG);
		}

		db = DbManager.getInstance();
		modifiedContacts = new ArrayList<Long>();
		activityObject = (ContactViewActivity) getActivity();
		// Key 1 matches this fragment's position in the pager, so the activity's onPageSelected(1)
		// calls onPageChange here and reloads the list.
		activityObject.registerPageListener(1, ContactViewFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.add_anytime_contact, null);

		btnUpdate = (Button) view.findViewById(R.id.btnSave);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnSelectAll = (Button) view.findViewById(R.id.btnSelectAll);
		lvHeaderSeparatedContacts = (CustomListView) view
				.findViewById(R.id.lv_header_separated);

		btnUpdate.setOnClickListener(ContactViewFragment.this);
		btnCancel.setOnClickListener(ContactViewFragment.this);
		btnSelectAll.setOnClickListener(ContactViewFragment.this);

		// Every view creation starts a fresh load, so the list reflects the device contacts and
		// stored flags as they are when the page is built.
		new BackgroundContactDataTask().execute();

		return view;
	}

	@Override
	public void onPageChange() {
		// Selecting this page reloads contacts and stored flags, so changes saved since the last
		// load show up.
		new BackgroundContactDataTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUI();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			activityObject.switchPage(0);
			break;
		case R.id.btnSelectAll:
			selectAllContacts();
			break;
		case R.id.btnSave:
			// Save does nothing while no changes are pending; the task writes them, clears the set
			// and switches back to page zero.
			if (!modifiedContacts.isEmpty()) {
				new UpdateContactDataTask().execute();
				updateUI();
			}
			break;
		}
	}

	/*
	 * This method is for select ot deselect all
	 */
	private void selectAllContacts() {
		// Both branches rebuild the pending set from scratch: select all queues every unfiltered
		// contact and deselect all queues every filtered one, so afterwards every row shows the
		// same state. Example: A is filtered and B is not; select all queues B, so both rows show
		// checked.
		modifiedContacts.clear();
		if (btnSelectAll.getText().equals(getString(R.string.select_all))) {
			for (ContactInfo contact : allContactList) {
				if (!contact.isFilteredContact())
					modifiedContacts.add(contact.getContactId());
			}
			btnSelectAll.setText(getString(R.string.deselect_all));
		} else {
			for (ContactInfo contact : allContactList) {
				if (contact.isFilteredContact())
					modifiedContacts.add(contact.getContactId());
			}
			btnSelectAll.setText(getString(R.string.select_all));
		}
		// Setting the same adapter again makes the list rebind its rows, so each checkbox picks up
		// the rebuilt pending set.
		lvHeaderSeparatedContacts.setAdapter(headerSeparatedAdapter);
		updateUI();
	}

	/*
	 * THis method is to update the buttons state
	 */
	private void updateUI() {
		// Save is enabled only while at least one change is pending.
		btnUpdate.setEnabled(!modifiedContacts.isEmpty());
	}

	/**
	 * Helper method for fetching contactInfo object through it's contact id
	 */
	private ContactInfo getContactDataByID(Long aLong) {
		// Scans the loaded list in order and returns the first contact with the id, or null when
		// none has it.
		for (ContactInfo contactInfo : allContactList)
			if (contactInfo.getContactId() == aLong)
				return contactInfo;
		return null;
	}

	/**
	 * Helper method for inflating list items view
	 */
	private View getListChildView(final ContactInfo contact, View convertView,
			LayoutInflater inflater) {
		final ViewHolder holder;

		// Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag only
		// when no convertView is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.add_anytime_contact_list_item, null);
			holder = new ViewHolder();
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tvNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The shown state is the stored flag, inverted when the id has a pending change. Example:
		// a filtered contact that is queued shows unchecked.
		if (modifiedContacts.contains(contact.getContactId()))
			holder.checkBox.setChecked(!contact.isFilteredContact());
		else
			holder.checkBox.setChecked(contact.isFilteredContact());

		String contactName = contact.getContactName();
		String contactNumber = contact.getContactNumber();

		// When name and number match, only the number is shown, in the name field and centred
		// vertically, and the number line is hidden.
		if (UtilityMethods.isNameNumberEqual(contact)) {
			holder.tvName.setText(contactNumber);
			holder.tvNumber.setVisibility(View.GONE);
			holder.tvName.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			holder.tvName.setText(contactName);
			holder.tvNumber.setVisibility(View.VISIBLE);
			holder.tvNumber.setText(contactNumber);
		}

		// Tapping the row flips the checkbox and toggles the id in the pending set, so a second
		// tap removes the id again and the row is back to its stored state.
		holder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = holder.checkBox.isChecked();
				if (!isChecked)
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);

				long contactId = contact.getContactId();

				// remove is given a Long, so it removes the matching value rather than the element
				// at that index.
				if (modifiedContacts.contains(contactId))
					modifiedContacts.remove(Long.valueOf(contactId));
				else
					modifiedContacts.add(contactId);

				updateUI();
			}
		});
		return convertView;
	}

	/**
	 * For each stored contact, marks the first loaded contact that ContactInfo's equals matches as
	 * filtered; stored contacts with no match are ignored. The work grows with stored count times
	 * loaded count.
	 */
	public void addFilteredContactToList(List<ContactInfo> previousFilterContactsData) {
		for (ContactInfo filtered : previousFilterContactsData) {
			for (ContactInfo allData : allContactList) {
				if (filtered.equals(allData)) {
					Logger.printMessage(TAG, "Filtered Contact : - "+allData.getContactName(), Logger.DEBUG);
					allData.setFilteredContact(true);
					break;
				}
			}
		}
	}

	/**
	 * ViewHolder class for initializing requisite view fields.
	 */
	private static final class ViewHolder {
		private TextView tvName, tvNumber;
		private CheckBox checkBox;
		private LinearLayout llItem;
	}

	/**
	 * Writes the contacts for the pending ids under the current filter type while a progress
	 * dialog shows, then returns the pager to page zero.
	 */
	private class UpdateContactDataTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (!pd.isShowing())
				pd.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<ContactInfo> modifiedContactData = new ArrayList<ContactInfo>();
			for (Long contactId : modifiedContacts) {
				// Ids are resolved against the loaded list; an id with no match there adds null to
				// the list passed to the database.
				modifiedContactData.add(getContactDataByID(contactId));
			}
			db.updateNewContactDataToDB("contacts_table_contact_filter",
					modifiedContactData, filterType);

			modifiedContacts.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd.isShowing())
				pd.dismiss();

			activityObject.switchPage(0);
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads device contacts and stored filter flags off the UI thread, then builds a fresh grouped
	 * adapter on the UI thread.
	 */
	private class BackgroundContactDataTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			if (!pd.isShowing())
				pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Copying into a new ArrayList gives the adapter a list it can sort in place.
			allContactList = new ArrayList<ContactInfo>(
					UtilityMethods.getContactData(view.getContext()));

			/*
			 * List containing only filtered contacts
			 */

			List<ContactInfo> previousFilterContactsData = db
					.getContactDataFromDB(
							"contacts_table_contact_filter", filterType);

			// A null result from the database leaves every loaded contact unfiltered.
			if (previousFilterContactsData != null)
				addFilteredContactToList(previousFilterContactsData);
			return null;
		}

		/**
		 * 
		 * This method is called once all the contacts are fetched from device
		 * It populates the Listview with updated contact list
		 * 
		 */
		@Override
		protected void onPostExecute(Void result) {

			if (pd.isShowing())
				pd.dismiss();
			// A new adapter is built on each load because it groups the contact list only once, in
			// its constructor.
			headerSeparatedAdapter = new HeaderSeparatedAdapter();
			lvHeaderSeparatedContacts.setAdapter(headerSeparatedAdapter);

			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * HeaderSeparated adapter class for segregating various items present in
	 * ContactView Listview with header item containing first alphabet of
	 * contact name
	 */
	private class HeaderSeparatedAdapter extends CustomListAdapter {

		private final LayoutInflater inflater;
		/**
		 * Maps each header character to the index, in the sorted list, of the first contact under
		 * it; only written here.
		 */
		private Map<Character, Integer> indexPositions;
		/**
		 * Sections in display order, each a header character with its contacts; flat list
		 * positions run through the sections one after another.
		 */
		private ArrayList<Pair<Character, List<ContactInfo>>> contactListPairs;

		private HeaderSeparatedAdapter() {
			super();
			inflater = LayoutInflater.from(view.getContext());
			indexPositions = new HashMap<Character, Integer>();
			// Grouping runs once here, so later changes to the contact list do not regroup this
			// adapter.
			contactListPairs = getContactListPairs();
			lvHeaderSeparatedContacts
					.setPinnedHeaderView(
							inflater.inflate(R.layout.add_anytime_list_item_header,
									lvHeaderSeparatedContacts, false));
		}

		@Override
		public int getCount() {
			// The row count is the sum of all section sizes, recomputed on each call.
			int res = 0;
			for (int i = 0; i < contactListPairs.size(); i++) {
				res += contactListPairs.get(i).second.size();
			}
			return res;
		}

		@Override
		public ContactInfo getItem(int position) {
			// c holds the flat position where each section starts. Example: sizes 3 and 2 with
			// position 4; the first section covers 0 to 2 and the second 3 to 4, so it returns the
			// second section's item at 4 − 3 = 1.
			int c = 0;
			for (int i = 0; i < contactListPairs.size(); i++) {
				if (position >= c && position < c + contactListPairs.get(i).second.size())
					return contactListPairs.get(i).second.get(position - c);
				c += contactListPairs.get(i).second.size();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected void onNextPageRequested(int page) {
		}

		@Override
		protected void bindSectionHeader(View view, int position,
				boolean displaySectionHeader) {
			// The section letter is shown only when the caller asks for a header on this row;
			// otherwise the header view is hidden.
			if (displaySectionHeader) {
				view.findViewById(R.id.tvHeader).setVisibility(View.VISIBLE);
				TextView lSectionTitle = (TextView) view
						.findViewById(R.id.tvHeader);
				final int section = getSectionForPosition(position);
				lSectionTitle.setText(getSections()[section]);
			} else {
				view.findViewById(R.id.tvHeader).setVisibility(View.GONE);
			}
		}

		@Override
		public View getAmazingView(int position, View convertView,
				ViewGroup parent) {
			final ContactInfo contact = getItem(position);
			return getListChildView(contact, convertView, inflater);
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {

			TextView pinnedHeaderTextView = (TextView) header;
			pinnedHeaderTextView.setText(getSections()[getSectionForPosition(position)]);

		}

		/**
		 * Out-of-range sections are clamped to the first or last one, and the flat position of
		 * that section's first row is returned; with no sections the loop does not run and 0 is
		 * returned.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (section < 0) section = 0;
			if (section >= contactListPairs.size()) section = contactListPairs.size() - 1;
			int c = 0;
			for (int i = 0; i < contactListPairs.size(); i++) {
				if (section == i)
					return c;
				c += contactListPairs.get(i).second.size();
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns -1 for a position past the last row.
			int c = 0;
			for (int i = 0; i < contactListPairs.size(); i++) {
				if (position >= c && position < c + contactListPairs.get(i).second.size())
					return i;
				c += contactListPairs.get(i).second.size();
			}
			return -1;
		}

		@Override
		public String[] getSections() {
			String[] res = new String[contactListPairs.size()];
			for (int i = 0; i < contactListPairs.size(); i++)
				res[i] = String.valueOf(contactListPairs.get(i).first);
			return res;
		}

		private ArrayList<Pair<Character, List<ContactInfo>>> getContactListPairs() {
			ArrayList<Pair<Character, List<ContactInfo>>> contactListPairs = new ArrayList<Pair<Character, List<ContactInfo>>>();
			// Grouping compares each contact only with the last section built, so it relies on
			// this sort putting contacts with the same header next to each other.
			Collections.sort(allContactList, new ContactComparator(ContactComparator.COMPARE_BY_NAME));
			for (int i = 0; i < allContactList.size(); i++) {
				final ContactInfo contact = allContactList.get(i);
				String contactName = contact.getContactName();
				// Empty names and names starting with a non-letter go under '#'; letters are
				// upper-cased, so "anna" and "Anna" share the header 'A'.
				char header = HEADER_NON_LETTERS;
				if (contactName.length() > 0) {
					char startChar = contactName.charAt(0);
					if (Character.isLetter(startChar))
						header = Character.toUpperCase(startChar);
				}
				if (contactListPairs.isEmpty()) {

					addNewPair(contactListPairs, header, contact, i);

				} else {
					/**
					 * If current characterHeader is not last then simply add
					 * same to list else create new pair
					 */
					Pair<Character, List<ContactInfo>> previousHeader = contactListPairs
							.get((contactListPairs.size() - 1));
					// A header equal to the last section's extends that section; any other header
					// starts a new one.
					if (header == previousHeader.first) {
						previousHeader.second.add(contact);

						contactListPairs.set(contactListPairs.size() - 1,
								previousHeader);
					} else {
						addNewPair(contactListPairs, header, contact, i);
					}
				}
			}

			return contactListPairs;
		}

		/**
		 * Helps to add new contact to listview of new header items starting
		 * with new character
		 */
		private boolean addNewPair(
				ArrayList<Pair<Character, List<ContactInfo>>> contactListPairs,
				char header, final ContactInfo contact, int position) {
			// Starts a section holding this one contact and records its sorted index for the
			// header in indexPositions.
			List<ContactInfo> contactList = new ArrayList<ContactInfo>();
			contactList.add(contact);
			Pair<Character, List<ContactInfo>> pair = new Pair<Character, List<ContactInfo>>(
					header, contactList);
			indexPositions.put(header, position);
			return contactListPairs.add(pair);
		}
	}

	private static final char HEADER_NON_LETTERS = '#';

	@SuppressWarnings("unused")
	private class AnyTimeContactFirstComparator implements Comparator<Long> {

		@Override
		public int compare(Long assetId1, Long assetId2) {
			return 0;
		}

	}

	private enum SortOrder {
		ALPHABETIC, ANYTIME_CONTACT_FIRST
	}

}
