package com.app.exception;

/**
 * Thrown for a command line option that is not known.
 */
public class UnknownOptionException extends ParseException2 {

	private static final long serialVersionUID = 6461128374875358108L;

	private String option, argument; // the "option" and parameter

	public UnknownOptionException() {
		super("Unknown command line option");
	}

	public String getOption() {
		return option;
	}

	/**
	 * Package-private and returns this, so setters chain while the exception is built.
	 */
	UnknownOptionException setOption(String option) {
		this.option = option;
		return this;
	}

	/**
	 * The parameter that came with the unknown option.
	 */
	public String getArgument() {
		return argument;
	}

	UnknownOptionException setArgument(String argument) {
		this.argument = argument;
		return this;
	}

	@Override
	public String getMessage() {
		// An unset option or argument prints as "null" here, since string concatenation writes
		// null references that way.
		return super.getMessage() + ": " + getOption() + ": " + getArgument();
	}
}
