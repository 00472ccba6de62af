/*
 * Shows on-call settings for one account. The id from the intent extra is looked up in the account
 * cache, the action bar shows a fixed "On Call/Off Call" title beside the account colour, and an
 * OnCallPreference fragment for that id fills the content. A WeakAccountChangeListener built from
 * that fragment and this activity is registered on the shared MessageDispatcher and unregistered
 * in onDestroy. The options menu offers one action, chosen by whether the account's off-call end
 * lies in the future. If the account is not found, the error is logged and the activity finishes.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.ui.OnCallPreference;
import com.alberia.ui.OnCallPreferenceCompanion;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ZipitActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class OnCallActivity extends ZipitActivity {
    private static final Logger LOG = Logger.getLogger(OnCallActivity.class);

    private static final String ACCOUNT_ID_EXTRA = "accountId";

    public static Intent createIntent(final Context context, long accountId) {
        final Intent intent = new Intent(context, OnCallActivity.class);
        intent.putExtra(ACCOUNT_ID_EXTRA, accountId);
        return intent;
    }

    /**
     * Fetched once when the activity object is constructed, before onCreate runs.
     */
    private final ItemCache accountManager = Zipit.getInstance().getAccountManager();
    private final MessageDispatcher eventBus = MessageDispatcher.getInstance();
    private WeakAccountChangeListener onCallListener;
    private AccountSession account;
    OnCallPreference onCallFragment;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.empty);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The custom action bar view is installed before the lookup, so it is already in place
        // when the catch below finishes the activity.
        try {
            // set the actual title
            getSupportActionBar().setTitle("");

            // set up custom view for title
            final View actionView = LayoutInflater.from(this).inflate(R.layout.account_bar, null, false);
            getSupportActionBar().setCustomView(actionView);

            final boolean hideHome = true;
            getSupportActionBar().setDisplayShowCustomEnabled(hideHome);

            // get the account in question
            account = accountManager.getById(getAccountId());

            // set the account info
            final TextView accountTitle = (TextView) actionView.findViewById(R.id.accountBar_Title);
            accountTitle.setText("On Call/Off Call");
            final View colorView = actionView.findViewById(R.id.accountBar_Color);
            colorView.setBackgroundColor(account.getColor());
            colorView.setVisibility(View.VISIBLE);

            // add the settings fragment
            onCallFragment = OnCallPreferenceCompanion.INSTANCE.newInstance(getAccountId());
            final FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
            fragmentTx.add(R.id.empty, onCallFragment, "oncall");
            fragmentTx.commit();

            // register for message
            onCallListener = new WeakAccountChangeListener(onCallFragment, this);
            eventBus.register(onCallListener);
        } catch(ItemNotFoundException x) {
            LOG.error(x.getMessage(), x);
            finish();
        }
    }

    private long getAccountId() {
        return getIntent().getLongExtra(ACCOUNT_ID_EXTRA, ItemDatabase.INVALID_ID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The choice uses the account's state when the menu is built: an off-call end in the
        // future offers "Go on Call", otherwise "Go Off Call"; the menu changes only when it is
        // built again.
        if(account.isOffCallEndInFuture()) {
            MenuItem goOnCall = menu.add("Go on Call");
            android.support.v4.view.MenuItemCompat.setShowAsAction(goOnCall, 2);
            goOnCall.setOnMenuItemClickListener(new OnCallFirstMenuItemListener(this));
        } else {
            MenuItem goOffCall = menu.add("Go Off Call");
            android.support.v4.view.MenuItemCompat.setShowAsAction(goOffCall, 2);
            goOffCall.setOnMenuItemClickListener(new OnCallSecondMenuItemListener(this));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity, returning to the screen beneath.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate so the dispatcher stops delivering to
        // this activity.
        eventBus.unregister(onCallListener);
    }
}
