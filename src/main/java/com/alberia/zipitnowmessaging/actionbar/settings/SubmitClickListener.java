/*
 * Validates the three password fields when OK is pressed, collecting every failed rule before
 * reporting. It either shows them all in an InvalidEntriesDialogFragment or starts the change.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.view.View;

import java.util.ArrayList;

class SubmitClickListener implements View.OnClickListener {
    final ChangePasswordDialog fragment;

    SubmitClickListener(ChangePasswordDialog fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        String currentPassword=fragment.currentPasswordField.getText().toString();
        String newPassword=fragment.newPasswordField.getText().toString();
        String newConfirmPassword=fragment.confirmPasswordField.getText().toString();
        ArrayList<String> errors=new ArrayList<String>();

        if (currentPassword.length()==0) {
            errors.add("Missing current password");
        }

        // Length is counted in Java chars; 6 and 32 are both accepted, 5 and 33 are not.
        if (newPassword.length()<6 || newPassword.length()>32) {
            errors.add(
                    "The new password must be at least 6 characters, and no more than " +
                            "32 characters");
        }

        if (!newPassword.equals(newConfirmPassword)) {
            errors.add("New password entries do not match");
        }

        // Example: all three fields empty gives three errors: missing current password, bad
        // length, and this one, since "" equals ""; the empty confirmation matches, so there is no
        // mismatch error.
        if (currentPassword.equals(newPassword)) {
            errors.add("New password and current password must be different");
        }

        if (errors.size()>0) {
            InvalidEntriesDialogFragment dialog=
                    InvalidEntriesDialogFragment.newInstance("Error", errors);

            dialog.show(fragment.getFragmentManager(), "error");
        } else {
            fragment.startPasswordChange(currentPassword, newPassword);
        }
    }
}
