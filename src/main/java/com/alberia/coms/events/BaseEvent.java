/*
 * Base for queued events, giving each one an account session field.
 */
package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

class BaseEvent {

	protected AccountSession account;

}
