package com.alberia.zipitnowmessaging.actionbar.settings;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;

class PagingBackgroundListener extends DeviceCommandHandler {
  final PagingActivity activity;

  PagingBackgroundListener(PagingActivity activity) {
    this.activity = activity;
  }

  @Override
  public synchronized void onCountChanged(AccountSession accountSession, int color) {
    // Color changes for other accounts are ignored; accounts are matched by getItemId.
    if (activity.account.getItemId() == accountSession.getItemId()) {
      activity.colorView.setBackgroundColor(color);
    }
  }
}
