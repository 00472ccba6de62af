package com.alberia.coms.items;

import com.alberia.coms.AttachmentUploadHandler;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.request.Credentials;
import com.alberia.bus.EventDispatcher;
import com.alberia.db.item.Account;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A cache for all of the items within the system. This will maintain all of the
 * items and process items as necessary. It will also provide querying against
 * items as necessary.
 */
public class ItemCache
{
	/**
	 * A map of all of the items, keyed by account code and username.
	 */
	private final Map<String, AccountSession> items;

	/**
	 * A helper object passed to each item.
	 */
	private final SessionListener db;

	/**
	 * The attachment handler passed to each item.
	 */
	private final AttachmentUploadHandler context;

	/**
	 * The dispatcher passed to each item. This is maintained for new item
	 * creation or reloading items.
	 */
	private final EventDispatcher settings;

	/**
	 * Constructs a new item set with a configured current context.
	 * 
	 * @param db
	 *            helper instance passed to each item.
	 * @param context
	 *            attachment handler passed to each item.
	 * @param settings
	 *            dispatcher passed to each item.
	 */
	public ItemCache(final SessionListener db,
			final AttachmentUploadHandler context,
			final EventDispatcher settings)
	{
		// A plain HashMap, so every access below synchronizes on this map itself.
		this.items = new HashMap<String, AccountSession>();
		this.db = db;
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Retrieves all items accepted by the filter.
	 * 
	 * @param filter
	 *            filter to apply.
	 * @return matching items, otherwise should be an empty set.
	 */
	public List<AccountSession> getMatching(final ItemPredicate filter)
	{
		// Results go into a new list so callers can use them after the lock is released. Their
		// order follows HashMap iteration and is unspecified.
		final List<AccountSession> items = new LinkedList<AccountSession>();

		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				// The filter runs while the map lock is held.
				if (filter.matches(entry.getValue()))
				{
					items.add(entry.getValue());
				}
			}
		}

