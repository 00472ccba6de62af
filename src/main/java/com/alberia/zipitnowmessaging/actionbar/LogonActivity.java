/*
 * Collects an account code, user name and password, checks them locally, and passes them to the
 * message dispatcher's handler for authentication while a "Logging in..." dialog is shown. A
 * status listener is registered with the dispatcher in onResume and removed in onPause. Failures
 * arrive through onLogonFailed and success through openMain; both close the dialog first.
 * handleResult applies results from the push settings and expired password flows, and the expired
 * password flow ends in a quick logon that reuses the tokens it returns.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.db.ItemDatabase;
import com.alberia.ui.Theme;
import com.alberia.zipitnowmessaging.MainApplication;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

/**
 * Lets the user log on to an account with a CAC,
 * a user name and a password.
 */
public class LogonActivity extends AppCompatActivity
    implements ActivityResultListener {
    /**
     * Request codes that handleResult uses to tell results apart: 1 applies push server settings,
     * 2 retries a logon after a password change.
     */
    private static final int REQUEST_PUSH_SETTINGS = 1;
    private static final int REQUEST_LOGON = 2;

    /**
     * A new instance is made in each onResume and unregistered in onPause, so the dispatcher holds
     * it only while this screen is in the foreground.
     */
    private LogonStatusListener logonListener;
    private MessageDispatcher dispatcher;
    private ItemCache itemCache;
    private ItemDatabase database;
    private PageListener pageListener;
    private Zipit zipit;

    /**
     * Package-private, unlike the other edit fields, so other classes in this package can reach it
     * directly.
     */
    EditText cacEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;

    /**
     * Intent extra keys read in onCreate to prefill the account code and user name fields.
     */
    public static final String CAC_KEY = "CAC";
    public static final String USERNAME_KEY = "USERNAME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the action bar window feature are set before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        this.setTheme(Theme.INSTANCE.getThemeStyle());
        this.requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        this.zipit = Zipit.getInstance();
        this.database = this.zipit.getDatabase();
        this.itemCache = this.zipit.getAccountManager();
        this.dispatcher = MessageDispatcher.getInstance();
        // The dispatcher's handler must implement PageListener, or this cast throws
        // ClassCastException and onCreate fails.
        this.pageListener = (PageListener) this.dispatcher
                .getHandler();
        getSupportActionBar().hide();
        if ("examplecac".length() > 0) {
            getSupportActionBar().show();
        }
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setTitle("");
        this.setContentView(R.layout.login_layout);
        this.findViewById(R.id.loginButton).setOnClickListener(
                new LogonBackClickListener(this));
        this.cacEdit = (EditText) this.findViewById(R.id.login_cacEdit);
        this.usernameEdit = (EditText) this
                .findViewById(R.id.login_usernameEdit);
        this.passwordEdit = (EditText) this
                .findViewById(R.id.login_passwordEdit);
        if ("examplecac".length() > 0) {
            this.cacEdit.setText("examplecac");
            this.cacEdit.setVisibility(View.GONE);
        }
        final TextView forgotButton = (TextView) this
                .findViewById(R.id.login_forgotButton);
        forgotButton
                .setText(Html
                        .fromHtml("<a href=\"http://reset.example\">Forgot Password?</a>"));
        forgotButton.setAutoLinkMask(android.text.util.Linkify.WEB_URLS);
        forgotButton.setOnClickListener(new ForgotPasswordButtonListener(this));
        this.findViewById(R.id.login_logo).setVisibility(
                MainApplication.showsLicenseLogo.booleanValue() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.login_divider).setVisibility(
                MainApplication.showsLogo ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.login_title_layout).setVisibility(
                MainApplication.showsLogo ? View.VISIBLE : View.GONE);
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            final String cac = extras.getString(LogonActivity.CAC_KEY);
            final String user = extras.getString(LogonActivity.USERNAME_KEY);
            // Prefilling depends only on the CAC extra; the user name is copied even when its own
            // extra is absent.
            if (cac != null) {
                this.cacEdit.setText(cac);
                this.usernameEdit.setText(user);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (("examplecac".length() > 0)) {
            final MenuItem toggleItem = menu.add("Show CAC");
            toggleItem.setIcon(R.drawable.ic_group);
            toggleItem.setOnMenuItemClickListener(
                    new ShowPasswordMenuListener(this));
        }
        return (true);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled or failed result for either request does nothing.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case LogonActivity.REQUEST_PUSH_SETTINGS:
                // The port falls back to 2196 when the extra is missing; the host is stored as
                // given, even if null.
                final String host = data.getStringExtra("pushHost");
                final int port = data.getIntExtra("pushPort", 2196);
                this.zipit.setPushHost(host);
                this.zipit.setPushPort(port);
                // The push service restarts only if it is already running and DEBUG_PUSHID is off.
                // It is stopped first, then started with the values just stored, so the new host
                // and port take effect.
                if (this.zipit.getPushService().isStarted()
                        && !MainApplication.DEBUG_PUSHID) {
                    this.zipit.getPushService().stop();
                    this.zipit.getPushService().start2(
                            this.zipit.getPushHost(),
                            this.zipit.getPushPort(),
                            this.zipit.getPushId());
                }
                break;

            case LogonActivity.REQUEST_LOGON:
                final String authToken = data.getStringExtra("authToken");
                final String deviceToken = data.getStringExtra("deviceToken");
                final String newPassword = data.getStringExtra("newPassword");
                // The new password is written into the field before logon runs, so getPassword
                // returns it for the quick authentication rather than the expired one.
                this.passwordEdit.setText(newPassword);
                this.logon(this.getAccountCode(), this.getUsername(), this.getPassword(), authToken, deviceToken);
                break;
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.logonListener = new LogonStatusListener(this);
        this.dispatcher.register(this.logonListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.logonListener != null) {
            this.dispatcher.unregister(this.logonListener);
        }
        // The loading dialog is closed whenever the screen pauses, so a pending logon does not
        // leave it showing when the user returns.
        LogonActivity.this.dismissLoggingIn();
    }

    String getAccountCode() {
        // The account code and user name are trimmed, but the password is not, so spaces inside or
        // around it count.
        return (this.cacEdit.getText().toString().trim());
    }

    String getUsername() {
        return (this.usernameEdit.getText().toString().trim());
    }

    String getPassword() {
        return (this.passwordEdit.getText().toString());
    }

    private void showLoggingIn() {
        // Nothing is shown once the activity is finishing; the "logging-in" tag is how
        // dismissLoggingIn finds this dialog again.
        if (!this.isFinishing()) {
            final LoadingDialog dialog = LoadingDialog
                    .newCancelableDialog("Logging in...", false);
            dialog.show(this.getSupportFragmentManager(), "logging-in");
        }
    }

    private void dismissLoggingIn() {
        final LoadingDialog dialog = (LoadingDialog) this
                .getSupportFragmentManager().findFragmentByTag(
                        "logging-in");
        if (dialog != null && !this.isFinishing()) {
            // dismissAllowingStateLoss is used because this also runs from onPause, where the
            // fragment state may already be saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    void attemptLogon() {
        final String cac = this.getAccountCode();
        final String username = this.getUsername();
        final String password = this.getPassword();
        // The checks run in order: any empty field, then an account already known for this CAC and
        // user, and only then a full authentication with an empty auth token.
        if (cac.length() == 0 || username.length() == 0
                || password.length() == 0) {
            Toast.makeText(this, "Incomplete Credentials",
                    Toast.LENGTH_SHORT).show();
        } else if (this.accountExists(cac, username)) {
            Toast.makeText(this, "Account Already Exists",
                    Toast.LENGTH_LONG).show();
        } else {
            this.logon(cac, username, password, "");
        }
    }

    /**
     * This four-argument overload starts a full authentication. The five-argument overload below,
     * used after a password change, starts a quick authentication with a device token.
     */
    private void logon(String cac, String username, String password, String authToken) {
        this.showLoggingIn();
        this.pageListener.onFullAuth(cac, username, password, authToken);
    }

    private void logon(String cac, String username, String password, String authToken, String deviceToken) {
        this.showLoggingIn();
        this.pageListener.onQuickAuth(cac, username, password, authToken, deviceToken);
    }

    /**
     * Existence is decided only by whether getOrLoad throws ItemNotFoundException; any normal
     * return counts as an existing account.
     */
    private boolean accountExists(String cac, String username) {
        boolean result = true;
        try {
            this.itemCache.getOrLoad(cac, username);
        } catch (ItemNotFoundException e) {
            result = false;
        }
        return (result);
    }

    public void onLogonFailed(FailureType failure, String cac, String username,
                              String currentPassword, String deviceToken, String authToken,
                              String lockMessage, String passwordMessage) {
        // The dialog is closed before any message appears. Most failure types show a toast, but
        // EXPIRED opens a dialog instead.
        this.dismissLoggingIn();
        switch (failure) {
        case AUTH_FAILURE:
                Toast.makeText(this, "Incorrect Credentials",
                        Toast.LENGTH_LONG).show();
                break;

        case NETWORK_FAILURE:
                Toast.makeText(this, "Network Unavailable",
                        Toast.LENGTH_LONG).show();
                break;

        case LOCK:
                // The lock message from the failure report is shown as given.
                Toast.makeText(this, lockMessage, Toast.LENGTH_LONG)
                        .show();
                break;

        case EXPIRED:
            // The dialog receives everything a retry needs: the message, the credentials and both
            // tokens. It is tagged with REQUEST_LOGON, the code handleResult treats as a logon
            // retry.
            final PasswordExpiredDialog dialog = PasswordExpiredDialog
                    .newInstance(
                        passwordMessage,
                        cac,
                        username,
                        currentPassword,
                        authToken,
                        deviceToken);
            dialog.setTargetFragment(null,
                    LogonActivity.REQUEST_LOGON);
            dialog.show(this.getSupportFragmentManager(),
                    "password-message");
            break;

        default:
            // This covers any failure type not matched above.
            Toast.makeText(this, "Unable to Complete Logon",
                    Toast.LENGTH_LONG).show();
            break;
        }
    }

    public void openMain() {
        this.dismissLoggingIn();
        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities stacked above an existing MainActivity in the task, and
        // NO_ANIMATION skips the transition; this activity does not finish itself here.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        );
        this.startActivity(intent);
    }
}
