/*
 * Dialog fragment that lists address books with a checkbox each, so the user can pick some and
 * confirm with OK. The full list arrives as a parcelable argument. onCreate trims it to books
 * whose account id matches an account from the account manager. The picked set lives in
 * selectedGroups, survives recreation through the saved-instance bundle, and is shared with the
 * adapter, the check listeners and SaveGroupsTask. onCreate must run before onCreateDialog,
 * because the adapter reads both lists.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressBookDialog extends DialogFragment {

    static final Logger LOG = Logger.getLogger(AddressBookDialog.class);
    private static final String ALL_GROUPS_ARG = "all_groups";
    private static final String GROUPS_TO_REMOVE_ARG = "groups_to_remove";
    /**
     * Holds the picked address books. AddressBookAdapter reads it for checkbox state and
     * SaveGroupsTask reads it after OK. It is never null once onCreate has run.
     */
    ArrayList<AddressBook> selectedGroups;
    private ArrayList<AddressBook> allGroups;

    /**
     * Matches by getDbId rather than equals, so separate instances of the same stored book count
     * as one. An empty list yields false.
     */
    static boolean containsGroup(List<AddressBook> groups, AddressBook g) {
        for (AddressBook group : groups) {
            if (group.getDbId() == g.getDbId()) {
                return true;
            }
        }
        return false;
    }

    public static AddressBookDialog newInstance(ArrayList<AddressBook> allGroups) {
        AddressBookDialog frag = new AddressBookDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ALL_GROUPS_ARG, allGroups);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Unchecking removes only the first entry with the same db id. Checking appends with no
     * duplicate check, so two check events for one book leave two entries.
     */
    final void setGroupSelected(AddressBook group, boolean enabled) {
        if (!enabled) {
            Iterator<AddressBook> iterator = selectedGroups.iterator();
            while (iterator.hasNext()) {
                AddressBook next = iterator.next();
                if (next.getDbId() == group.getDbId()) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            selectedGroups.add(group);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.allGroups = getArguments().getParcelableArrayList(ALL_GROUPS_ARG);
        List<AccountSession> accounts = Zipit.getInstance().getAccountManager().getAll();
        // drop address books that belong to none of these accounts
        Iterator<AddressBook> iterator = allGroups.iterator();
        while (iterator.hasNext()) {
            AddressBook next = iterator.next();
            if (!ItemQueries.containsId(accounts, next.getAccountId())) {
                iterator.remove();
            }
        }

        // A restored bundle supplies the previous selection. On first creation, or when the key is
        // absent, an empty list is used instead.
        if (savedInstanceState != null) {
            selectedGroups = savedInstanceState.getParcelableArrayList(GROUPS_TO_REMOVE_ARG);
        }
        if (selectedGroups == null) {
            selectedGroups = new ArrayList<>();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.address_book_layout,
                null);
        AddressBookAdapter adapter = new AddressBookAdapter(this,
                getActivity(), R.layout.address_book, allGroups);

        ListView list = (ListView) layout.findViewById(R.id.addrBook_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new RowClickListener());

        return new AlertDialog.Builder(getActivity())
                .setTitle("Address Books")
                .setView(layout)
                .setCancelable(true)
                .setPositiveButton("OK", new SaveGroupsListener(this))
                .setNegativeButton("Cancel", null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back when the fragment is recreated.
        outState.putParcelableArrayList(GROUPS_TO_REMOVE_ARG, selectedGroups);
    }
}
