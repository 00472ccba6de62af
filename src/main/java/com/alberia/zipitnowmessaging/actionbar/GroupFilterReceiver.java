/*
 * Stores a newly chosen group filter on the contacts fragment and restarts its loader 0, so
 * results reflect both the group and any current search text. The Bundle carries "search" when the
 * text is non-empty and "group" when a group is set. With neither, it is null.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alberia.db.item.AddressBook;

class GroupFilterReceiver extends BroadcastReceiver {
    final ContactsActionBarFragment fragment;

    GroupFilterReceiver(ContactsActionBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing group_filter extra yields null, which clears the group filter.
        fragment.groupFilter = (AddressBook) intent.getParcelableExtra("group_filter");
        Bundle bundle = null;
        if (fragment.textFilter != null && fragment.textFilter.length() > 0) {
            bundle = new Bundle();
            bundle.putString("search", fragment.textFilter);
            fragment.getLoaderManager().restartLoader(0, bundle, fragment);
        }
        if (fragment.groupFilter != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("group", fragment.groupFilter);
            fragment.getLoaderManager().restartLoader(0, bundle, fragment);
        }
        fragment.getLoaderManager().restartLoader(0, bundle, fragment);
    }
}
