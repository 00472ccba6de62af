/*
 * Shows a "New Message" picker for a set of contacts under one account, with the tapped choice
 * handled by ContactChoiceListener. Contact ids and the account id travel in the fragment
 * arguments, so they survive recreation.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

public class ContactActionDialogFragment extends DialogFragment {

    private static final String KEY_CONTACT_IDS = "contactIds";
    private static final String KEY_ACCOUNT_ID = "accountId";
    /**
     * The list dialog reports a tap by position in this array, so reordering it changes which
     * action an index means.
     */
    private static final String[] ACTIONS = { "Send Page (Priority Message)", "Send Chat" };

    public static ContactActionDialogFragment newInstance(List<Long> ids, long accountId) {
        long[] lids = new long[ids.size()];
        // Unboxes each Long into a primitive array, e.g. [5, 9] becomes {5, 9}; a null element
        // throws NullPointerException.
        for (int x = 0; x < lids.length; x++) {
            lids[x] = ids.get(x);
        }
        return newInstance(lids, accountId);
    }

    public static ContactActionDialogFragment newInstance(long[] ids, long accountId) {
        ContactActionDialogFragment fragment = new ContactActionDialogFragment();
        Bundle args = new Bundle();

        args.putLongArray(KEY_CONTACT_IDS, ids);
        args.putLong(KEY_ACCOUNT_ID, accountId);

        fragment.setArguments(args);
        return fragment;
    }

    ItemDatabase db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = Zipit.getInstance().getDatabase();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long[] ids = getContactIds();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("New Message");

        builder.setItems(ACTIONS, new ContactChoiceListener(this, ids));
        return builder.create();
    }

    long[] getContactIds() {
        return getArguments().getLongArray(KEY_CONTACT_IDS);
    }

    long getAccountId() {
        // Falls back to ItemDatabase.INVALID_ID when no account id was stored.
        return getArguments().getLong(KEY_ACCOUNT_ID, ItemDatabase.INVALID_ID);
    }
}
