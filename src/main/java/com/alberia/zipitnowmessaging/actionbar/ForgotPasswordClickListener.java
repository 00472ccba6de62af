/*
 * Handles the Continue button of the forgot-password dialog. It shows a loading dialog with no
 * Cancel button and asks the server, asynchronously, for the password reset page of the typed
 * account code. PasswordResetCallback then closes the loading dialog and reports the result.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alberia.coms.Password;
import com.alberia.coms.ServerSettings;
import com.alberia.zipitnowmessaging.Zipit;

class ForgotPasswordClickListener implements DialogInterface.OnClickListener {

    final ForgotPasswordDialog dialog;

    final EditText input;

    ForgotPasswordClickListener(ForgotPasswordDialog dialog, EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoadingDialog loading = LoadingDialog.newCancelableDialog("Retrieving reset page...", false);
        loading.show(this.dialog.getFragmentManager(), "retrieving");

        Zipit app = Zipit.getInstance();
        // Surrounding whitespace is trimmed before the code goes into the server base URL.
        String cac = input.getText().toString().trim();
        String url = ServerSettings.baseUrl(cac, ".sp.messaging.example:8001");
        Password client = new Password(Zipit.getInstance().getHttpClient());
        // The application instance serves as the callback's Context, which is why the callback
        // adds FLAG_ACTIVITY_NEW_TASK when it starts the browser.
        client.forgotAsync(url, new PasswordResetCallback(this, loading, app), null);
    }
}
