/*
 * Stand-in for the device's media store (authority "media"): plain, not the real provider. It
 * keeps in memory only the audio rows a run or test inserts (_id, _data), and answers the two
 * queries the app makes: a tone's file path by its URI (content://media/<volume>/audio/media/<id>,
 * as UtilityMethods.getRealPathFromURI asks) and a tone's id by its file path (selection
 * "_data=? ", as UtilityMethods.getAudioIdFromFilePath asks). Registered only by the start and the
 * tests, with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package devicestub;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends StubTableProvider {

	private static final String[] COLUMNS = { Media._ID, Media.DATA };

	private final List<ContentValues> audio = new ArrayList<ContentValues>();

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, add(audio, values).getAsLong(Media._ID));
	}

	/**
	 * A URI that ends in an id answers that row; otherwise the selection decides.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (uri.getLastPathSegment().matches("\\d+")) {
			return select(audio, COLUMNS, projection, Media._ID + "=?", new String[] { uri.getLastPathSegment() },
					sortOrder);
		}
		return select(audio, COLUMNS, projection, selection, selectionArgs, sortOrder);
	}
}
