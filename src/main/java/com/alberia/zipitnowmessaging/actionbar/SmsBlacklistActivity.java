/*
 * Lists the blocked SMS numbers for one account and lets the user remove them. onCreate resolves
 * the account from the ACCOUNT_ID extra, builds a custom action bar with a progress bar and the
 * account's colour, and creates the Sms service over an Http client for that account; if the
 * account is missing, it shows a toast and finishes. onStart loads the blacklist asynchronously
 * through BlacklistLoadCallback. Tapping a row opens a RemoveBlacklistDialogFragment, whose result
 * reaches handleResult, which shows a "Removing..." dialog and calls removeNumber. showError and
 * onPause dismiss that dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.alberia.coms.Http;
import com.alberia.coms.Sms;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class SmsBlacklistActivity extends AppCompatActivity implements
                                                            AdapterView.OnItemClickListener,
                                                            ActivityResultListener {
    /**
     * Shared by createIntent and loadAccount, so both must use this key.
     */
    static final String ACCOUNT_ID_EXTRA = "ACCOUNT_ID";

    /**
     * The only request code that handleResult acts on.
     */
    static final int REMOVE_NUMBER_REQUEST = 1;

    private static final Logger log = Logger.getLogger(SmsBlacklistActivity.class);
    private AccountSession account;
    private Sms blacklistService;
    BlacklistAdapter adapter;
    private Zipit app;
    private ProgressBar progressBar;

    public static Intent createIntent(Context context, AccountSession account) {
        Intent intent = new Intent(context, SmsBlacklistActivity.class);
        intent.putExtra(ACCOUNT_ID_EXTRA, account.getItemId());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = Zipit.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView list = new ListView(this);
        setContentView(list);
        adapter = new BlacklistAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        try {
            // If the account cannot be found, the return below skips building the Sms service,
            // which needs the account.
            account = loadAccount();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout =  inflater.inflate(R.layout.account_bar, null, false);
            progressBar = (ProgressBar) layout.findViewById(R.id.accountBar_Progress);
            // Progress shows from the start; hideProgress hides it again.
            progressBar.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            //Set the generated content
            getSupportActionBar().setCustomView(layout);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            TextView titleView = (TextView) layout.findViewById(R.id.accountBar_Title);
            titleView.setText("Blocked SMS Numbers");
            View colorView = layout.findViewById(R.id.accountBar_Color);
            colorView.setBackgroundColor(account.getColor());
            colorView.setVisibility(View.VISIBLE);
        } catch (ItemNotFoundException e) {
            log.error("Account missing", e);
            Toast.makeText(this, "Account missing", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Http http = new Http(Zipit.getInstance().getHttpClient(), account);
        blacklistService = new Sms(http);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to the activity reloads the list.
        loadBlacklist();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves no removing dialog or progress bar showing while the activity is paused.
        dismissRemovingDialog();
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isConsumed;
        switch (menuItem.getItemId()){
            case android.R.id.home:
                finish();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(menuItem);
        }
        return isConsumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The Refresh item is added in code rather than inflated, with its click handled by
        // BlacklistMenuItemListener.
        MenuItem refresh = menu.add("Refresh");
        refresh.setIcon(R.drawable.ic_refresh);
        refresh.setOnMenuItemClickListener(new BlacklistMenuItemListener(this));
        return true;
    }

    protected void loadBlacklist() {
        showProgress();
        blacklistService.getBlacklistAsync(new BlacklistLoadCallback(this), this);
    }

    private void showProgress() {
        setProgressVisible(true);
    }

    final void hideProgress() {
        setProgressVisible(false);
    }

    private void setProgressVisible(boolean visible) {
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected AccountSession loadAccount() throws ItemNotFoundException {
        // A missing extra yields ItemDatabase.INVALID_ID as the id to look up.
        long accId = getIntent().getLongExtra(ACCOUNT_ID_EXTRA, ItemDatabase.INVALID_ID);
        return app.getAccountManager().getById(accId);
    }

    protected BlacklistAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long removeId) {
        RemoveBlacklistDialogFragment dialog = RemoveBlacklistDialogFragment.newInstance(adapter
                                                                                                 .getItem(
                                                                                                         position));
        // There is no target fragment; only the request code that handleResult later checks is
        // attached.
        dialog.setTargetFragment(null, REMOVE_NUMBER_REQUEST);
        dialog.show(getSupportFragmentManager(), RemoveBlacklistDialogFragment.class.getName());
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Both the matching code and RESULT_OK are required; cancelling the dialog removes
        // nothing.
        if (requestCode == REMOVE_NUMBER_REQUEST && resultCode == RESULT_OK) {
            // -1 is the no-number sentinel, so a stored number equal to -1 is never removed.
            long numberToRemove = data.getLongExtra("number", -1);
            if (numberToRemove != -1) {
                showRemovingDialog();

                removeNumber(numberToRemove);
            }
        }
    }

    protected void showRemovingDialog() {
        final DialogFragment removingDialog;
        removingDialog = LoadingDialog.newCancelableDialog("Removing...", false);
        removingDialog.show(getSupportFragmentManager(), removingDialog.getClass().getName());
    }

    protected void dismissRemovingDialog() {
        // Finds the dialog by the LoadingDialog class-name tag; null means nothing is showing.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(
                LoadingDialog.class.getName());
        if (dialog != null)
            dialog.dismiss();
    }

    public void removeNumber(long removeId) {
        // The single id is wrapped in a one-element list; the callback keeps removeId for use when
        // the call completes.
        blacklistService.removeBlacklistAsync(Lists.newArrayList(removeId),
                                              new BlacklistRemoveCallback(this, removeId), this);
    }

    void showError(String message) {
        dismissRemovingDialog();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
