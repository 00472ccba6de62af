/*
 * Runs the on-call fragment's clickOnCall, then invalidates the options menu so it is rebuilt, and
 * consumes the click.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.view.MenuItem;

class OnCallFirstMenuItemListener implements MenuItem.OnMenuItemClickListener {
  final OnCallActivity activity;

  OnCallFirstMenuItemListener(OnCallActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    activity.onCallFragment.clickOnCall();
    activity.supportInvalidateOptionsMenu();
    return true;
  }
}
