/*
 * Converts a Serializable object to a one-line Base64 string through Java object serialization,
 * and converts such a string back. Both directions use the NO_WRAP flag, so deserialize expects
 * the kind of string that serialize returns, with no line breaks.
 */
package com.alberia.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class Base64Codec {
	private Base64Codec() { }
	@SuppressWarnings("resource")
	public static Serializable deserialize(String data) throws IOException, ClassNotFoundException {
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException before any stream is
		// opened.
		byte[] dataArray = Base64.decode(data, Base64.NO_WRAP);
		ByteArrayInputStream bis = new ByteArrayInputStream(dataArray);
		ObjectInputStream ois = new ObjectInputStream(bis);
		try {
			return (Serializable) ois.readObject();
		} finally {
			ois.close();
		}		
	}
	@SuppressWarnings("resource")
	public static String serialize(Serializable o) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		try {
			oos.writeObject(o);
		} finally {
			baos.close();
		}
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
