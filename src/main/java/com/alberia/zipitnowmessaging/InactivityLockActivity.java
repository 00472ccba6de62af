/*
 * Shows a password prompt for an account session that is locked, expired or flagged as needing
 * validation. The static launchers check those three states and start this activity for a result
 * only when one holds, passing the account's CAC, username, validate flag and cancel flag as
 * extras. onCreate reloads the account from the account manager by CAC and username. It closes at
 * once if either is missing or the account can't be found; otherwise it wires the unlock and
 * cancel buttons to listeners that receive this activity.
 */
package com.alberia.zipitnowmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class InactivityLockActivity extends ZipitFragmentActivity {
    public static final String EXTRA_CAC = "CAC";
    public static final String EXTRA_UNLOCK_SCREEN = "UNLOCK_SCREEN";
    public static final String EXTRA_USERNAME = "USERNAME";
    public static final String EXTRA_VALIDATE = "VALIDATE";
    public static final String EXTRA_ALLOW_CANCEL = "ALLOW_CANCEL";

    private static final Logger LOG = Logger.getLogger(InactivityLockActivity.class);

    /**
     * account is the session reloaded in onCreate; validate holds EXTRA_VALIDATE and is false when
     * the extra is missing.
     */
    EditText passwordField;
    AccountSession account;
    boolean validate;

    /**
     * When the account needs no unlock, nothing starts, so the fragment gets no result for
     * requestCode.
     */
    public static void launchForResultFromFragment(Fragment fragment, AccountSession accountSession,
                                                   int requestCode, boolean allowCancel) {
        Intent intent = createLockIntent(fragment.getActivity(), accountSession, allowCancel);
        if(intent != null)
            fragment.startActivityForResult(intent, requestCode);
    }

    public static void launchForResultFromActivity(Activity activity, AccountSession accountSession,
                                                   int requestCode, boolean allowCancel) {
        Intent intent = createLockIntent(activity, accountSession, allowCancel);
        if(intent != null)
            activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createLockIntent(Context context, AccountSession accountSession, boolean allowCancel) {
        boolean roaming = accountSession.isLocked();
        boolean expired = accountSession.isExpired();
        boolean paused = accountSession.isRestNeedsValidation();

        Intent intent = null;

        // Any one of the three states is enough. An expired account that is neither locked nor
        // pending validation launches with validate false, because validate reflects only paused
        // or roaming.
        if(roaming || expired || paused)
        {
            intent = new Intent(context, InactivityLockActivity.class);
            intent.putExtra(InactivityLockActivity.EXTRA_CAC, accountSession.getCac());
            intent.putExtra(InactivityLockActivity.EXTRA_USERNAME, accountSession.getUsername());
            intent.putExtra(InactivityLockActivity.EXTRA_VALIDATE, paused || roaming);
            intent.putExtra(InactivityLockActivity.EXTRA_ALLOW_CANCEL, allowCancel);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String region, username;
        boolean allowCancel;
        // Missing extras leave validate false and allow cancelling, so an intent without
        // EXTRA_ALLOW_CANCEL shows the cancel button.
        if(getIntent() != null) {
            region = getIntent().getStringExtra(EXTRA_CAC);
            username = getIntent().getStringExtra(EXTRA_USERNAME);
            validate = getIntent().getBooleanExtra(EXTRA_VALIDATE, false);
            allowCancel = getIntent().getBooleanExtra(EXTRA_ALLOW_CANCEL, true);
        }
        else {
            region = null;
            username = null;
            allowCancel = true;
        }

        // Both identifiers are needed for the lookup; without either, the screen closes before any
        // layout is set.
        if(region == null || region.length() == 0
                || username == null || username.length() == 0)
        {
            finish();
            // finish doesn't end onCreate, so this return keeps the rest from running without an
            // account.
            return;
        }

        try {
            // getOrLoad receives the CAC as region; a missing account throws
            // ItemNotFoundException, which is logged before the screen closes.
            account = Zipit.getInstance().getAccountManager().getOrLoad(region, username);
        } catch (ItemNotFoundException e) {
            LOG.error("Account missing");
            finish();
            return;
        }

        setContentView(R.layout.screensaver_lock_layout);
        setTitle(account.getUsername() + "-" + account.getCac() + " Locked");

        // Without cancel permission, both the Up arrow and the cancel button are hidden, leaving
        // unlock as the only on-screen way out.
        if(allowCancel)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = (TextView)findViewById(R.id.screensaverLock_Summary);
        textView.setText(account.getUsername() + "-" + account.getCac() + " has a pending message, but the account been locked. Please enter the password to continue.");

        passwordField = (EditText)findViewById(R.id.screensaverLock_password);
        Button button = (Button)findViewById(R.id.screensaverLock_unlock);
        button.setOnClickListener(new InactivityUnlockListener(this));
        button = (Button)findViewById(R.id.screensaverLock_cancel);
        button.setOnClickListener(new InactivityLockCloseListener(this));
        button.setVisibility(allowCancel ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Up closes without setting a result, so the caller sees RESULT_CANCELED.
        if(item.getItemId() == android.R.id.home)
            finish();
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }
}
