/*
 * Builds SQL string literals by wrapping text in single quotes and doubling each quote inside it.
 */
package com.alberia.db.sql;

public class SqlStrings {
	
	public static void appendQuoted(StringBuilder buf, String string) {
		buf.append('\'');
		// index tracks the next quote, and the copy loop emits an extra quote at that spot, so
		// it's becomes 'it''s'.
		int index = string.indexOf('\'');
		if (index != -1) {
			final int n = string.length();
			final char[] cs = new char[n];
			string.getChars(0, n, cs, 0);
			for (int i = 0; i < n; i++) {
				// double every single quote
				if (i == index) {
					buf.append('\'');
					index = string.indexOf('\'', index + 1);
				}
				buf.append(cs[i]);
			}
		} else {
			buf.append(string);
		}
		buf.append('\'');
	}
	
	public static String quote(String string) {
		final StringBuilder buf = new StringBuilder();
		appendQuoted(buf, string);
		return buf.toString();
	}

}
