/*
 * Stand-in for the device's call log provider (authority "call_log"): plain, not the real
 * provider. It keeps in memory the rows a run or test inserts into content://call_log/calls
 * (number, date, duration, type, new) and answers queries of that table with the selection and
 * sort order the app uses ("date desc", "type=? AND new=?"); update sets values on the rows a
 * selection matches, as the phone does when a call is seen (new=0). Registered only by the start
 * and the tests, with Robolectric.setupContentProvider(CallLogProvider.class, "call_log").
 */
package devicestub;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.List;

public class CallLogProvider extends StubTableProvider {

	private static final String[] COLUMNS = { Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION,
			Calls.TYPE, Calls.NEW };

	private final List<ContentValues> calls = new ArrayList<ContentValues>();

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(Calls.CONTENT_URI, add(calls, values).getAsLong(Calls._ID));
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return select(calls, COLUMNS, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return change(calls, values, selection, selectionArgs);
	}
}
