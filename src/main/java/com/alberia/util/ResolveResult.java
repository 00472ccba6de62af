/*
 * Pairs the Chatter items a resolve produced with the Recipient entries that matched nothing, as
 * built by ContactResolver.resolveRecipients.
 */
package com.alberia.util;

import com.alberia.db.item.Chatter;

import java.util.List;

public class ResolveResult {

	public final List<Chatter> resolved;
	public final List<Recipient> unresolved;
	
	ResolveResult(List<Chatter> resolved, List<Recipient> unresolved) {
		this.resolved = resolved;
		this.unresolved = unresolved;
	}
	
}
