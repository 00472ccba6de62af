/*
 * Turns the local "show_page_request" broadcast into a showPageRequest call on the owning
 * controller. It passes the PageRequest parcelable read from PAGE_REQUEST_EXTRA, which arrives as
 * null when the extra is missing.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.PageRequest;

class PageRequestBroadcastReceiver extends BroadcastReceiver {
  
  final PageListController owner;
  
  PageRequestBroadcastReceiver(PageListController fragment) {
    this.owner = fragment;
  }

  @Override
  public void onReceive(Context context, Intent message) {
    PageRequest pageRequest = message.getParcelableExtra(
      PageListController.PAGE_REQUEST_EXTRA);
    
    owner.showPageRequest(pageRequest);
  }
}
