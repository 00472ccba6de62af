/*
 * Builds the main settings screen in code on top of an empty XML resource. The categories are
 * accounts, general, paging, ZText and information, plus a development category that is built and
 * then removed. Each row gets a small listener class that holds this fragment, and several of them
 * call back into its package-level refresh methods. An AccountChangeListener, registered in
 * onCreate and unregistered in onDestroy, keeps the account rows, paging state and ZText section
 * current. The ZText account picked in the chooser comes back through onActivityResult and is
 * saved in AppSettings.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.db.ItemDatabase;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

public class MainSettingsFragment extends android.support.v4.preference.PreferenceFragment {
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(MainSettingsFragment.class);

    /**
     * Request code for the ZText account chooser; ZTextNumberClickListener passes the same value,
     * 1, as its target request code.
     */
    private static final int REQUEST_ACCOUNT = 1;

    com.alberia.zipitnowmessaging.AppSettings appSettings;

    private ItemCache accountManager;
    private MessageDispatcher connectionService;
    private AccountChangeListener accountListener;

    private PreferenceCategory accountsCategory;
    private PreferenceCategory pagingCategory;
    private PreferenceCategory ztextCategory;
    /**
     * Tracks the account rows whose listeners are registered, so clearAccountPreferences can
     * unregister each one before the category is emptied.
     */
    private List<AccountPreference> accountPreferences = new LinkedList<AccountPreference>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty resource gives the fragment a preference screen, and every category is then
        // added in code.
        addPreferencesFromResource(R.xml.empty);

        accountManager = Zipit.getInstance().getAccountManager();
        connectionService = MessageDispatcher.getInstance();

        appSettings = com.alberia.zipitnowmessaging.AppSettings.getInstance();

        accountsCategory = new PreferenceCategory(getActivity());
        accountsCategory.setTitle("Accounts");
        getPreferenceScreen().addPreference(accountsCategory);

        PreferenceCategory generalCategory = new PreferenceCategory(getActivity());
        generalCategory.setTitle("General");
        getPreferenceScreen().addPreference(generalCategory);

        Preference soundsPreference = new Preference(getActivity());
        soundsPreference.setTitle("Sounds");
        soundsPreference.setOnPreferenceClickListener(new SoundsClickListener(this));
        generalCategory.addPreference(soundsPreference);

        pagingCategory = new PreferenceCategory(getActivity());
        pagingCategory.setTitle("Paging");
        getPreferenceScreen().addPreference(pagingCategory);

        CheckBoxPreference requireConfirmation = new CheckBoxPreference(getActivity());
        requireConfirmation.setTitle("Require Confirmation");
        // The check box starts from the saved AppSettings value, and its change listener writes
        // changes back.
        requireConfirmation.setChecked(appSettings.isPageConfirmationEnabled());
        requireConfirmation.setOnPreferenceChangeListener(new RequireConfirmationChangeListener(this));
        pagingCategory.addPreference(requireConfirmation);

        ztextCategory = new PreferenceCategory(getActivity());
        ztextCategory.setTitle("ZText");
        getPreferenceScreen().addPreference(ztextCategory);
        // Called before the information category exists, so at creation the ZText section, when
        // shown, comes right after paging.
        refreshZTextSection();

        PreferenceCategory informationCategory = new PreferenceCategory(getActivity());
        informationCategory.setTitle("Information");
        getPreferenceScreen().addPreference(informationCategory);

        Preference about = new Preference(getActivity());
        about.setTitle("About");
        about.setOnPreferenceClickListener(new AboutClickListener(this));
        informationCategory.addPreference(about);

        Preference feedback = new Preference(getActivity());
        feedback.setTitle("Send Feedback");
        feedback.setOnPreferenceClickListener(new FeedbackClickListener(this));
        informationCategory.addPreference(feedback);

        PreferenceCategory devCategory = new PreferenceCategory(getActivity());
        devCategory.setTitle("Development");
        getPreferenceScreen().addPreference(devCategory);

        Preference export = new Preference(getActivity());
        export.setTitle("Export Database");
        export.setOnPreferenceClickListener(new ExportDatabaseClickListener(this));
        devCategory.addPreference(export);

        Preference shipLogs = new Preference(getActivity());
        shipLogs.setTitle("Ship Logs");
        shipLogs.setOnPreferenceClickListener(new ShipLogsClickListener(this));
        devCategory.addPreference(shipLogs);

        // The development options are built but kept hidden
        getPreferenceScreen().removePreference(devCategory);

        // Registered only after every category exists, because its callbacks touch the accounts,
        // paging and ZText categories.
        accountListener = new AccountChangeListener(this);
        connectionService.register(accountListener);

        // First fill of the account rows and paging state; later calls come from the account
        // listener.
        reloadAccountPreferences();
        refreshPagingEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled chooser leaves the saved ZText
        // account unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ACCOUNT: {
                    // A missing extra falls back to ItemDatabase.INVALID_ID, which is saved as is
                    // before the section is rebuilt.
                    long accountId = data.getLongExtra("accountId", ItemDatabase.INVALID_ID);
                    appSettings.setZtextAccount(accountId);

                    refreshZTextSection();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes onCreate and reloadAccountPreferences in turn: first each account row's listener,
        // then this fragment's own listener.
        clearAccountPreferences();
        connectionService.unregister(accountListener);
    }

    /**
     * Rebuilds the account rows from the ItemCache. Old rows are cleared first so that no listener
     * stays registered twice. One AccountPreference is created per account with its listener
     * registered, and Add Account is appended as the last row.
     */
    final void reloadAccountPreferences() {
        clearAccountPreferences();

        for (AccountSession account : accountManager.getAll()) {
            AccountPreference accountPreference = new AccountPreference(getActivity(), accountManager, account);
            accountPreference.registerListener();

            accountPreferences.add(accountPreference);
            accountsCategory.addPreference(accountPreference);
        }

        Preference addAccount = new Preference(getActivity());
        addAccount.setTitle("Add Account");
        addAccount.setOnPreferenceClickListener(new AddAccountClickListener(this));

        // Preference.setIcon exists only from API 11, so on older devices the row has no icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            addAccount.setIcon(R.drawable.ic_add);

        accountsCategory.addPreference(addAccount);
    }

    /**
     * Listeners are unregistered before the rows are removed, because only accountPreferences
     * remembers which rows hold them. Clearing the list last keeps it in step with the now empty
     * category.
     */
    private void clearAccountPreferences() {
        for (AccountPreference preference : accountPreferences)
            preference.unregisterListener();

        accountsCategory.removeAll();
        accountPreferences.clear();
    }

    /**
     * Enables the whole paging category only while at least one pending review item exists. With
     * none, the Require Confirmation box is greyed out.
     */
    final void refreshPagingEnabled() {
        List<?> pendingItems = ItemQueries.getPendingReviewItems();
        boolean enabled = pendingItems.size() > 0;

        pagingCategory.setEnabled(enabled);
    }

    /**
     * Rebuilds the ZText section for the account id saved in AppSettings. The category is emptied
     * and taken off the screen first, and put back only after both rows are built. So any
     * exception while looking up the account or formatting its number is logged and leaves the
     * section hidden, not half filled.
     */
    final void refreshZTextSection() {
        ztextCategory.removeAll();
        getPreferenceScreen().removePreference(ztextCategory);

        try {
            AccountSession ztextAccount = accountManager.getById(appSettings.getZtextAccount());

            Preference ztextPreference = new Preference(getActivity());
            ztextPreference.setTitle("ZText Number");
            ztextPreference.setSummary(StringUtils.formatPhoneNumber(ztextAccount.getSms()));
            ztextPreference.setOnPreferenceClickListener(new ZTextNumberClickListener(this));
            ztextCategory.addPreference(ztextPreference);

            Preference smsBlacklist = new Preference(getActivity());
            smsBlacklist.setTitle("Blocked SMS Numbers");
            // This row captures the account, so a change of ZText account reaches it only through
            // another rebuild.
            smsBlacklist.setOnPreferenceClickListener(new BlockedNumbersClickListener(this, ztextAccount));
            ztextCategory.addPreference(smsBlacklist);

            getPreferenceScreen().addPreference(ztextCategory);
        } catch (Exception exception) {
            LOG.error(exception.getMessage(), exception);
        }
    }
}
