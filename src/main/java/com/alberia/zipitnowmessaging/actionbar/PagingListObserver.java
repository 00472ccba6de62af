/*
 * Timer task that makes the fragment's adapter redraw its rows on each tick, skipping ticks before
 * the adapter exists.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.util.HandlerTimerTask;

class PagingListObserver extends HandlerTimerTask {
  
  final PagingListFragment fragment;
  
  PagingListObserver(PagingListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTimer() {
    if(fragment.adapter!=null) {
      fragment.adapter.notifyDataSetChanged();
    }
  }
}
