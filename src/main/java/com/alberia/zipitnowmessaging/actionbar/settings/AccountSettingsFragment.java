/*
 * Builds the settings screen for one account. onCreate looks the account up by the id in its
 * arguments, then adds Information, Account, Settings and Network categories whose preferences
 * pass clicks to small listener classes. Those listeners open dialogs targeted back at this
 * fragment with request codes 1 to 4. onActivityResult then applies the returned timeout, color or
 * password to the account, or finishes the activity. An AccountUpdateListener registered at the
 * end of onCreate keeps the on-call summary, the network status icons and the password summary
 * current, and onDestroy unregisters it.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.preference.PreferenceFragment;

import com.alberia.coms.amazon.PollBackoff;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.request.Session;
import com.alberia.db.ItemDatabase;
import com.alberia.ui.OnCallPreference;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Show or edit settings for an account
 */
public class AccountSettingsFragment extends PreferenceFragment {
    private static final String ARG_ACCOUNT_ID="accountId";

    /**
     * These are the request codes for dialogs targeted at this fragment. The logout, timeout and
     * color click listeners pass the literals 1, 2 and 3 rather than these constants, so the
     * numbers must stay in step with those classes.
     */
    private static final int REQUEST_TIMEOUT_FINISH=1;
    private static final int REQUEST_TIMEOUT=2;
    private static final int REQUEST_COLOR=3;
    private static final int REQUEST_PASSWORD=4;
    private static final Logger LOG=Logger.getLogger(AccountSettingsFragment.class);
	private ItemCache accountManager;
    AccountSession account;
	Preference outgoingPreference;
    Preference incomingPreference;
	private Preference onCallPreference;
    Preference passwordPreference;
    private Preference timeoutPreference;
    private ColorPreference colorPreference;
	private AccountUpdateListener accountListener;
	private MessageDispatcher accountNotifier;
	private Zipit app;
	private PollBackoff amazonSettings;
	private Session messageSettings;

