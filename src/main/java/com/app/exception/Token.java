/*
 * Pairs an integer type code with the text it covers, and renders both as the type's name, padded,
 * followed by the quoted text.
 */
package com.app.exception;

class Token {

	/**
	 * Type codes returned by getType and named in toString.
	 */
	public static final int COMMENT = 0;
	public static final int END_LINE_WHITE_SPACE = 1;
	public static final int WHITE_SPACE = 2;
	public static final int SEPARATOR = 3;
	public static final int CONTINUE_LINE = 4;
	public static final int NAME = 5;
	public static final int VALUE = 6;

	private int type;
	private String value;

	public Token(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		String s = "";
		// A type outside 0 to 6 leaves s empty.
		switch (type) {
		case COMMENT:
			s = "COMMENT";
			break;
		case END_LINE_WHITE_SPACE:
			s = "END_LINE_WHITE_SPACE";
			break;
		case WHITE_SPACE:
			s = "WHITE_SPACE";
			break;
		case SEPARATOR:
			s = "SEPARATOR";
			break;
		case CONTINUE_LINE:
			s = "CONTINUE_LINE";
			break;
		case NAME:
			s = "NAME";
			break;
		case VALUE:
			s = "VALUE";
			break;
		}
		// Width 21 is one more than END_LINE_WHITE_SPACE's 20 characters, the longest name.
		s = StringUtils.pad(s, 21);
		return new StringBuilder(String.valueOf(s)).append('"').append(value).append('"').toString();
	}
}
