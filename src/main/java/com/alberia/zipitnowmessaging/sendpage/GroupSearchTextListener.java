package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.zipitnowmessaging.SearchQueryListener;

class GroupSearchTextListener implements SearchQueryListener
{
	final GroupSelectDialog dialog;
	
	GroupSearchTextListener(GroupSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onQuerySubmitted(String query)
	{
		applySearch(query);
	}

	@Override
	public void onQueryChanged(String query)
	{
		applySearch(query);
	}
	
	private void applySearch(String query)
	{
		// The listener is attached in buildView before the constructor assigns searchTask, so the
		// task can still be null here.
		if (dialog.searchTask != null)
		{
			// A null or blank query calls trigger() instead. Other queries are trimmed, so " ward "
			// and "ward" search the same.
			if (query == null || query.trim().length() <= 0)
				dialog.searchTask.trigger();
			else
				dialog.searchTask.enqueue(query.trim());
		}
	}
}
