/*
 * Opens the new-message dialog when the "New Message" menu item is tapped, and returns true to
 * mark the click as consumed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class NewMessageMenuListener implements MenuItem.OnMenuItemClickListener {

  final PageListController owner;

  NewMessageMenuListener(PageListController owner) {
    this.owner = owner;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    owner.showDialog(ActionBarDialogs.newMessageDialog);
    return true;
  }

}
