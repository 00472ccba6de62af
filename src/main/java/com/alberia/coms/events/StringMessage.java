/*
 * One-string event; PageHandler sends a deleted page's message id as text.
 */
package com.alberia.coms.events;

class StringMessage extends BaseEvent {

	String text;

}
