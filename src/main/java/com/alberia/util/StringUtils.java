package com.alberia.util;

import android.content.Context;

import okio.ByteString;

import com.alberia.db.sql.SqlStrings;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
	private StringUtils() { }
	/**
	 * Convert bytes to a UTF8 String
	 * @param bytes Bytes to convert
	 * @return The equivalent UTF8 String
	 */
	public static String bytesToString(byte[] bytes) {
		return ByteString.of(bytes, 0, bytes.length).utf8();
	}
	/**
	 * Convert a string to UTF8 bytes
	 * @param string The string to convert
	 * @return UTF8 bytes from the string
	 */
	public static byte[] stringToBytes(String string) {
		return ByteString.encodeUtf8(string).toByteArray();
	}
	/**
	 * Join a list of strings together with another string separator
	 * @param list The list of strings to join
	 * @param separator What to put between the string
	 * @return One string of joined together items
	 */
	public static String joinStrings(List<String> list, String separator) {
		// An empty list gives "" and one item is returned unchanged, even if null. Otherwise the
		// last trailing separator is cut off, e.g. ["a","b"] with ", " gives "a, b".
		String result = null;
		if (list.size() == 0) {
			result = "";
		} else if (list.size() == 1) {
			result = list.get(0);
		} else {
			StringBuilder builder = new StringBuilder();
			for (String item : list) {
				builder.append(item).append(separator);
			}
			result = builder.substring(0, builder.length() - separator.length());
		}
		return result;
	}
	
	/**
	 * Join a list of strings, each quoted for SQL, together with another string
	 * @param list The list of strings to join
	 * @param separator what to put between the string
	 * @return One string of joined together items
	 */
	public static String joinEscaped(List<String> list, String separator) {
		// Each item is quoted with SqlStrings.quote before joining. An empty list gives an empty
		// string, not a quoted one.
		String result = null;
		if (list.size() == 0) {
			result = "";
		} else if (list.size() == 1) {
			result = SqlStrings.quote(list.get(0));
		} else {
			StringBuilder builder = new StringBuilder();
			for (String item : list) {
				builder.append(SqlStrings.quote(item)).append(separator);
			}
			result = builder.substring(0, builder.length() - separator.length());
		}
		return result;
	}
	
	/**
	 * Join a list of longs together with another string separator
	 * @param list The list of longs to join
	 * @param separator What to put between the string
	 * @return One string of joined together items
	 */
	public static String joinLongs(long[] list, String separator) {
		// For example, {1, 2} with "," gives "1,2"; an empty array gives "".
		String result = null;
		if (list.length == 0) {
			result = "";
		} else if (list.length == 1) {
			result = String.valueOf(list[0]);
		} else {
			StringBuilder builder = new StringBuilder();
			for (long item : list) {
				builder.append(item).append(separator);
			}
			result = builder.substring(0, builder.length() - separator.length());
		}
		return result;
	}
	
	/**
	 * Join a list of strings into one big string
	 * @param list The list to join
	 * @return The joined string
	 */
	public static String joinWithComma(List<String> list) {
		return joinStrings(list, ", ");
	}
	
	/**
	 * Read a raw resource into a string
	 * @param context The current context
	 * @param id The id of the resource
	 * @return The contents of the resource
	 * @throws IOException If the resource can not be read
	 */
	public static String readRawResource(Context context, int id) throws IOException {
		StringBuilder buffer = new StringBuilder();
		InputStream stream = context.getResources().openRawResource(id);
		// Decodes as UTF-8. Every line, the last included, ends with '\n' in the result, whatever
		// line ending the resource used.
		BufferedReader br = new BufferedReader(new InputStreamReader(stream, Zipit.UTF8_CHARSET));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				buffer.append(line).append('\n');
			}
		} finally {
			// The nested finally closes the reader even if closing the stream throws.
			try {
				stream.close();
			} finally {
				br.close();
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Strip a character from the front and end of a string if present
	 * @param original The original String
	 * @param character Character to strip from the String
	 * @return The stripped String
	 */
	public static String stripChar(String original, Character character) {
		// Removes at most one matching character from each end; null passes through. For example
		// "\"a\"" becomes "a", "\"" becomes "", and "a\"" becomes "a".
		if (original != null) {
			if (original.length() == 1) {
				if (original.charAt(0) == character) {
					original = "";
				}
			} else if (original.length() > 1) {
				if (original.charAt(0) == character) {
					original = original.substring(1);
				}
				if (original.charAt(original.length() - 1) == character) {
					original = original.substring(0, original.length() - 1);
				}
			}
		}
		return original;
	}
	
	/**
	 * Strip quotes from the front and end of a string if present
	 * @param original The original String
	 * @return The stripped String
	 */
	public static String stripQuotes(String original) {
		return stripChar(original, '"');
	}
	
	/**
	 * Convert a list of Longs to a list of Strings
	 * @param from The list to convert
	 * @return A String conversion of the supplied Longs
	 */
	public static List<String> toStringList(List<Long> from) {
		List<String> strings = new ArrayList<String>();
		for (Long l : from) {
			strings.add(String.valueOf(l.longValue()));
		}
		return strings;
	}

	/**
	 * Inserts marks before digits 0, 3 and 6, so "5551234567" becomes "(555) 123-4567". Input
	 * isn't checked: "5551" gives "(555) 1", and digits past the tenth are appended as is.
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		StringBuilder format = new StringBuilder();
		for (int i = 0; i < phoneNumber.length(); i++) {
			switch (i) {
			case 0:
				format.append("(");
				break;
			case 3:
				format.append(") ");
				break;
			case 6:
				format.append("-");
				break;
			}
			format.append(phoneNumber.charAt(i));
		}
		
		return format.toString();
	}
}
