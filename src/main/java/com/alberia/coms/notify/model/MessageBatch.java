/*
 * Status messages for one account id; the list starts empty, never null.
 */
package com.alberia.coms.notify.model;

import java.util.LinkedList;
import java.util.List;

public class MessageBatch {
	public String account;
	public List<BaseMessage> messages = new LinkedList<BaseMessage>();
}
