/*
 * Lets the user pick which accounts and which message type the message list shows. The chosen
 * accounts and filter live in shared fields that the row listeners edit directly, and the OK
 * button's FilterOkListener reads them and reports back to the target fragment. State is restored
 * from saved instance state when present, otherwise from the newInstance arguments. An empty
 * account selection falls back to every account. Both lists are rebuilt from scratch each time the
 * dialog is created.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.util.DisplayUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

public class MessageFilterDialog extends DialogFragment {
    private static final String KEY_ACCOUNT_IDS = "SELECTED_ACCOUNT_IDS";
    private static final String KEY_FILTER = "SELECTED_FILTER";

    /**
     * Sentinel meaning no filter was stored, kept distinct from every MessageFilter code.
     */
    private static final int NO_FILTER = -1;

    private LinearLayout accountListLayout;
    private LinearLayout typeListLayout;

    /**
     * Shared with AccountCheckListener and FilterOkListener; entries are compared by reference,
     * not by id.
     */
    final List<AccountSession> selectedAccounts = new LinkedList<AccountSession>();
    /**
     * One radio button per type row, held so TypeClickListener can clear them all before checking
     * one.
     */
    final List<RadioButton> typeRadioButtons = new LinkedList<RadioButton>();

    MessageFilter selectedFilter = MessageFilter.ALL;

    public static MessageFilterDialog newInstance(MessageFilter filter, List<AccountSession> accounts) {
        Bundle args = new Bundle();
        args.putInt(KEY_FILTER, filter.getCode());
        // Accounts are stored as ids and turned back into sessions in onCreate.
        args.putLongArray(KEY_ACCOUNT_IDS, ItemQueries.toIds(accounts));

        MessageFilterDialog fragment = new MessageFilterDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Identity check: a different AccountSession object for the same account does not count as
     * contained.
     */
    private boolean containsAccount(List<AccountSession> accounts, AccountSession account) {
        boolean result = false;
        for (AccountSession sessionAccount : accounts) {
            if (account == sessionAccount) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the original arguments, so a recreated dialog keeps the user's
        // current edits rather than its starting values.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

        int filter = NO_FILTER;
        if (args != null) {
            filter = args.getInt(KEY_FILTER, NO_FILTER);
            long[] accountIds = args.getLongArray(KEY_ACCOUNT_IDS);
            // Clearing first keeps a repeated onCreate from duplicating entries.
            selectedAccounts.clear();
            selectedAccounts.addAll(ItemQueries.getItemsByIds(accountIds));
        }

        if (filter != NO_FILTER) {
            // Indexes values() by the stored code, which works because codes match ordinals; e.g.
            // 2 gives CHATS. A code outside 0..3 throws ArrayIndexOutOfBoundsException.
            selectedFilter = MessageFilter.values()[filter];
        }
        // An empty selection is widened to every known account, so AccountCheckListener's
        // at-least-one rule starts out satisfied whenever any account exists.
        if (selectedAccounts.size() == 0) {
            // default to all accounts
            selectedAccounts.addAll(Zipit.getInstance().getAccountManager().getAll());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.message_filter_dialog, null);
        accountListLayout = (LinearLayout) layout.findViewById(R.id.messageFilter_cacList);
        typeListLayout = (LinearLayout) layout.findViewById(R.id.messageFilter_typeList);

        // Every account gets a row, checked or not; selectedAccounts only decides which boxes
        // start checked.
        List<AccountSession> accounts = Zipit.getInstance().getAccountManager().getAll();
        populateAccounts(accounts);
        populateTypes();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel has no listener, so closing that way discards edits without notifying the target
        // fragment.
        return builder
                .setTitle("Message Filter")
                .setView(layout)
                .setPositiveButton("OK", new FilterOkListener(this))
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persists the live selection so the saved-state branch of onCreate can rebuild it.
        outState.putInt(KEY_FILTER, selectedFilter.getCode());
        outState.putLongArray(KEY_ACCOUNT_IDS, ItemQueries.toIds(selectedAccounts));
    }

    private void populateAccounts(List<AccountSession> accounts) {
        accountListLayout.removeAllViewsInLayout();
        // With no accounts, the list is simply left empty.
        if (accounts.size() > 0) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (AccountSession account : accounts) {
                View item = inflater.inflate(R.layout.message_filter_account, null);
                int height = DisplayUtils.dpToPx(getActivity(), 45.0F);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                View colorBox = item.findViewById(R.id.filterAccount_color);
                colorBox.setBackgroundColor(account.getColor());

                TextView text = (TextView) item.findViewById(R.id.filterAccount_text);
                text.setText(account.getUsername() + "-" + account.getCac());

                CheckBox box = (CheckBox) item.findViewById(R.id.filterAccount_checkBox);
                // The box itself takes no touches; the row's CheckBoxToggleListener flips it
                // instead, giving the whole row one click target.
                box.setFocusable(false);
                box.setClickable(false);
                // The listener is detached while the initial state is set, so populating does not
                // run AccountCheckListener and edit the selection.
                box.setOnCheckedChangeListener(null);
                box.setChecked(containsAccount(selectedAccounts, account));
                box.setOnCheckedChangeListener(new AccountCheckListener(
                        this,
                        account
                ));

                item.setClickable(true);
                item.setFocusable(true);
                item.setBackgroundResource(DisplayUtils.getSelectableItemBackground(getActivity()));
                item.setOnClickListener(new CheckBoxToggleListener(this, box));
                accountListLayout.addView(item);

                View border = new View(getActivity());
                int borderHeight = DisplayUtils.dpToPx(getActivity(), 1.0F);
                border.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, borderHeight));
                border.setBackgroundColor(0x20FFFFFF);
                accountListLayout.addView(border);
            }

            // Each row is followed by a border, so the last child is always a trailing border.
            // Removing it leaves borders only between rows; e.g. 3 accounts give 6 children, and
            // the one at index 5 goes.
            if (accountListLayout.getChildCount() > 0) {
                accountListLayout.removeViewAt(accountListLayout.getChildCount() - 1);
            }
        }
    }

    private void populateTypes() {
        typeListLayout.removeAllViewsInLayout();
        typeRadioButtons.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Pairs each FILTER_NAMES entry with the MessageFilter at the same index, so the names
        // array must follow the enum order and be no longer than it.
        for (int i = 0; i < ActionBarController.FILTER_NAMES.length; i++) {
            MessageFilter filter = MessageFilter.values()[i];
            String name = ActionBarController.FILTER_NAMES[i];

            View item = inflater.inflate(R.layout.message_filter_dialog_type, null);

            item.setClickable(true);
            item.setFocusable(true);
            item.setBackgroundResource(DisplayUtils.getSelectableItemBackground(getActivity()));

            int height = DisplayUtils.dpToPx(getActivity(), 45.0F);
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            TextView text = (TextView) item.findViewById(R.id.filterType_text);
            text.setText(name);

            RadioButton rbtn = (RadioButton) item.findViewById(R.id.filterType_radioButton);
            rbtn.setClickable(false);
            rbtn.setFocusable(false);
            // Only the row matching selectedFilter starts checked; the others keep the layout's
            // default.
            if (selectedFilter == filter) {
                rbtn.setChecked(true);
            }
            typeRadioButtons.add(rbtn);

            item.setOnClickListener(new TypeClickListener(this, rbtn, filter));
            typeListLayout.addView(item);

            View border = new View(getActivity());
            int borderHeight = DisplayUtils.dpToPx(getActivity(), 1.0F);
            border.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, borderHeight));
            border.setBackgroundColor(0x20FFFFFF);
            typeListLayout.addView(border);
        }

        // Same trailing-border trim as in the account list.
        if (typeListLayout.getChildCount() > 0) {
            typeListLayout.removeViewAt(typeListLayout.getChildCount() - 1);
        }
    }
}
