/*
 * Status message extending the com.alberia.coms.message Message2 with an account, text and
 * subscription state.
 */
package com.alberia.coms.notify.model;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.message.Message2;
import com.alberia.db.item.SubscriptionState;

public class BaseMessage extends Message2 {
	public AccountSession account;
	public String text;
	public SubscriptionState contact;
}
