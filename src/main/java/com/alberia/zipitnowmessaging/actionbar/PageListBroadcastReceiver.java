/*
 * Reacts to the local "show_page_list" broadcast by switching the owning controller back to the
 * plain page list, whatever screen it currently shows.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PageListBroadcastReceiver extends BroadcastReceiver {
  
  final PageListController owner;
  
  PageListBroadcastReceiver(PageListController fragment) {
    this.owner = fragment;
  }

  @Override
  public void onReceive(Context context, Intent message) {
    owner.showPageList();
  }
}
