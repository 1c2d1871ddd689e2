/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"): plain, not the
 * real provider. It keeps in memory the contacts and phones a run or test inserts and answers the
 * queries the app makes from them:
 * - content://com.android.contacts/contacts (Contacts.CONTENT_URI): insert display_name, and
 *   optionally _id, a photo (Contacts.Photo.PHOTO, the image bytes) and a number (Phone.NUMBER,
 *   which also adds a phone); queried with "has_phone_number='1'" sorted by display_name;
 * - content://com.android.contacts/data/phones (Phone.CONTENT_URI): queried whole, each phone
 *   with its contact's display_name;
 * - content://com.android.contacts/phone_lookup/<number> (PhoneLookup.CONTENT_FILTER_URI): the
 *   contacts having that number (_id, display_name, number);
 * - content://com.android.contacts/contacts/<id>/photo: the contact's photo, no row without one.
 * Registered only by the start and the tests, with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
 */
package devicestub;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends StubTableProvider {

	private static final int CONTACTS = 1, PHOTO = 2, PHONES = 3, LOOKUP = 4;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
	}

	private static final String[] CONTACT_COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME,
			Contacts.HAS_PHONE_NUMBER };

	private static final String[] PHONE_COLUMNS = { Phone._ID, Phone.CONTACT_ID, Phone.NUMBER,
			Phone.DISPLAY_NAME };

	private final List<ContentValues> contacts = new ArrayList<ContentValues>();

	private final List<ContentValues> phones = new ArrayList<ContentValues>();

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues contact = new ContentValues(values);
		contact.remove(Phone.NUMBER);
		long id = add(contacts, contact).getAsLong(Contacts._ID);
		if (values.containsKey(Phone.NUMBER)) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, values.getAsString(Phone.NUMBER));
			add(phones, phone);
		}
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			for (ContentValues contact : contacts) {
				ContentValues row = new ContentValues(contact);
				row.remove(Contacts.Photo.PHOTO);
				row.put(Contacts.HAS_PHONE_NUMBER, phonesOf(contact).isEmpty() ? 0 : 1);
				rows.add(row);
			}
			return select(rows, CONTACT_COLUMNS, projection, selection, selectionArgs, sortOrder);
		case PHOTO:
			ContentValues contact = contactById(uri.getPathSegments().get(1));
			if (contact != null && contact.containsKey(Contacts.Photo.PHOTO)) {
				rows.add(contact);
			}
			return select(rows, new String[] { Contacts.Photo.PHOTO }, projection, selection, selectionArgs,
					sortOrder);
		case PHONES:
			for (ContentValues phone : phones) {
				rows.add(withName(phone));
			}
			return select(rows, PHONE_COLUMNS, projection, selection, selectionArgs, sortOrder);
		case LOOKUP:
			for (ContentValues phone : phones) {
				if (PhoneNumberUtils.compare(uri.getLastPathSegment(), phone.getAsString(Phone.NUMBER))) {
					ContentValues row = withName(phone);
					row.put(PhoneLookup._ID, phone.getAsLong(Phone.CONTACT_ID));
					rows.add(row);
				}
			}
			return select(rows, new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER },
					projection, selection, selectionArgs, sortOrder);
		default:
			return null;
		}
	}

	private ContentValues contactById(String id) {
		for (ContentValues contact : contacts) {
			if (contact.getAsString(Contacts._ID).equals(id)) {
				return contact;
			}
		}
		return null;
	}

	private List<ContentValues> phonesOf(ContentValues contact) {
		List<ContentValues> found = new ArrayList<ContentValues>();
		for (ContentValues phone : phones) {
			if (contact.getAsString(Contacts._ID).equals(phone.getAsString(Phone.CONTACT_ID))) {
				found.add(phone);
			}
		}
		return found;
	}

	/** A copy of the phone row with its contact's display_name. */
	private ContentValues withName(ContentValues phone) {
		ContentValues row = new ContentValues(phone);
		ContentValues contact = contactById(phone.getAsString(Phone.CONTACT_ID));
		row.put(Phone.DISPLAY_NAME, contact == null ? null : contact.getAsString(Contacts.DISPLAY_NAME));
		return row;
	}
}
