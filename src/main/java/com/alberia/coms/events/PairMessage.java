/*
 * Adds two string fields, first and second, to a SessionEvent.
 */
package com.alberia.coms.events;

class PairMessage extends SessionEvent {

	String first;
	String second;

}
