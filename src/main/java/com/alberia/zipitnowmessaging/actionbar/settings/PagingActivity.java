/*
 * Shows paging defaults for one account. The id from the intent extra is looked up in the account
 * cache, and on success the action bar shows "Paging Defaults" beside the account colour and a
 * PageRequestSettingsFragment for that account fills the content. A PagingBackgroundListener is
 * registered on the shared MessageDispatcher for the activity's lifetime and unregistered in
 * onDestroy. If the lookup throws or returns null, the activity finishes without building any of
 * this.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class PagingActivity extends ZipitFragmentActivity {
    private static final Logger LOG = Logger.getLogger(PagingActivity.class);

    /**
     * Key written by createIntent and read back in onCreate.
     */
    private static final String ACCOUNT_ID_EXTRA = "accountId";

    /**
     * The value of getItemId() is sent as the account id extra.
     */
    public static Intent createIntent(final Context context, final AccountSession account) {
        final Intent intent = new Intent(context, PagingActivity.class);
        intent.putExtra(ACCOUNT_ID_EXTRA, account.getItemId());
        return intent;
    }

    private MessageDispatcher eventBus;
    private PagingBackgroundListener pagingListener;
    /**
     * Package-private so other classes in this package can reach them; both stay null when the
     * account is not found.
     */
    AccountSession account;
    View colorView;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.empty);

        eventBus = MessageDispatcher.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get the account in question
        long accountId = getIntent().getLongExtra(ACCOUNT_ID_EXTRA, ItemDatabase.INVALID_ID);
        try {
            // Any exception is logged and swallowed; account then stays null and the else branch
            // finishes the activity.
            account = Zipit.getInstance().getAccountManager().getById(accountId);
        } catch (Exception x) {
            LOG.error(x.getMessage(), x);
        }

        if (account != null) {
            // set the actual title
            getSupportActionBar().setTitle("");

            // set up custom view for title
            final View actionView = LayoutInflater.from(this).inflate(R.layout.account_bar, null, false);
            getSupportActionBar().setCustomView(actionView);

            final boolean hideHome = true;
            // The flag turns on display of the custom view set just above.
            getSupportActionBar().setDisplayShowCustomEnabled(hideHome);

            // set the account info
            final TextView accountTitle = (TextView) actionView.findViewById(R.id.accountBar_Title);
            accountTitle.setText("Paging Defaults");
            colorView = actionView.findViewById(R.id.accountBar_Color);
            colorView.setBackgroundColor(account.getColor());
            colorView.setVisibility(View.VISIBLE);

            // add the settings fragment
            final PageRequestSettingsFragment settings = PageRequestSettingsFragment.newInstance(account);
            final FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
            fragmentTx.add(R.id.empty, settings, "account");
            fragmentTx.commit();

            // register for message
            pagingListener = new PagingBackgroundListener(this);
            eventBus.register(pagingListener);
        } else {
            finish();
        }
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
        if (pagingListener != null)
            eventBus.unregister(pagingListener);

    }
}
