package com.alberia.coms.items;

import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A utility class containing queries which are specific to the C.O.M.S.
 * application.
 */
public class ItemQueries
{
	/**
	 * Converts a list of items to ids.
	 * 
	 * @param items
	 *            items to convert.
	 * @return resulting id array.
	 */
	public static long[] toIds(final List<AccountSession> items)
	{
		// Ids come from getItemId(), the same value IdPredicate and containsId match on, and
		// keep the list's order.
		final long[] arr = new long[items.size()];
		
		for (int ii = 0; ii < arr.length; ii++)
		{
			arr[ii] = items.get(ii).getItemId();
		}
		
		return arr;
	}

	/**
	 * Performs a reference search of the input list of items for an item.
	 * 
	 * @param items
	 *            items to search.
	 * @param item
	 *            item to match.
	 * @return true if it is contained in the list, otherwise false.
	 */
	public static boolean contains(final List<AccountSession> items,
			AccountSession item)
	{
		// Compares by reference, not equals(), so an equal but distinct session is not found; a
		// null item matches a null element.
		for (AccountSession i : items)
		{
			if (item == i)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Performs a search of the input list of items for an item based on its
	 * unique id.
	 * 
	 * @param items
	 *            items to search.
	 * @param id
	 *            item's id to match.
	 * @return true if it is contained in the list, otherwise false.
	 */
	public static boolean containsId(final List<AccountSession> items, long id)
	{
		for (AccountSession i : items)
		{
			// Matches on getItemId(), like IdPredicate, and returns on the first hit, so
			// duplicate ids make no difference.
			if (id == i.getItemId())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Determines if there are any items which have a device token.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasLabelledItems(final ItemCache item)
	{
		// Queries the given cache rather than the account manager that the other methods use.
		return item.anyMatch(ItemQueries.labelledFilter);
	}

	/**
	 * Determines if there are any active items.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasActive()
	{
		return Zipit.getInstance().getAccountManager().anyMatch(activeFilter);
	}

	/**
	 * Retrieves all matching items.
	 * 
	 * @return matching items, otherwise should be an empty set.
	 */
	public static List<AccountSession> getMatchingItems()
	{
		// Matching means visible; the list is a snapshot taken under the cache lock.
		return Zipit.getInstance().getAccountManager().getMatching(matchingFilter);
	}

	/**
	 * Retrieves all ready items from the given cache.
	 * 
	 * @return ready items, otherwise should be an empty set.
	 */
	public static List<AccountSession> getReadyItemsFrom(final ItemCache item)
	{
		return item.getMatching(readyFilter);
	}

	/**
	 * Retrieves all open and unclaimed items.
	 * 
	 * @return open, unclaimed items, otherwise should be an empty set.
	 */
	public static List<AccountSession> getFlaggedItems()
	{
		// Uses openUnclaimedFilter, meaning starred, not roaming and not expired.
		return Zipit.getInstance().getAccountManager().getMatching(openUnclaimedFilter);
	}

	/**
	 * Retrieves all open items.
	 * 
	 * @return open items, otherwise should be an empty set.
	 */
	public static List<AccountSession> getOpenUnclaimedItems()
	{
		// Uses openFilter, which checks only the starred flag.
		return Zipit.getInstance().getAccountManager().getMatching(openFilter);
	}

	/**
	 * Calculates the lowest status based on it's importance. The lower the value
	 * the higher it's importance.
	 * 
	 * @return status found.
	 */
	public static Requirement getLowestPriority()
	{
		// Starting at REQUIRED means no matching items yields REQUIRED. Only a strictly lower
		// level replaces the current value, so on ties REQUIRED or the earliest item wins.
		Requirement status = Requirement.REQUIRED;

		for (AccountSession s : getMatchingItems())
		{
			status = (s.getCustomResponseType().getValue() < status
					.getValue()) ? s.getCustomResponseType() : status;
		}

		return status;
	}

	/**
	 * Determines if the lowest status among the matching items is required or
	 * optional.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean isRequiredOrOptional()
	{
		// With no matching items getLowestPriority returns REQUIRED, so this is then true.
		Requirement status = getLowestPriority();
		return ((status == Requirement.REQUIRED) || (status == Requirement.OPTIONAL));
	}

	/**
	 * Retrieves all accepted items.
	 * 
	 * @return accepted items, otherwise should be an empty set.
	 */
	public static List<AccountSession> getAcceptedItems()
	{
		return Zipit.getInstance().getAccountManager().getMatching(acceptedFilter);
	}

	/**
	 * Retrieves all logged in items which are pending review.
	 * 
	 * @return pending review items.
	 */
	public static List<AccountSession> getPendingReviewItems()
	{
		return Zipit.getInstance().getAccountManager().getMatching(pendingReviewFilter);
	}

	/**
	 * Retrieves all items which are considered ready.
	 * 
	 * @return ready items.
	 */
	public static List<AccountSession> getReadyItems()
	{
		return getReadyItemsFrom(Zipit.getInstance().getAccountManager());
	}

	/**
	 * Retrieves the maximum timeout from all matching items.
	 * 
	 * @return maximum timeout found, or the default if no items are found.
	 */
	public static long getMaxTimeout()
	{
		// 30 is the floor, so offsets at or below it never win. For example, offsets 10 and 45
		// give 45, and offsets 10 and 20 give 30.
		long max = 30;

		for (AccountSession s : getMatchingItems())
		{
			max = (s.getPagingExpiration() > max) ? s.getPagingExpiration()
					: max;
		}

		return max;
	}

	/**
	 * Calculates the lowest severity based on it's importance. The lower the
	 * value the higher it's importance.
	 * 
	 * @return severity found, or the default if no items are found.
	 */
	public static Priority getLowestSeverity()
	{
		// null marks that no item has been seen yet. The first item always sets it, and later ones
		// replace it only with a strictly lower level, so ties keep the earlier item.
		Priority priority = null;

		for (AccountSession s : getMatchingItems())
		{
			priority = ((priority != null) && (s.getPagingPriority()
					.getValue() >= priority.getValue())) ? priority : s.getPagingPriority();
		}

		// Falls back to NORMAL when there are no matching items.
		return (priority == null) ? Priority.NORMAL : priority;
	}

	/**
	 * Determines if there are any locked items.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasFlagged()
	{
		return Zipit.getInstance().getAccountManager().anyMatch(flaggedFilter);
	}

	/**
	 * Determines if there are any matching items.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasMatching()
	{
		return Zipit.getInstance().getAccountManager().anyMatch(matchingFilter);
	}

	/**
	 * Determines if there are any open, unclaimed items.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasOpenUnclaimed()
	{
		return Zipit.getInstance().getAccountManager().anyMatch(openUnclaimedFilter);
	}

	/**
	 * Determines if there are any open items.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasOpen()
	{
		return Zipit.getInstance().getAccountManager().anyMatch(openFilter);
	}

	/**
	 * Retrieves a list of items based on the input list of item ids.
	 * 
	 * @param ids
	 *            item ids to find.
	 * @return resulting list of items, otherwise an empty set.
	 */
	public static List<AccountSession> getItemsByIds(long[] ids)
	{
		// Order follows ids, and a repeated id adds the same session twice.
		final List<AccountSession> items = new LinkedList<AccountSession>();

		for (long id : ids)
		{
			try
			{
				// A missing id is skipped rather than failing the whole call, so the result can be
				// shorter than ids.
				items.add(Zipit.getInstance().getAccountManager()
						.getById(id));
			}
			catch (ItemNotFoundException e)
			{
				// ItemNotFoundException carries no message, so the first argument here is null.
				log.error(e.getMessage(), e);
			}
		}

		return items;
	}

	/**
	 * Determines if there are any accepted items.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasAccepted()
	{
		return Zipit.getInstance().getAccountManager().anyMatch(acceptedFilter);
	}

	/**
	 * Determines if there are any running accounts that have not been
	 * accepted yet.
	 * 
	 * @return true if so, otherwise false.
	 */
	public static boolean hasJoinedNotAccepted()
	{
		// getAll returns a copy, so this loop holds no cache lock.
		for (AccountSession item : Zipit.getInstance().getAccountManager().getAll())
		{
			// Not roaming is read as not accepted here.
			if (item.isRunning() && !item.isLocked())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Internal logger.
	 */
	private static final Logger log = Logger.getLogger(ItemQueries.class);

	/**
	 * These filters keep no state, so one shared instance of each serves every call.
	 */
	private final static ItemPredicate activeFilter = new ActiveFilter();
	private final static ItemPredicate flaggedFilter = new FlaggedFilter();
	private final static ItemPredicate openUnclaimedFilter = new OpenUnclaimedFilter();
	private final static ItemPredicate openFilter = new OpenFilter();
	private final static ItemPredicate acceptedFilter = new AcceptedFilter();
	private final static ItemPredicate matchingFilter = new MatchingFilter();
	private final static ItemPredicate readyFilter = new ReadyFilter();
	private final static ItemPredicate pendingReviewFilter = new PendingReviewFilter();
	private final static ItemPredicate labelledFilter = new LabelledFilter();
}
