/*
 * Builds in code a preference screen for one account's paging defaults: priority, expiration,
 * response options and a free-response checkbox. onCreate loads the account by the id in the
 * arguments and stops with an empty screen if that fails. The first three preferences open dialogs
 * through their click listeners, and the answers come back through onActivityResult. There each
 * request code updates both the preference summary and the in-memory account. Checkbox changes go
 * to ConfirmationModeChangeListener instead.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

public class PageRequestSettingsFragment extends android.support.v4.preference.PreferenceFragment {
  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(PageRequestSettingsFragment.class);

  /**
   * onActivityResult uses these codes to tell which dialog answered; any other code falls through
   * the switch and changes nothing.
   */
  private static final int REQUEST_PRIORITY = 1;
  private static final int REQUEST_EXPIRATION = 2;
  private static final int REQUEST_RESPONSE_OPTIONS = 3;

  private static final String ACCOUNT_ID_KEY = "accountId";

  private ItemCache accountManager;

  private Preference priorityPreference;
  private Preference expirationPreference;
  private Preference responseOptionsPreference;
  private CheckBoxPreference freeResponsePreference;
  /**
   * Package-private so the click listeners can reach it; it stays null when the lookup fails.
   */
  AccountSession account;

  public static PageRequestSettingsFragment newInstance(AccountSession accountSession) {
    PageRequestSettingsFragment fragment = new PageRequestSettingsFragment();
    Bundle args = new Bundle();
    args.putLong(ACCOUNT_ID_KEY, accountSession.getItemId());
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The empty resource supplies a preference screen that the preferences below are added to.
    addPreferencesFromResource(R.xml.empty);
    this.accountManager = Zipit.getInstance().getAccountManager();

    try {
      // A missing argument falls back to ItemDatabase.INVALID_ID; a failed lookup leaves the screen empty.
      long accountId = getArguments().getLong(ACCOUNT_ID_KEY, ItemDatabase.INVALID_ID);
      account = accountManager.getById(accountId);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    // Returning here creates no preferences, so the screen is empty and the four preference fields
    // stay null.
    if (account == null) {
      return;
    }

    priorityPreference = new Preference(getActivity());
    priorityPreference.setTitle("Priority");
    priorityPreference.setSummary(PageRequest.priorityLabel(account.getPagingPriority()));
    priorityPreference.setOnPreferenceClickListener(new PriorityClickListener(this));
    getPreferenceScreen().addPreference(priorityPreference);

    expirationPreference = new Preference(getActivity());
    expirationPreference.setTitle("Expiration");
    expirationPreference.setSummary(PageRequest.expirationLabel(account.getPagingExpiration()));
    expirationPreference.setOnPreferenceClickListener(new ExpirationClickListener2(this));
    getPreferenceScreen().addPreference(expirationPreference);

    responseOptionsPreference = new Preference(getActivity());
    responseOptionsPreference.setTitle("Response Options");
    responseOptionsPreference.setSummary(StringUtils.joinWithComma(account.getResponseOptions()));
    responseOptionsPreference.setOnPreferenceClickListener(new ResponseOptionsClickListener(this));
    getPreferenceScreen().addPreference(responseOptionsPreference);

    freeResponsePreference = new CheckBoxPreference(getActivity());
    freeResponsePreference.setTitle("Allow Free Response");
    // Checked only when the custom response type is exactly Requirement.OPTIONAL; any other value
    // shows unchecked.
    freeResponsePreference.setChecked(account.getCustomResponseType() == Requirement.OPTIONAL);
    freeResponsePreference.setOnPreferenceChangeListener(new ConfirmationModeChangeListener(this));
    getPreferenceScreen().addPreference(freeResponsePreference);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK, such as a cancel, leave both summaries and the account
    // untouched.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_PRIORITY:
          int priorityValue = data.getIntExtra(
              "priority",
              Priority.NORMAL.getValue()
          );
          // The int is used as a position in Priority.values(), so it has to lie between 0 and the
          // number of constants minus one, or the lookup throws.
          Priority priority = Priority.values()[priorityValue];
          priorityPreference.setSummary(PageRequest.priorityLabel(priority));
          account.setPagingPriority(priority);
          // Only a priority change sets the user-modified flag; the expiration and response-option
          // branches do not.
          account.setUserModifiedPaging(true);
          break;

        case REQUEST_EXPIRATION:
          // Falls back to 30 minutes when the extra is absent. Example: 720 from the expiration
          // list shows PageRequest.expirationLabel(720) as the summary.
          int expirationValue = data.getIntExtra(ExpirationDialogFragment.EXPIRATION_KEY, 30);
          expirationPreference.setSummary(PageRequest.expirationLabel(expirationValue));
          account.setPagingExpiration(expirationValue);
          break;

        case REQUEST_RESPONSE_OPTIONS:
          // The Intent has to carry a ResponseOptionSet under "responseOptions"; options is
          // dereferenced without a null check.
          ResponseOptionSet options = data.getParcelableExtra(
              "responseOptions"
          );
          account.setResponseOptions(options.getOptions());
          responseOptionsPreference.setSummary(StringUtils.joinWithComma(options.getOptions()));
          break;
      }
    }
  }
}
