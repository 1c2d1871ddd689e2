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
	 * @return the encoded object, or null for a null object
	 * @throws IOException when the object or something it holds is not serializable
	 */
	public static String serialize(final Serializable data, final CacheKey key, final Context context)
			throws IOException {
		if (data == null) {
			return null;
		}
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
	 * @return the object, or null for a null string
	 * @throws IOException when the string is not an encoded object or its class is unknown
	 */
	public static Object deserialize(final String data, final CacheKey key, final Context context)
			throws IOException {
		if (data == null) {
			return null;
		}
		final byte[] bytes;
		try {
			bytes = Base64.decode(data, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new IOException("Not an encoded object under " + key.value, e);
		}
		// Wrapped so that every failure carries a message, which Cache logs.
		try {
			final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (ClassNotFoundException e) {
			throw new IOException("Unknown class stored under " + key.value, e);
		} catch (IOException e) {
			throw new IOException("Cannot read the object stored under " + key.value, e);
		}
	}
}
