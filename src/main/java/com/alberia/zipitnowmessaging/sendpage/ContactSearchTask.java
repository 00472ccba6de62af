/*
 * Runs contact searches for UserSelectDialog through a SerialTaskQueue. doWork turns the query
 * string into a ContactPair with SendPageActivity.searchContacts, and onResult passes that pair to
 * onSearchResults.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

class ContactSearchTask extends SerialTaskQueue
{
	final UserSelectDialog dialog;
	
	public ContactSearchTask(UserSelectDialog dialog, TaskExecutor delegate)
	{
		super(delegate);
		this.dialog = dialog;
	}

	@Override
	protected void onResult(Object result)
	{
		onSearchResults((ContactPair)result);
	}

	@Override
	protected Object doWork(Object request)
	{
		return search((String)request);
	}

	protected ContactPair search(String search)
	{
		return SendPageActivity.searchContacts(search);
	}
	
	/**
	 * The pair's first list replaces the adapter's contacts, which reapplies the account filter.
	 * The second list becomes searchResults, which OkClickListener passes to retainValidContacts.
	 */
	protected void onSearchResults(ContactPair results)
	{
		if (dialog.contactAdapter != null)
		{
			dialog.contactAdapter.setContacts(results.getFirst());
			dialog.contactAdapter.notifyDataSetChanged();
		}
		
		dialog.searchResults = results.getSecond();
	}
}
