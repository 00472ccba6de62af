/*
 * Cache of database items, shared across threads, that loads its list in the background through
 * ItemListLoadTask and announces each completed load with a local broadcast. Readers get a copy
 * taken under the lock. Loads fetch outside the lock and then swap the new list in.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;

import com.alberia.db.item.DbItem;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class ItemListCache<T extends DbItem> {
	private final Object[] lock = new Object[0];
	private final ItemListLoadTask loader;
	private boolean loaded;
	private List<T> items = new LinkedList<T>();
	
	public ItemListCache() {
		loader = new ItemListLoadTask(this, Zipit.getInstance().getTaskExecutor());
	}
	
	void broadcastUpdate() {
		Intent intent = new Intent(getBroadcastAction());
		android.support.v4.content.LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Resets loaded so that the next getItems call starts a fresh load.
	 */
	public void clear() {
		synchronized (lock) {
			items = new LinkedList<T>();
	        loaded = false;
		}
	}

	protected abstract List<T> fetchItems();

	final void loadItems() {
        // Fetching outside the lock keeps getItems from blocking during a slow query.
        List<T> items = fetchItems();
        synchronized (lock) {
            this.items = items;
            loaded = true;
        }
    }
	
	public void refresh() {
		loader.trigger();
	}

	public abstract String getBroadcastAction();
	
	public ArrayList<T> getItems() {
        ArrayList<T> items = new ArrayList<T>();
        synchronized (lock) {
            items.addAll(this.items);
            // Starts a background load the first time the items are requested
            if (!loaded)
            	refresh();
        }
        return items;
    }
}
