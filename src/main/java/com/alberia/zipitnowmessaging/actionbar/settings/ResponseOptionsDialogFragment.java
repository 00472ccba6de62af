/*
 * Lists the response option sets stored for one account and lets the user pick one. Only the
 * account's id travels in the arguments. onCreate fetches the database and onCreateDialog queries
 * it by account id, so the fragment lifecycle must run onCreate before the dialog is built.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

public class ResponseOptionsDialogFragment extends DialogFragment {
    private static final String ACCOUNT_ID_KEY = "accountId";
    public static final String RESPONSE_OPTIONS_KEY = "responseOptions";

    public static ResponseOptionsDialogFragment newInstance(AccountSession account) {
        ResponseOptionsDialogFragment fragment = new ResponseOptionsDialogFragment();

        Bundle bundle = new Bundle();
        // Only the item id is kept, so the fragment can be rebuilt from its arguments.
        bundle.putLong(ACCOUNT_ID_KEY, account.getItemId());
        fragment.setArguments(bundle);

        return fragment;
    }

    private ItemDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = Zipit.getInstance().getDatabase();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<ResponseOptionSet> optionSets = database.findAllWhereEquals(ResponseOptionSet.class, "accountid", getAccountId());

        // Labels are filled in list order, so position i in the dialog and in optionSets names the
        // same set. With no sets, the dialog shows a title and no items.
        String[] items = new String[optionSets.size()];

        for (int i = 0; i < optionSets.size(); ++i) {
            items[i] = optionSets.get(i).getOptionsText();
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Select Response Options");
        builder.setItems(items, new ResponseOptionItemClickListener(this, (List) optionSets));

        return builder.create();
    }

    private long getAccountId() {
        // Falls back to INVALID_ID when the argument is missing.
        return getArguments().getLong(ACCOUNT_ID_KEY, ItemDatabase.INVALID_ID);
    }
}
