/*
 * Hosts the dialogs that unlock one account, chosen by the cac and username extras. On first
 * creation it shows either an authentication failure dialog or an unlock dialog. It then titles
 * the action bar with the account's name and color and registers an AccountOpenListener with the
 * dispatcher and a FinishReceiver for the cancel broadcast. Password dialog results reach
 * handleResult, which logs in with the new password or finishes.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

public class UnlockActivity extends AppCompatActivity implements ActivityResultListener {
    public static final String EXTRA_CAC = "cac";
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_VALIDATE = "validate";
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(UnlockActivity.class);
    /**
     * Local broadcast action that sendCancelBroadcast sends and the FinishReceiver registered in
     * onCreate listens for.
     */
    public static final String CANCEL_UNLOCK_ACTION = "ACTION_CANCEL_UNLOCK";
    /**
     * Written into every saved state, so the dialogs are not shown again on re-creation; the
     * fragment manager restores the ones already showing.
     */
    private static final String EXTRA_NOT_FIRST = "EXTRA_NOTFIRST";
    /**
     * Request code carried by the authentication failure dialog and matched in handleResult.
     */
    private static final int REQUEST_LOGIN = 1;
    private AccountOpenListener connectionListener;
    private AccountSession account;
    private ItemCache accountManager;
    private FinishReceiver cancelReceiver;


    /**
     * The broadcast is local to the app process, so only receivers registered there for this
     * action get it.
     */
    public static void sendCancelBroadcast (Context context) {

        Intent intent = new Intent(CANCEL_UNLOCK_ACTION);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showError = false;
        accountManager = Zipit.getInstance().getAccountManager();
        if (getIntent() != null) {
            String cac = getIntent().getStringExtra(EXTRA_CAC);
            String username = getIntent().getStringExtra(EXTRA_USERNAME);
            showError = getIntent().getBooleanExtra(EXTRA_VALIDATE, false);
            try {
                // On ItemNotFoundException the account stays null and the activity finishes below.
                account = Zipit.getInstance()
                        .getAccountManager()
                        .getOrLoad(cac, username
                        );
            } catch (ItemNotFoundException e) {
                LOG.error(e.getMessage(), e);
            }
        }
        boolean isNotFirst = false;
        if (savedInstanceState != null) {
            isNotFirst = savedInstanceState.getBoolean(EXTRA_NOT_FIRST, false);
        }
        // A missing intent or an unknown account closes the activity without showing any dialog.
        if (account == null) {
            finish();
        } else {
            if (!isNotFirst) {
                // With EXTRA_VALIDATE, the failure dialog is shown with no target fragment and
                // REQUEST_LOGIN, the code handleResult acts on; otherwise the plain unlock dialog
                // is shown.
                if (showError) {
                    AuthenticationFailureDialog dialog = AuthenticationFailureDialog.newInstance(account);
                    dialog.setTargetFragment(null, REQUEST_LOGIN);
                    dialog.show(getSupportFragmentManager(), "password-validate");
                } else {
                    UnlockDialog.newInstance(account)
                            .show(getSupportFragmentManager(), "unlock");
                }
            }
            getSupportActionBar()
                    .setTitle("");
            getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(true);
            // Replaces the empty title with a custom bar that shows "username-cac", for example
            // "user1-ABC", next to a strip in the account color.
            LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.account_bar, null, false);
            getSupportActionBar()
                    .setCustomView(view);
            getSupportActionBar()
                    .setDisplayShowCustomEnabled(true);
            ((TextView) view.findViewById(R.id.accountBar_Title))
                    .setText(account.getUsername() + "-" +
                            account.getCac()
                    );
            View colorView = view.findViewById(R.id.accountBar_Color);
            colorView.setBackgroundColor(account.getColor());
            colorView.setVisibility(View.VISIBLE);

            // The listeners are registered only once an account is known; onDestroy removes both.
            connectionListener = new AccountOpenListener(this);
            MessageDispatcher.getInstance().register(connectionListener);
            cancelReceiver = new FinishReceiver(this);
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(cancelReceiver,
                            new IntentFilter(CANCEL_UNLOCK_ACTION)
                    );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance()
                .unregister(connectionListener);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(cancelReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks any later onCreate as a re-creation.
        outState.putBoolean(EXTRA_NOT_FIRST, true);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result from any request closes the activity; an OK result with REQUEST_LOGIN
        // logs in with the new password in data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN:
                    AccountClickHandler.loginWithNewPassword(this, data, accountManager, getSupportFragmentManager());
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

}
