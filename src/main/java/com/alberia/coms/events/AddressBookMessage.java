/*
 * Two strings that PageHandler fills from pageChanged's account id and message id.
 */
package com.alberia.coms.events;

class AddressBookMessage extends BaseEvent {

	String first;
	String second;

}
