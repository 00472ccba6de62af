/*
 * Unchecked exception for bad arguments, created with or without a detail message.
 */
package com.app.exception;

public class AddressBookClickListener extends IllegalArgumentException {

	private static final long serialVersionUID = -5926914821468886713L;
	public AddressBookClickListener() {
	}
	
	public AddressBookClickListener (String mess) {
		super(mess);
	}
}
