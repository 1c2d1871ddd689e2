package com.android.util.cache;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a String that fits in SharedPreferences, and back. The object is
 * written with Java serialization and the bytes are Base64 encoded.
 */
public class SerializerUtil {

	private SerializerUtil() {
	}

	/**
	 * @param data    the object to store
	 * @param key     the key it is stored under
	 * @param context the context of the caller
	 * @return the encoded object
	 * @throws IOException when the object or something it holds is not serializable
	 */
	public static String serialize(final Serializable data, final CacheKey key, final Context context)
			throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(data);
		} finally {
			out.close();
		}
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * @param data    a string made by serialize
	 * @param key     the key it was stored under
	 * @param context the context of the caller
	 * @return the object, or null for a null string (nothing stored under the key)
	 * @throws IOException when the object cannot be read or its class is unknown
	 */
	public static Object deserialize(final String data, final CacheKey key, final Context context)
			throws IOException {
		if (data == null) {
			return null;
		}
		final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data,
				Base64.NO_WRAP)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Unknown class stored under " + key.value, e);
		} finally {
			in.close();
		}
	}
}
