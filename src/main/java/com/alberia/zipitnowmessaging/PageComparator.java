/*
 * Orders pages by ascending priority value, then later expiration first; e.g. equal priorities
 * with expirations 1000 and 2000 put the 2000 page first.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.db.item.Page;

import java.util.Comparator;

/**
 * Implementation of Comparator that uses Page sort rules
 */
final class PageComparator implements Comparator<Page>
{
	@Override
	public int compare(Page first, Page second)
	{
		return comparePages(first, second);
	}

	public int comparePages(Page page1, Page page2)
	{
		int priorityResult = page1.getPriority().getValue() - page2.getPriority().getValue();

		if (priorityResult == 0)
			return Long.compare(page2.getExpiration().getTime(), page1.getExpiration().getTime());

		return priorityResult;
	}
}
