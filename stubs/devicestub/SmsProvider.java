/*
 * Stand-in for the device's SMS provider (authority "sms"): plain, not the real provider. It keeps
 * in memory the messages a run or test inserts (address, body, date, read, type; a message put
 * into content://sms/inbox gets type 1, the inbox) and answers content://sms/inbox with the
 * inbox's messages and content://sms with all, with the selection and sort order the app uses
 * ("read=?"); update sets values on the rows a selection matches, as when a message is read
 * (read=1). Registered only by the start and the tests, with
 * Robolectric.setupContentProvider(SmsProvider.class, "sms").
 */
package devicestub;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;

import java.util.ArrayList;
import java.util.List;

public class SmsProvider extends StubTableProvider {

	private static final String[] COLUMNS = { Sms._ID, Sms.ADDRESS, Sms.BODY, Sms.DATE, Sms.READ,
			Sms.TYPE };

	private final List<ContentValues> messages = new ArrayList<ContentValues>();

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (isInbox(uri)) {
			row.put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX);
		}
		return ContentUris.withAppendedId(uri, add(messages, row).getAsLong(Sms._ID));
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (ContentValues row : messages) {
			if (!isInbox(uri) || Integer.valueOf(Sms.MESSAGE_TYPE_INBOX).equals(row.getAsInteger(Sms.TYPE))) {
				rows.add(row);
			}
		}
		return select(rows, COLUMNS, projection, selection, selectionArgs, sortOrder);
	}

	private static boolean isInbox(Uri uri) {
		return uri.getPathSegments().contains("inbox");
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return change(messages, values, selection, selectionArgs);
	}
}
