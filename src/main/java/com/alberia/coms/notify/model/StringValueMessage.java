/*
 * Status message adding a second string, text2, to BaseMessage's text.
 */
package com.alberia.coms.notify.model;

public class StringValueMessage extends BaseMessage {
	public String text2;
}
