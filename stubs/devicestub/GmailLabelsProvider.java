/*
 * Stand-in for the mail app's public labels provider (authority "com.google.android.gm"): plain,
 * not the real provider. It keeps in memory, per account, the label rows a run or test inserts
 * into content://com.google.android.gm/<account>/labels (name, canonicalName,
 * numUnreadConversations) and answers a query of that URI with the account's rows; update sets
 * values on the rows a selection matches ("name=?"), as when new mail changes a label's unread
 * count. Registered only by the start and the tests, with
 * Robolectric.setupContentProvider(GmailLabelsProvider.class, "com.google.android.gm").
 */
package devicestub;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GmailLabelsProvider extends StubTableProvider {

	private static final String[] COLUMNS = { "_id", "name", "canonicalName", "numUnreadConversations" };

	private final Map<String, List<ContentValues>> labelsByAccount = new HashMap<String, List<ContentValues>>();

	/**
	 * The rows of the account named by the URI's first path segment.
	 */
	private List<ContentValues> labels(Uri uri) {
		String account = uri.getPathSegments().get(0);
		List<ContentValues> labels = labelsByAccount.get(account);
		if (labels == null) {
			labels = new ArrayList<ContentValues>();
			labelsByAccount.put(account, labels);
		}
		return labels;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, add(labels(uri), values).getAsLong("_id"));
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return select(labels(uri), COLUMNS, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return change(labels(uri), values, selection, selectionArgs);
	}
}
