/*
 * Shared part of the device provider stand-ins in this package (plain, not a device provider): an
 * in-memory table of the rows a run or test inserts, answering a query with the projection,
 * selection and sort order the app's code uses. Only the stand-ins below use it.
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class StubTableProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Adds a copy of the values to the table, giving it the next _id unless it brings one.
	 * Returns the row.
	 */
	static ContentValues add(List<ContentValues> table, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(BaseColumns._ID)) {
			long id = 1;
			for (ContentValues other : table) {
				id = Math.max(id, other.getAsLong(BaseColumns._ID) + 1);
			}
			row.put(BaseColumns._ID, id);
		}
		table.add(row);
		return row;
	}

	/**
	 * The rows that match a selection of terms "column=value" joined by AND (a value is ?, a
	 * quoted 'text' or a bare word), sorted by "column [ASC|DESC]" (numbers by their value), as a
	 * cursor of the projection's columns. A null projection gives the columns named, then any
	 * other the rows hold.
	 */
	static Cursor select(List<ContentValues> rows, String[] columns, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> matched = new ArrayList<ContentValues>();
		for (ContentValues row : rows) {
			if (matches(row, selection, selectionArgs)) {
				matched.add(row);
			}
		}
		if (sortOrder != null) {
			final String[] sort = sortOrder.trim().split("\\s+");
			final int sign = sort.length > 1 && sort[1].equalsIgnoreCase("desc") ? -1 : 1;
			Collections.sort(matched, new Comparator<ContentValues>() {
				@Override
				public int compare(ContentValues a, ContentValues b) {
					return sign * compareValues(a.getAsString(sort[0]), b.getAsString(sort[0]));
				}
			});
		}
		if (projection == null) {
			Set<String> all = new LinkedHashSet<String>();
			Collections.addAll(all, columns);
			for (ContentValues row : matched) {
				all.addAll(row.keySet());
			}
			projection = all.toArray(new String[all.size()]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : matched) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	/**
	 * Puts the values into the rows that match the selection (as in select). Returns how many.
	 */
	static int change(List<ContentValues> rows, ContentValues values, String selection,
			String[] selectionArgs) {
		int changed = 0;
		for (ContentValues row : rows) {
			if (matches(row, selection, selectionArgs)) {
				row.putAll(values);
				changed++;
			}
		}
		return changed;
	}

	private static boolean matches(ContentValues row, String selection, String[] selectionArgs) {
		if (selection == null) {
			return true;
		}
		int arg = 0;
		for (String term : selection.split("(?i)\\s+and\\s+")) {
			String column = term.substring(0, term.indexOf('=')).trim();
			String value = term.substring(term.indexOf('=') + 1).trim();
			if (value.equals("?")) {
				value = selectionArgs[arg++];
			} else if (value.startsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (compareValues(row.getAsString(column), value) != 0) {
				return false;
			}
		}
		return true;
	}

	private static int compareValues(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
