/*
 * Runs group searches for GroupSelectDialog through a SerialTaskQueue. doWork turns the query
 * string into PagingGroupLists with SendPageActivity.searchGroups, and onResult passes the result
 * to onSearchResults.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

class GroupSearchTask extends SerialTaskQueue
{
	final GroupSelectDialog dialog;
	
	public GroupSearchTask(GroupSelectDialog dialog, TaskExecutor delegate)
	{
		super(delegate);
		this.dialog = dialog;
	}
	
	@Override
	protected void onResult(Object result)
	{
		onSearchResults((PagingGroupLists)result);
	}
	
	@Override
	protected Object doWork(Object request)
	{
		return search((String)request);
	}
	
	protected PagingGroupLists search(String search)
	{
		return SendPageActivity.searchGroups(search);
	}
	
	/**
	 * getGroups refills the adapter through setContacts. getOtherGroups becomes searchResults,
	 * which GroupOkClickListener passes to retainValidGroups.
	 */
	protected void onSearchResults(PagingGroupLists results)
	{
		if (dialog.groupAdapter != null)
		{
			dialog.groupAdapter.setContacts(results.getGroups());
			dialog.groupAdapter.notifyDataSetChanged();
		}
		
		dialog.searchResults = results.getOtherGroups();
	}
}
