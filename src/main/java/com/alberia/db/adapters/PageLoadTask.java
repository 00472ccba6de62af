/*
 * Loads a conversation's page cursor, its response filter and its account color as queued work.
 * The result is then handed to a PageCursorAdapter and an optional listener. The work item is a
 * NamedId whose id is the account id and whose name is the conversation.
 */
package com.alberia.db.adapters;

import android.database.Cursor;

import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.ResponseAction;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

public class PageLoadTask extends SerialTaskQueue {
  private final PageCursorAdapter adapter;
  private final ItemCache accountService;
  private final ItemDatabase database;
  private PageLoadListener listener;

  public PageLoadTask(TaskExecutor executor,ItemDatabase database, ItemCache accountService, PageCursorAdapter adapter) {
    super(executor);
    this.database = database;
    this.adapter = adapter;
    this.accountService = accountService;
  }
  
  public void setListener(PageLoadListener listener) {
    this.listener = listener;
  }

  @Override
  protected Object doWork(Object work) {
    // The work object must be a NamedId; anything else fails the cast.
    return loadPage((NamedId) work);
  }

  @Override
  protected void onResult(Object result) {
    deliverResult((CursorEntry) result);
  }
  
  protected CursorEntry loadPage(NamedId accountInfo) {
    Cursor c = PageCursorAdapter.queryByConversation(accountInfo.id, accountInfo.name, database);
    ResponseAction filter = PageCursorAdapter.lookupFilter(accountInfo.id,accountInfo.name,database);
    // When the account cannot be found, the error is logged and color 0 is passed on.
    int color = 0;
    try {
      // The color travels to deliverResult in the entry's position field.
      color = accountService.getById(accountInfo.id).getColor();
    }
    catch (ItemNotFoundException e) {
      PageCursorAdapter.LOG.error(e.getMessage(),e);
    }
    return new CursorEntry(c,filter,color);    
  }

  protected void deliverResult(CursorEntry result) {
    // The filter and color are set before changeCursor so the redraw it triggers already uses
    // them. The listener is called last, after the new cursor is in place.
    adapter.setFilter(result.kind);
    adapter.setHighlightColor(result.position);
    adapter.changeCursor(result.cursor);
    if (listener != null) {
      listener.onLoaded();
    }
  }
}
