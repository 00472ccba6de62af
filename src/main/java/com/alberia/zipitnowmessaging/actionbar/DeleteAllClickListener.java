/*
 * Opens the delete-messages dialog for whatever filter and recipient selection the shared static
 * Reactors hold at the moment of the click.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

class DeleteAllClickListener implements MenuItem.OnMenuItemClickListener {
    final ActionBarController controller;

    DeleteAllClickListener(ActionBarController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onMenuItemClick(MenuItem aMenuItem) {
        DeleteMessagesDialog dialog = DeleteMessagesDialog.newInstance(ActionBarController.messageFilter.getValue(), ActionBarController.selectedRecipients.getValue());
        FragmentTransaction transaction = controller.getFragmentManager().beginTransaction();
        transaction.add(dialog, dialog.getClass().getName());
        // Committing with state loss allowed lets the dialog be added even after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss();
        return true;
    }
}
