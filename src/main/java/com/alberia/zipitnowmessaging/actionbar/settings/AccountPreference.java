/*
 * A settings row for one account, drawn with a custom layout whose colour swatch and three status
 * icons are looked up each time the row is bound. The setColor and update methods can be called at
 * any time: they do nothing until onBindView has stored the views, and they read state live from
 * the account and the account cache. registerListener and unregisterListener pair up so that at
 * most one AccountPreferenceListener is attached to the shared MessageDispatcher.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.zipitnowmessaging.palm.R;

public class AccountPreference extends Preference {
    private AccountPreferenceListener statusListener;
    final private ItemCache accountManager;
    final AccountSession account;
    private View colorView;
    private ImageView lockIcon;
    private ImageView offCallIcon;
    private ImageView expiredIcon;


    public AccountPreference(Context context, ItemCache accountManager2, AccountSession account2) {
        super(context);
        accountManager = accountManager2;
        account = account2;
        setLayoutResource(R.layout.account_preference);
        // Same username-hyphen-getCac() title as the account screen's action bar; clicks go to an
        // AccountPreferenceClickListener built around this row.
        setTitle(account.getUsername() + "-" + account.getCac());
        setOnPreferenceClickListener(new AccountPreferenceClickListener(this));
    }

    @Override
    protected void onBindView(View view) {
        // Views are looked up again on every bind and their state reapplied, since the view passed
        // in can differ between binds.
        super.onBindView(view);
        colorView = view.findViewById(R.id.accountItem_Color);
        setColor(account.getColor());
        lockIcon = (ImageView) view.findViewById(R.id.accountItem_Lock);
        updateLockIcon();
        offCallIcon = (ImageView) view.findViewById(R.id.accountItem_OffCall);
        updateOffCallIcon();
        expiredIcon = (ImageView) view.findViewById(R.id.accountItem_Expired);
        updateExpiredIcon();
    }

    public void registerListener() {
        // Guarded so repeated calls never register a second listener; unregisterListener clears
        // the field so a later call can register again.
        if(statusListener==null) {
            statusListener = new AccountPreferenceListener(this, account);
            MessageDispatcher.getInstance().register(statusListener);
        }
    }

    final void setColor(int color) {
        // Before the first bind there is no view, so the colour is only applied later when
        // onBindView calls this.
        if(colorView != null) {
            colorView.setBackgroundColor(color);
        }
    }

    public void unregisterListener() {
        if(statusListener!=null) {
            MessageDispatcher.getInstance().unregister(statusListener);
            statusListener = null;
        }
    }

    final void updateLockIcon() {
        if(lockIcon != null) {
            lockIcon.setVisibility(isAccountLocked() ? View.VISIBLE : View.GONE);
        }
    }

    final void updateOffCallIcon() {
        if(offCallIcon != null) {
            offCallIcon.setVisibility(account.isOffCallEndInFuture() ? View.VISIBLE : View.GONE);
        }
    }

    final void updateExpiredIcon() {
        if(expiredIcon != null) {
            // Expired shows only when the account is not locked and getLanguage() is non-empty, so
            // the lock and expired icons are never visible together.
            final boolean expired = !isAccountLocked() && account.getLanguage().length()>0;
            expiredIcon.setVisibility(expired ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isAccountLocked() {
        // Locked means the account appears in the cache's flagged collection, checked on each call
        // rather than cached.
        return ItemQueries.contains(accountManager.getFlagged(), account);
    }
}
