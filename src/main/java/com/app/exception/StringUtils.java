package com.app.exception;

final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Appends spaces to s until it is length characters long; a longer s is returned unchanged.
	 */
	static String pad(String s, int length) {
		StringBuilder builder = new StringBuilder(s);
		while (builder.length() < length) {
			builder.append(' ');
		}
		return builder.toString();
	}
}
