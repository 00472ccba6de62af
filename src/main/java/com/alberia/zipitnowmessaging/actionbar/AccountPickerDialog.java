/*
 * Shows a list dialog for choosing one account. newInstance stores only the account ids in the
 * fragment arguments. onCreate fetches the account manager, and onCreateDialog turns the ids back
 * into sessions through it, fills an AccountItemAdapter and attaches an AccountPickerClickListener
 * that returns the choice to the target fragment. onCreate must run before onCreateDialog, because
 * getAccounts uses the manager that onCreate sets.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class AccountPickerDialog extends DialogFragment {
	private static final String ACCOUNT_IDS_KEY = "account_ids";
	public static final String ACCOUNT_ID_KEY = "account_id";
	private static final Logger LOG = Logger.getLogger(AccountPickerDialog.class);
	/**
	 * Null until onCreate assigns it.
	 */
	private ItemCache accountManager;
	
	public static AccountPickerDialog newInstance(List<AccountSession> allAccounts) {
		AccountPickerDialog dialog = new AccountPickerDialog();
		
		// Accounts are stored by getItemId(), the value getAccounts later passes to getById.
		long[] accountIds = new long[allAccounts.size()];
		for (int idx = 0; idx < allAccounts.size(); idx++) {
			accountIds[idx] = allAccounts.get(idx).getItemId();
		}
		
		Bundle args = new Bundle();
		args.putLongArray(ACCOUNT_IDS_KEY, accountIds);
		
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		accountManager = Zipit.getInstance().getAccountManager();
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Prepare the list and shared state
		List<AccountSession> allAccounts = getAccounts();
		
		AccountItemAdapter adapter = new AccountItemAdapter(getActivity(), R.layout.account_item);
		// The adapter and the click listener share allAccounts, so every row index is also a list
		// index.
		for (AccountSession session : allAccounts) {
			adapter.add(session);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Choose an account");
		builder.setAdapter(adapter, new AccountPickerClickListener(this, allAccounts));
		
		return builder.create();
	}
	
	List<AccountSession> getAccounts() {
		List<AccountSession> selectedAccounts = new ArrayList<AccountSession>();
		long[] ids = getArguments().getLongArray(ACCOUNT_IDS_KEY);
		// An id whose account can no longer be found is logged and skipped, so the list can be
		// shorter than the ids array. For example, ids {4, 9} with account 9 gone give one row.
		for (long accountId : ids) {
			try {
				selectedAccounts.add(accountManager.getById(accountId));
			} catch (ItemNotFoundException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		
		return selectedAccounts;
	}
}
