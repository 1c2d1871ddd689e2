/*
 * Stand-in for the device's media store (authority "media"): plain, not the real provider. It
 * keeps in memory only the audio rows a run or test inserts, and answers the two queries the app
 * makes: a tone's file path by its URI (content://media/<volume>/audio/media/<id>, as
 * UtilityMethods.getRealPathFromURI asks) and a tone's id by its file path (selection "_data=? ",
 * as UtilityMethods.getAudioIdFromFilePath asks). Registered only by the start and the tests, with
 * Robolectric.setupContentProvider(MediaProvider.class, "media"); the app never registers it.
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {

	/** Inserted rows, each holding its volume ("external" or "internal") and its own _id. */
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Stores the row under the URI's volume, content://media/<volume>/audio/media, giving it the
	 * next _id unless it brings one. Returns the row's URI.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(MediaStore.Audio.Media._ID)) {
			row.put(MediaStore.Audio.Media._ID, nextId);
		}
		nextId = Math.max(nextId, row.getAsLong(MediaStore.Audio.Media._ID) + 1);
		row.put(MediaStore.Audio.Media.VOLUME_NAME, uri.getPathSegments().get(0));
		rows.add(row);
		return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.Audio.Media._ID));
	}

	/**
	 * Answers with the rows of the URI's volume, and of its id when the URI ends in one, matching
	 * a selection of the form "column=?" against the first argument. The sort order is ignored.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segments = uri.getPathSegments();
		String volume = segments.get(0);
		String id = segments.size() > 3 ? segments.get(3) : null;
		String column = selection == null ? null : selection.substring(0, selection.indexOf('=')).trim();
		if (projection == null) {
			projection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA };
		}

		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			if (!volume.equals(row.getAsString(MediaStore.Audio.Media.VOLUME_NAME))
					|| (id != null && !id.equals(row.getAsString(MediaStore.Audio.Media._ID)))
					|| (column != null && !selectionArgs[0].equals(row.getAsString(column)))) {
				continue;
			}
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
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
