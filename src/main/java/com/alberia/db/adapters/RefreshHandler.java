package com.alberia.db.adapters;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

class RefreshHandler extends Handler {
  final PageCursorAdapter adapter;
  
  RefreshHandler(PageCursorAdapter adapter) {
    this.adapter = adapter;
  }
  
  /**
   * The message code is the id cut to 32 bits. Ids sharing the low 32 bits collide, and cancelling
   * one cancels both. A past expiration fires at once.
   */
  public void scheduleRefresh(long id, Date expiration, Date now) {
    //the id is truncated to 32 bits and used as the message code
    sendEmptyMessageDelayed((int)id,expiration.getTime()-now.getTime());
  }
  
  public void cancelRefresh(long id) {
    removeMessages((int)id);
  }
  
  @Override
  public void handleMessage(Message msg) {
    // Any due message redraws the whole list.
    adapter.notifyDataSetChanged();
  }
}
