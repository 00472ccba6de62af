/*
 * Shows settings for one account. The account id arrives as a long intent extra and is looked up
 * in the app's account cache. The action bar gets a custom view showing the account's name and
 * colour, and an AccountSettingsFragment for that account fills the content. A ColorChangeListener
 * is registered on the shared MessageDispatcher for the activity's lifetime and unregistered in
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
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class AccountActivity extends ZipitFragmentActivity {
    private static final Logger LOG = Logger.getLogger(AccountActivity.class);

    /**
     * Key shared by createIntent and getAccountId; if the two disagree, lookups receive
     * ItemDatabase.INVALID_ID.
     */
    private static final String ACCOUNT_ID_EXTRA = "accountId";

    /**
     * The value of getItemId() is what travels as the account id extra, and getAccountId()
     * reads it back.
     */
    public static Intent createIntent(final Context context, final AccountSession account) {
        final Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(ACCOUNT_ID_EXTRA, account.getItemId());
        return intent;
    }

    private MessageDispatcher eventBus;
    private ColorChangeListener accountListener;
    private ItemCache accountManager;
    /**
     * Package-private so other classes in this package can reach them; both stay null when the
     * account is not found, because onCreate then finishes before setting them.
     */
    AccountSession account;
    View colorView;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.empty);

        eventBus = MessageDispatcher.getInstance();
        accountManager = Zipit.getInstance().getAccountManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get the account in question
        try {
            // Any exception from the lookup is logged and swallowed; account then stays null and
            // the else branch below finishes the activity.
            account = accountManager.getById(getAccountId());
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
            // The flag turns on display of the custom view set just above; the up arrow enabled
            // earlier stays on.
            getSupportActionBar().setDisplayShowCustomEnabled(hideHome);

            // set the account info
            final TextView accountTitle = (TextView) actionView.findViewById(R.id.accountBar_Title);
            // Username and getCac() joined by a hyphen, e.g. username "user1" and getCac() "42"
            // give "user1-42".
            accountTitle.setText(account.getUsername() + "-" + account.getCac());
            colorView = actionView.findViewById(R.id.accountBar_Color);
            colorView.setBackgroundColor(account.getColor());
            colorView.setVisibility(View.VISIBLE);

            // add the settings fragment
            final AccountSettingsFragment settings = AccountSettingsFragment.newInstance(account);
            final FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
            fragmentTx.add(R.id.empty, settings, "account");
            fragmentTx.commit();

            // register for message
            accountListener = new ColorChangeListener(this);
            eventBus.register(accountListener);
        } else {
            finish();
        }
    }

    long getAccountId() {
        // A missing extra returns ItemDatabase.INVALID_ID instead of throwing.
        return getIntent().getLongExtra(ACCOUNT_ID_EXTRA, ItemDatabase.INVALID_ID);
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
        // Skipped when onCreate finished early and never registered a listener.
        if (accountListener != null)
            eventBus.unregister(accountListener);

    }
}
