/*
 * Stand-in for the device's SMS provider (authority "sms"): plain, not the real provider. It keeps
 * in memory the messages a run or test inserts into content://sms/inbox (address, body, date,
 * read) and answers a query of the inbox with the selection the app uses ("read=?"). Registered
 * only by the start and the tests, with Robolectric.setupContentProvider(SmsProvider.class, "sms").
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

	private static final String[] COLUMNS = { Sms._ID, Sms.ADDRESS, Sms.BODY, Sms.DATE, Sms.READ };

	private final List<ContentValues> messages = new ArrayList<ContentValues>();

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, add(messages, values).getAsLong(Sms._ID));
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return select(messages, COLUMNS, projection, selection, selectionArgs, sortOrder);
	}
}