		return items;
	}

	/**
	 * Searches for an item based on it's unique identifying id.
	 * 
	 * @param id
	 *            item id to search for.
	 * @return the item that matched the criteria.
	 * @throws ItemNotFoundException
	 *             if no match was found.
	 */
	public AccountSession getById(long id) throws ItemNotFoundException
	{
		// Scans every session in turn; if several share the id, whichever comes first in map order
		// is returned.
		final List<AccountSession> items = getMatching(new IdPredicate(id));

		if (items.size() > 0)
		{
			return items.get(0);
		}

		throw new ItemNotFoundException();
	}

	/**
	 * Searches for an item based on the credentials. If it is not found, it
	 * will be loaded from the database and stored within the item map.
	 * 
	 * @param cac
	 *            a company account.
	 * @param username
	 *            a username or account code for the item.
	 * @return the item that was loaded.
	 * @throws ItemNotFoundException
	 *             if an item cannot be found.
	 */
	public AccountSession getOrLoad(final String cac, final String username) throws ItemNotFoundException
	{
		// The key is trimmed, lowercased with US_LOCALE and joined by "-", and a null part becomes
		// empty. For example, " Acme " and "Bob" give "acme-bob".
		final String ucac = (cac == null) ? "" : cac.trim().toLowerCase(Zipit.US_LOCALE), uun = (username == null) ? ""
				: username.trim().toLowerCase(Zipit.US_LOCALE);
		final String key = ucac + "-" + uun;
		AccountSession item = null;

		// Lookup and database load share one lock, so concurrent callers for a key get the same
		// session instead of two.
		synchronized (this.items)
		{
			item = this.items.get(key);

			if (item == null)
			{
				final Account user = Account.findByCacAndUsername(ucac, uun);

				if (user != null)
				{
					item = new AccountSession(user, this.db, this.context, this.settings);
					this.items.put(key, item);
				}
			}
		}

		// Misses are not cached, so an unknown key reaches the database on every call.
		if (item == null)
		{
			throw new ItemNotFoundException();
		}

		return item;
	}

	/**
	 * Retrieves all items.
	 * 
	 * @return all items within the environment.
	 */
	public List<AccountSession> getAll()
	{
		final List<AccountSession> items = new LinkedList<AccountSession>();

		// A copy of the values; later changes to the cache are not reflected in it.
		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				items.add(entry.getValue());
			}
		}

		return items;
	}

	/**
	 * Retrieves all paused items.
	 * 
	 * @return paused items, otherwise should be an empty set.
	 */
	public List<AccountSession> getActive()
	{
		final List<AccountSession> items = new LinkedList<AccountSession>();

		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				final AccountSession item = entry.getValue();

				if (item.isRestNeedsValidation())
				{
					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * Retrieves all items which are in trial, roaming, expired or paused.
	 * 
	 * @return flagged items, otherwise should be an empty set.
	 */
	public List<AccountSession> getFlagged()
	{
		final List<AccountSession> items = new LinkedList<AccountSession>();

		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				final AccountSession item = entry.getValue();

				// Any one of the four flags is enough to include an item.
				if (item.isTrial() || item.isLocked() || item.isExpired() || item
						.isRestNeedsValidation())
				{
					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * Retrieves all failed items, meaning expired items.
	 * 
	 * @return failed items, otherwise should be an empty list.
	 */
	public List<AccountSession> getFailed()
	{
		final List<AccountSession> items = new LinkedList<AccountSession>();

		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				final AccountSession item = entry.getValue();

				if (item.isExpired())
				{
					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * Retrieves all roaming items.
	 * 
	 * @return roaming items, otherwise should be an empty set.
	 */
	public List<AccountSession> getAccepted()
	{
		final List<AccountSession> items = new LinkedList<AccountSession>();

		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				final AccountSession item = entry.getValue();

				if (item.isLocked())
				{
					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * Retrieves all trial items.
	 * 
	 * @return trial items, otherwise should be an empty set.
	 */
	public List<AccountSession> getDone()
	{
		final List<AccountSession> items = new LinkedList<AccountSession>();

		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				final AccountSession item = entry.getValue();

				if (item.isTrial())
				{
					items.add(item);
				}
			}
		}

		return items;
	}

	/**
	 * Loads all of the accounts from the database and generates new account
	 * sessions from them.
	 */
	public void reload()
	{
		// Accounts are read before taking the lock, so the database call does not block other
		// users of the cache.
		final List<Account> users = Account.loadAll();

		synchronized (this.items)
		{
			// Every existing session is discarded and rebuilt, and references held elsewhere are
			// no longer in the map.
			this.items.clear();

			for (Account user : users)
			{
				final AccountSession item = new AccountSession(user, this.db, this.context, this.settings);
				// Uses the same key rule as getOrLoad; the stored cac and username must be
				// non-null here.
				final String ucac = user.getCac().trim().toLowerCase(Zipit.US_LOCALE),
						uun = user.getUsername().trim().toLowerCase(Zipit.US_LOCALE);

				this.items.put(ucac + "-" + uun, item);
			}
		}
	}

	/**
	 * Locks an item.
	 * 
	 * @param item
	 *            item to lock.
	 * @param from
	 *            user id to assign in correspondence.
	 */
	public void lockItem(AccountSession item, String from)
	{
		// Changes only the session; the map lock is not taken and the map is untouched.
		item.setLocked(true);
		item.setLockMessage(from);
	}

	/**
	 * Removes an item from the collection if it existed.
	 * 
	 * @param cac
	 *            account code for the item to remove.
	 * @param username
	 *            username for the item to remove.
	 */
	public void remove(String cac, String username)
	{
		// Unlike getOrLoad, null arguments are not mapped to empty, so both must be non-null.
		final String ucac = cac.trim().toLowerCase(Zipit.US_LOCALE), uun = username.trim()
				.toLowerCase(Zipit.US_LOCALE);
		final String key = ucac + "-" + uun;

		synchronized (this.items)
		{
			// Removing an absent key does nothing.
			this.items.remove(key);
		}
	}

	/**
	 * Creates a new item based on the input properties and credentials. If an
	 * object already exists with the credentials, it is overridden with the new
	 * credential set.
	 * 
	 * @param credentials
	 *            credentials generated for the user.
	 * @param ac
	 *            credentials generated for the user.
	 * @param deviceToken
	 *            device's push token identifier.
	 * @param color
	 *            color assigned to the item.
	 * @return new object.
	 */
	public AccountSession createItem(final Credentials credentials, AmazonCredentials ac, final String deviceToken, final int color)
	{
		// The key is built the same way as in getOrLoad, and the normalized parts are also what
		// gets stored.
		final String ucac = credentials.accountCode.trim()
				.toLowerCase(Zipit.US_LOCALE), uun = credentials.username
				.trim().toLowerCase(Zipit.US_LOCALE);
		final String key = ucac + "-" + uun;
		final Account user = new Account();

		user.setCac(ucac);
		user.setUsername(uun);
		user.setPassword(credentials.password);
		user.setAccessKey(ac.accessKey);
		user.setQueueName(ac.queueName);
		user.setQueueUrl(ac.queueUrl);
		user.setSecretKey(ac.secretKey);
		user.setSecurityToken(ac.securityToken);
		user.setDeviceToken(deviceToken);
		user.setColor(color);
		user.setRestNeedsValidation(false);
		user.setLocked(false);
		user.setRestoreContacts(true);
		// The account is saved before the map is updated, so a save that throws leaves the cache
		// unchanged.
		user.save();

		synchronized (this.items)
		{
			final AccountSession item = new AccountSession(user, this.db, this.context, this.settings);
			// Replaces any session already under this key; the old object is left as it was.
			this.items.put(key, item);
			return item;
		}
	}

	/**
	 * Iterates over all current items and performs a task.
	 * 
	 * @param visitor
	 *            visitor that will perform the process.
	 */
	public void forEach(final ItemVisitor visitor)
	{
		// The visitor runs under the map lock. It must not add or remove items in this cache, or
		// the HashMap iteration can throw ConcurrentModificationException.
		synchronized (this.items)
		{
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				visitor.visit(entry.getValue());
			}
		}
	}

	/**
	 * Unlocks an item from the roaming status.
	 * 
	 * @param item
	 *            item to unlock.
	 */
	public void unlock(AccountSession item)
	{
		// Like lockItem, this changes only the session, and the timestamp records when it was
		// unlocked.
		item.setLocked(false);
		item.setLockTimeoutStart(new Date());
	}

	/**
	 * Determines if there is a match within the item collection.
	 * 
	 * @param filter
	 *            filter to apply.
	 * @return true if so, otherwise false.
	 */
	public boolean anyMatch(final ItemPredicate filter)
	{
		synchronized (this.items)
		{
			// Stops at the first match; an empty cache gives false.
			for (Map.Entry<String, AccountSession> entry : this.items.entrySet())
			{
				if (filter.matches(entry.getValue()))
				{
					return true;
				}
			}
		}

		return false;
	}
}
