/*
 * Collects a current, new and confirmation password in an alert dialog and drives the change
 * request. Factory methods store the account's CAC, username, tokens, optional stored password and
 * display options in the fragment arguments, which the package-private getters read back. The OK
 * button is rebound in onStart to SubmitClickListener, which validates the fields and then calls
 * startPasswordChange. That method wires a progress dialog, a ChangePasswordResultTracker, a
 * ChangePasswordHandler and a ChangePasswordCallback together and hands the request to
 * Password.changeAsync. On success the tracker sends the result to the target fragment set on this
 * dialog.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alberia.coms.Password;
import com.alberia.coms.ServerSettings;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.LoadingDialog;
import com.alberia.zipitnowmessaging.palm.R;

public class ChangePasswordDialog extends DialogFragment {
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ChangePasswordDialog.class);
    /**
     * NEW_PASSWORD, DEVICE_TOKEN, CAC and USERNAME are also the extra keys ChangePasswordCallback
     * puts on the result intent; AUTH_TOKEN is only an argument key.
     */
    public static final String NEW_PASSWORD = "newPassword";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String AUTH_TOKEN = "authToken";
    public static final String CAC = "cac";
    public static final String USERNAME = "username";
    private static final String CURRENT_PASSWORD = "currentPassword";
    private static final String SHOW_EMPTY_CURRENT_PASSWORD = "showEmptyCurrentPassword";
    private static final String RESULT_DELAY = "resultDelay";
    /**
     * Taken from the application singleton when the fragment is instantiated, and handed to each
     * Password request.
     */
    private okhttp3.OkHttpClient session = Zipit.getInstance().getHttpClient();
    EditText currentPasswordField;
    EditText newPasswordField;
    EditText confirmPasswordField;
    /**
     * Shows the current-password field empty, so the user must retype it even though the account's
     * password is still stored in the arguments.
     */
    public static ChangePasswordDialog newInstanceFromAccount(AccountSession account) {
        return newInstanceFromAccountWithFlag(account, true);
    }

    public static ChangePasswordDialog newInstanceFromAccountWithFlag(AccountSession account,
                                                                      boolean showEmptyCurrentPassword) {
        return newInstanceWithOptions(account.getCac(), account.getUsername(),
                account.getPassword(), account.getZipitSecurityToken(), account.getDeviceToken(),
                showEmptyCurrentPassword, false);
    }

    public static ChangePasswordDialog newInstance(String cac, String username,
                                                   String authToken, String deviceToken) {
        // No stored password is passed, so the current-password field is shown and must be typed.
        return newInstanceWithOptions(cac, username, "", authToken, deviceToken, true, false);
    }

    public static ChangePasswordDialog newInstanceWithOptions(String cac, String username,
                                                              String currentPassword,
                                                              String authToken,
                                                              String deviceToken,
                                                              boolean showEmptyCurrentPassword,
                                                              boolean delayResult) {
        ChangePasswordDialog dialog=new ChangePasswordDialog();
        Bundle args=new Bundle();
        args.putString(CAC, cac);
        args.putString(USERNAME, username);
        args.putString(DEVICE_TOKEN, deviceToken);
        args.putString(AUTH_TOKEN, authToken);
        args.putString(CURRENT_PASSWORD, currentPassword);
        args.putBoolean(SHOW_EMPTY_CURRENT_PASSWORD, showEmptyCurrentPassword);
        // The delay is in milliseconds, since ChangePasswordCallback passes it to
        // Handler.sendEmptyMessageDelayed: true waits 30000 ms before success is reported, false
        // posts with 0. The other factories always pass false, so only direct callers of this
        // method can ask for the delay.
        args.putLong(RESULT_DELAY, delayResult ? 30000L : 0L);
        dialog.setArguments(args);
        return(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.change_password, null);
        currentPasswordField=(EditText) view.findViewById(R.id.current_password);
        newPasswordField=(EditText) view.findViewById(R.id.new_password);
        confirmPasswordField=(EditText) view.findViewById(R.id.new_password_confirm);
        // When hidden, the field still holds the stored password, because SubmitClickListener
        // reads the current password from this field either way; an empty value there fails its
        // validation.
        if (shouldShowEmptyCurrentPassword()) {
            currentPasswordField.setText("");
            currentPasswordField.setVisibility(View.VISIBLE);
        } else {
            currentPasswordField.setText(getCurrentPassword());
            currentPasswordField.setVisibility(View.GONE);
        }

        android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setTitle("Change Password");
        builder.setView(view);
        builder.setPositiveButton("OK", new NoOpClickListener());
        builder.setNegativeButton("Cancel", new CancelClickListener(this));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog, and AlertDialog creates its buttons only once shown,
        // so getButton must come after that call.
        android.support.v7.app.AlertDialog dialog=(android.support.v7.app.AlertDialog) getDialog();
        Button positiveButton=dialog.getButton(Dialog.BUTTON_POSITIVE);

        // Validation happens in the listener, so the dialog stays open on bad input
        positiveButton.setOnClickListener(new SubmitClickListener(this));
    }

    String getServerUrl() {
        // The base URL is derived from the CAC argument by ServerSettings.baseUrl.
        return ServerSettings.baseUrl(getCac(), ".sp.messaging.example:8001");
    }

    String getCac() {
        return getArguments().getString(CAC);
    }

    String getUsername() {
        return getArguments().getString(USERNAME);
    }

    String getDeviceToken() {
        return getArguments().getString(DEVICE_TOKEN);
    }

    String getCurrentPassword() {
        return getArguments().getString(CURRENT_PASSWORD);
    }

    String getAuthToken() {
        return getArguments().getString(AUTH_TOKEN);
    }

    boolean shouldShowEmptyCurrentPassword() {
        // Defaults to true when the key is absent, matching the shown-and-empty behaviour.
        return getArguments().getBoolean(SHOW_EMPTY_CURRENT_PASSWORD, true);
    }

    long getResultDelay() {
        // Returns 0 when no delay was requested or the key is absent.
        return getArguments().getLong(RESULT_DELAY);
    }

    void startPasswordChange(String currentPassword, String newPassword) {
        // Shown before the request starts; it is dismissed only through the tracker, either on
        // failure or when success has fully completed.
        LoadingDialog progressDialog=LoadingDialog.newCancelableDialog("Changing...", false);

        progressDialog.show(getFragmentManager(), "changing");

        // The tracker, handler and callback share this one tracker instance, which holds the
        // request's completion state for all three.
        ChangePasswordResultTracker resultTracker=
                new ChangePasswordResultTracker(getActivity(), this, progressDialog);
        ChangePasswordHandler handler=
                new ChangePasswordHandler(this, resultTracker);
        ChangePasswordCallback callback=
                new ChangePasswordCallback(this, newPassword, resultTracker, handler);

        new Password(session)
                .changeAsync(currentPassword, newPassword, getAuthToken(), getDeviceToken(),
                        getServerUrl(), getCac(), getUsername(), callback, this);
    }
}
