/*
 * Runs the on-call fragment's clickOffCall, then invalidates the options menu so it is rebuilt,
 * and consumes the click.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.view.MenuItem;

class OnCallSecondMenuItemListener implements MenuItem.OnMenuItemClickListener {
  final OnCallActivity activity;

  OnCallSecondMenuItemListener(OnCallActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    activity.onCallFragment.clickOffCall();
    activity.supportInvalidateOptionsMenu();
    return true;
  }
}
