/*
 * Loads recipient suggestions in the background through a SerialTaskQueue: reloadForAccount
 * enqueues a one-account list, doWork runs loadSuggestions on it, and onResult hands the
 * Recipients to the adapter. The work runs while holding the database's monitor and inside a
 * transaction, and it creates and then drops the temporary suggest_temp table.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.database.Cursor;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.util.Recipient;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class SuggestionLoadTask extends SerialTaskQueue {
	private final SuggestionAdapter adapter;
	private final ItemDatabase database;
	
	public SuggestionLoadTask(TaskExecutor executor, SuggestionAdapter adapter, ItemDatabase database) {
		super(executor);
		
		this.database = database;
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doWork(Object params) {
		return loadSuggestions((List<AccountSession>) params);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(Object result) {
		publishSuggestions((ArrayList<Recipient>) result);
	}
	
	/**
	 * Loads the suggestions for the given sessions while holding the database lock.
	 */
	protected ArrayList<Recipient> loadSuggestions(List<AccountSession> sessions) {
		final ArrayList<Recipient> results = new ArrayList<Recipient>();
		
		// Lock around database access
		synchronized (database) {
			// suggest_temp is recreated on each load; holding the monitor stops another caller
			// that locks the database from dropping it in the middle of a query.
			database.beginTransaction();
			try {
				// Dropping first clears any rows left over from an earlier load.
				database.execSql("DROP TABLE IF EXISTS suggest_temp");
				database.execSql("CREATE TEMP TABLE suggest_temp(name TEXT, address TEXT, book INTEGER, accountId INTEGER)");

				final Cursor cTemp = SuggestionAdapter.buildSuggestionCursor(database, sessions);
				while (cTemp.moveToNext()) {
					final String name=cTemp.getString(0);
					final String address=cTemp.getString(1);
					// A non-zero book marks a group row rather than a contact address.
					final boolean book=cTemp.getInt(2) != 0;
					final long accountId = cTemp.getLong(3);
					results.add(new Recipient(name, address, book, accountId));
				}
				
				cTemp.close();
				database.execSql("DROP TABLE IF EXISTS suggest_temp");
				// Reached only when every step succeeded; an exception skips it and goes straight
				// to endTransaction in the finally block.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		
		return results;
	}
	
	protected void publishSuggestions(ArrayList<Recipient> suggestions) {
		adapter.setSuggestions(suggestions);
	}
	
	public void reloadForAccount(AccountSession session) {
		final List<AccountSession> accounts = new ArrayList<AccountSession>();
		accounts.add(session);
		enqueue(accounts);
	}
}