    /**
     * The US locale keeps the formatted off-call end time independent of the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(OnCallPreference.Companion.getDatePattern(), Locale.US);

    /**
     * Only the account's getItemId() value goes into the arguments. onCreate looks the account
     * up again from the account manager.
     */
    public static AccountSettingsFragment newInstance(AccountSession account) {
        AccountSettingsFragment fragment=new AccountSettingsFragment();
        Bundle args=new Bundle();
        args.putLong(ARG_ACCOUNT_ID, account.getItemId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every preference below is added under this screen's root, so a preference screen must
        // exist before getPreferenceScreen() is called.
        addPreferencesFromResource(R.xml.empty);

        app = Zipit.getInstance();
        accountManager = app.getAccountManager();
        accountNotifier = MessageDispatcher.getInstance();

    	// If the lookup throws, the error is logged, the hosting activity is finished and the rest
    	// of onCreate is skipped.
    	try {
    		long accountId=getArguments().getLong(ARG_ACCOUNT_ID, ItemDatabase.INVALID_ID);
    		this.account=accountManager.getById(accountId);
    	} catch (Exception e) {
    		LOG.error(e.getMessage(), e);
    		getActivity().finish();
    		return;
    	}

		amazonSettings = PollBackoff.getInstance(account);
    	messageSettings = Session.getOrCreate(account);

        PreferenceCategory accountState = new PreferenceCategory(getActivity());
        accountState.setTitle("Information");
        getPreferenceScreen().addPreference(accountState);

        Preference pref;

        pref = new Preference(getActivity());
        pref.setTitle("CAC");
        pref.setSummary(account.getCac());
        accountState.addPreference(pref);

        pref = new Preference(getActivity());
        pref.setTitle("Username");
        pref.setSummary(account.getUsername());
        accountState.addPreference(pref);

        String email2page=String.format("%s-%s@%s",
                account.getUsername().toLowerCase(Zipit.US_LOCALE), account.getCac().toLowerCase(Zipit.US_LOCALE), account.getEmailDomain());

        if (account.getEmailDomain( ).length() > 0) {
            Preference preference = new Preference(getActivity());
            preference.setTitle("Email2Page");
            preference.setSummary(email2page);
            preference.setOnPreferenceClickListener(new EmailPageClickListener(this, email2page));
            accountState.addPreference(preference);
        }

        PreferenceCategory registration = new PreferenceCategory(getActivity());
        registration.setTitle("Account");
        getPreferenceScreen().addPreference(registration);

        pref = passwordPreference = new Preference(getActivity());
        pref.setTitle("Change Password");
        pref.setOnPreferenceClickListener(new ChangePasswordClickListener(this));
        // The summary starts as the account's language. AccountUpdateListener.onFailed replaces it
        // with the failure title when a failure arrives for this account.
        pref.setSummary(account.getLanguage());
        registration.addPreference(passwordPreference);

	    if (account.isLogoffEnabled()) {
		    pref=new Preference(getActivity());
		    pref.setTitle("Logout");
		    pref.setOnPreferenceClickListener(new LogoutPreferenceClickListener(this));
		    registration.addPreference(pref);
	    }

        PreferenceCategory settings = new PreferenceCategory(getActivity());
        settings.setTitle("Settings");
        getPreferenceScreen().addPreference(settings);

        // The title and summary of this preference come from updateOnCallSummary rather than being
        // set here.
        if (account.isOffcallEnabled()) {
			onCallPreference = pref=new Preference(getActivity());
			pref.setOnPreferenceClickListener(new OnCallClickListener(this));
			updateOnCallSummary(account.getOffCallEnd());
			settings.addPreference(pref);
		}

        this.timeoutPreference = pref = new Preference(getActivity());
        pref.setTitle("Timeout");
        pref.setOnPreferenceClickListener(new TimeoutClickListener(this));
        // The summary label is chosen by its position in TimeoutDialogFragment.TIMEOUT_LABELS,
        // found through timeoutToIndex.
        pref.setSummary(TimeoutDialogFragment.TIMEOUT_LABELS[timeoutToIndex(account.getLockTimeout())]);
        settings.addPreference(pref);

        pref = this.colorPreference = new ColorPreference(getActivity());
        pref.setTitle("Color");
        colorPreference.setColorIcon(account.getColor());
        pref.setOnPreferenceClickListener(new ColorClickListener(this));
        settings.addPreference(pref);

		if (account.isPagingPermission()) {
			pref = new Preference(getActivity());
			pref.setTitle("Paging Defaults");
			pref.setOnPreferenceClickListener(new PagingClickListener(this));
			settings.addPreference(pref);
		}

        PreferenceCategory network = new PreferenceCategory(getActivity());
        network.setTitle("Network");
        getPreferenceScreen().addPreference(network);

        outgoingPreference = pref = new Preference(getActivity());
        pref.setTitle("Outgoing Messages");
        // The outgoing status comes from the Session and the incoming status from PollBackoff.
        // AccountUpdateListener.onFlagsChanged refreshes both later.
        setStatusIcon(pref, messageSettings.getEnabled());

	    network.addPreference(pref);

        incomingPreference = pref = new Preference(getActivity());
        pref.setTitle("Incoming Messages");
        setStatusIcon(pref, amazonSettings.isEnabled());
        network.addPreference(pref);

        // The listener is registered last, after the preferences it updates have been created.
        accountListener = new AccountUpdateListener(this);
		accountNotifier.register(accountListener);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result other than RESULT_OK, such as a cancelled dialog, changes nothing.
    	if (resultCode== Activity.RESULT_OK) {
    		switch (requestCode) {
    			case REQUEST_TIMEOUT_FINISH: {
    				// A RESULT_OK from the logout dialog, which uses request code 1, closes the
    				// settings activity.
    				getActivity().finish();
    				break;
    			}

    			case REQUEST_TIMEOUT: {
    				// The chosen minutes are stored on the account, background work is started,
    				// and the summary label is updated. A missing extra yields 0, which maps to
    				// the last label.
    				int timeout= data.getIntExtra("timeout", 0);
    				account.setLockTimeout(timeout);
    				app.startBackgroundWork();
    				timeoutPreference.setSummary(TimeoutDialogFragment.TIMEOUT_LABELS[timeoutToIndex(timeout)]);
    				break;
    			}

    			case REQUEST_COLOR: {
    				int color = data.getIntExtra("color", 0);
    				account.setColor(color);
					colorPreference.setColorIcon(color);
    				
    				// The color is sent out through countChanged. The onCountChanged handlers in
    				// this package treat that int as a color and repaint.
    				accountNotifier.getHandler2().countChanged(account, color);
    				break;
    			}

				case REQUEST_PASSWORD: {
					String newPassword =data.getStringExtra("newPassword");
					account.setPassword(newPassword);
					break;

				}
    		}
    	}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the listener from calling into this fragment's preferences after the
		// fragment is destroyed.
		accountNotifier.unregister(accountListener);
	}

	/**
	 * A call time at or before now means on call; a later time means off call until then. This
	 * needs onCallPreference, which exists only when account.isOffcallEnabled().
	 */
	void updateOnCallSummary(Calendar callTime) {
		// For example, an off-call end one hour from now is after the current time, so the title
		// reads Off Call and the summary shows that end time.
		if (!callTime.after(Calendar.getInstance())) {
			onCallPreference.setTitle("On Call");
			onCallPreference.setSummary("You are On Call. Tap to go Off Call.");
		} else {
			onCallPreference.setTitle("Off Call");
			onCallPreference.setSummary("You are Off Call until " + dateFormat.format(callTime.getTime()) + ". Tap to go On Call.");
		}
	}

	/**
	 * Maps a lock timeout to its label position: 5, 15, 30 and 60 give 0 to 3, and any other
	 * value, such as 0 or 45, gives 4. TIMEOUT_LABELS must therefore hold at least five entries in
	 * this order.
	 */
	private int timeoutToIndex(int timeout) {
        switch (timeout) {
            case 5:
                return 0;

            case 15:
                return 1;

            case 30:
                return 2;

            case 60:
                return 3;
                
            default:
            	return 4;
        }
    }

	void setStatusIcon(Preference pref, boolean state) {
	    // From Honeycomb on, the state is shown as a green or red icon. Older versions lack
	    // Preference.setIcon, so they show Successful or Failing as the summary instead.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pref.setIcon(state ? R.drawable.ic_done_green : R.drawable.ic_clear_red);
	    } else {
	    	pref.setSummary(state ? "Successful" : "Failing");
	    }
	}

	public void showChangePassword() {
	    // The dialog returns its result under REQUEST_PASSWORD, and onActivityResult stores the
	    // new password with account.setPassword.
	    ChangePasswordDialog dialog= ChangePasswordDialog.newInstanceFromAccount(account);
		dialog.setTargetFragment(this, REQUEST_PASSWORD);
		dialog.show(getFragmentManager(), "change");
	}
}
