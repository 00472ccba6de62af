/*
 * Loads page requests for a PagingListFragment through a SerialTaskQueue. doWork fetches them from
 * PageRequestCache, and onResult pushes them into the fragment's field, adapter and list view.
 * Requests whose account id is not among the account manager's accounts are removed before the
 * list is handed over.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.item.PageRequest;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.Iterator;
import java.util.List;

class PageRequestLoadTask extends SerialTaskQueue {
  
  final PagingListFragment fragment;
  
  PageRequestLoadTask(PagingListFragment fragment, TaskExecutor executor) {
    super(executor);

    this.fragment = fragment;
  }

  @Override
  protected void onResult(Object result) {
    // The unchecked cast relies on doWork returning the List<PageRequest> built by
    // fetchPageRequests.
    updateFragment((List<PageRequest>)result);
  }

  @Override
  protected Object doWork(Object input) {
    return fetchPageRequests((Void)input);
  }
  
  protected List<PageRequest> fetchPageRequests(Void input) {
    List<PageRequest> broadcasts = PageRequestCache.getInstance()
        .getItems();
    
    List<AccountSession> accounts = Zipit.getInstance().getAccountManager().getAll();
    Iterator<PageRequest> iter = broadcasts.iterator();
    
    while(iter.hasNext()) {
      PageRequest result = iter.next();
      if(!ItemQueries.containsId(accounts, result.getAccountId())) {
        iter.remove();
      }
    }
    
    return broadcasts;
  }
  
  protected void updateFragment(List<PageRequest> broadcasts) {
    fragment.pageRequests = broadcasts;

    if (fragment.adapter != null) {
      fragment.adapter.replaceItems(fragment.pageRequests);
    }

    // Expiration timers are scheduled only while the fragment is resumed.
    if (fragment.isResumed()) {
      fragment.scheduleExpirations(fragment.pageRequests);
    }

    // A scroll position captured by the controller is applied once after the data arrives, then
    // cleared so later reloads keep the user's own scroll.
    if (fragment.selectionFromTop != null) {
      fragment.listView.setSelectionFromTop(
        fragment.selectionFromTop.position,
          fragment.selectionFromTop.top);
      fragment.selectionFromTop = null;
    }
  }

}
