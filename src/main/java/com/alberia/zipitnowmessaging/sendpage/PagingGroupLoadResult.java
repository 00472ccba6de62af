/*
 * Pair of a paging group list and the timestamp of the load request that produced it.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PagingGroup;

import java.util.Date;
import java.util.List;

class PagingGroupLoadResult {
	final List<PagingGroup> groups;
	final Date loadedAt;
	
	PagingGroupLoadResult(List<PagingGroup> g, Date d) {
		groups = g;
		loadedAt = d;
	}
}
