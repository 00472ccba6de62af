/*
 * Status message that adds one int value to BaseMessage.
 */
package com.alberia.coms.notify.model;

public class IntMessage extends BaseMessage {
	public int value;
}
