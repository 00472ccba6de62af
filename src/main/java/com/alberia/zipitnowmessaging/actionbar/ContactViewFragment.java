/*
 * Shows one contact as a list of action rows (page, secure text, map, SMS, call, email) followed
 * by plain info rows, all rebuilt by populateActions into a ContactItemAdapter. showContact stores
 * the contact and, when it has a username and a resolvable account, starts an asynchronous
 * ContactPoller refresh. The result arrives through onSuccess, and onContactRefreshed carries
 * local fields over to the fresh copy, saves it and rebuilds the list. Loading state is shown in
 * the host activity by setLoading. A ContactUpdateListener stays registered with EventHub from
 * onActivityCreated to onDestroy, and the layout weight and contact are kept across saved instance
 * state.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alberia.coms.Callback;
import com.alberia.coms.ContactPoller;
import com.alberia.coms.account.EventHub;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.util.PhoneUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;

public class ContactViewFragment extends DialogHostListFragment implements Callback
{
	public static final String ARG_CONTACT = "contact";

	private static final String MIME_TYPE_TEXT = "plain/text";
	private static final String MAP_URI_PREFIX = "geo:0,0?q=";

	private static final String ID_KEY = "id";

	static final Logger logger = Logger.getLogger(ContactViewFragment.class);

	/**
	 * -1 means the view keeps the layout params its container gives it.
	 */
	private float layoutWeight = -1;

	Contact contact;
	
	private ContactUpdateListener dataChangeListener;

	private ContactItemAdapter actionAdapter;
	
	public static ContactViewFragment newInstance(float layoutWeight, Contact contact)
    {
        ContactViewFragment viewFragment = new ContactViewFragment();
        Bundle args = new Bundle();
        // The "layout_weight" key is shared with onSaveInstanceState and initDialogs.
        args.putFloat("layout_weight", layoutWeight);
        args.putParcelable(ARG_CONTACT, contact);
        viewFragment.setArguments(args);
        return viewFragment;
    }
	
	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		dataChangeListener = new ContactUpdateListener(this);
		EventHub.getInstance().register(dataChangeListener);
		// The adapter exists only from here on, so populateActions cannot run before
		// onActivityCreated; onResume follows it in the lifecycle.
		actionAdapter = new ContactItemAdapter(this, getActivity(), R.layout.contact_view_item, new ArrayList<>());
		setListAdapter(actionAdapter);
        // The call is wrapped because NoSuchMethodError is thrown on platforms whose ListView
        // lacks setOverscrollFooter, and it is ignored there.
        try {
            getListView().setOverscrollFooter(null);
        } catch (NoSuchMethodError e) {
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			layoutWeight = getArguments().getFloat("layout_weight");
			contact = (Contact)getArguments().getParcelable(ARG_CONTACT);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        if(layoutWeight != -1) {
            // A zero width with a weight lets a parent LinearLayout divide the width; for example,
            // weight 2 beside a sibling of weight 1 takes two thirds.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, layoutWeight);
            view.setLayoutParams(params);
        }
        
        return view;
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventHub.getInstance().unregister(dataChangeListener);
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);
		// A tap calls reload on the tapped row's action item.
		actionAdapter.getItem(position).reload();
	}
	
	@Override
	public void initDialogs(Bundle savedInstanceState)
	{
		super.initDialogs(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved values replace those read from the arguments, and layoutWeight falls back to
			// its current value if no saved weight exists.
			layoutWeight = savedInstanceState.getFloat("layout_weight", layoutWeight);
			contact = savedInstanceState.getParcelable("contact");
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The list is rebuilt on every resume from the current contact, which must be non-null at
		// this point.
		populateActions(contact);
	}
	
	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		state.putFloat("layout_weight", layoutWeight);
		state.putParcelable("contact", contact);
	}
	
	public void showContact(Contact contact)
	{	
		this.contact = contact;
		// The progress bar is cleared first and shown again only if a refresh actually starts.
		setLoading(false);
		String username = "";
		AccountSession account = null;
		// A null username is treated as empty, which prevents the refresh.
		if (this.contact.getUsername() != null) {
			username = this.contact.getUsername();
		}
		try {
			// With INVALID_ID no lookup is tried; a failed lookup is logged and leaves account
			// null, so no refresh starts.
			if (contact.getAccountId() != ItemDatabase.INVALID_ID) {
				account = contact.getAccount();
			}
		} catch (ItemNotFoundException e) {
			logger.error("Cannot find account for " + username, e);
		}
		if (username.length() > 0 && account != null) {
			// start refresh
			ContactPoller poller = new ContactPoller(Zipit.getInstance().getHttpClient(), account);
			// As the Callback, this fragment receives onSuccess or onFailure, each of which hides
			// the progress again.
			poller.pollAsync(username, this, this);
			setLoading(true);		
		}
	}
	
    final void populateActions(Contact contact)
	{
		// Clearing first keeps repeated calls from duplicating rows.
		actionAdapter.clear();
		
		SmsAvailablePredicate hasTextSubscription = new SmsAvailablePredicate(this);
		PageAvailablePredicate hasPageSubscription = new PageAvailablePredicate(this);
		
		// Paging is offered only if some account matches the page predicate and the contact is not
		// private.
		if (Zipit.getInstance().getAccountManager().anyMatch(hasPageSubscription) && !contact.isPrivate()) {
			String username = contact.getUsername();
			actionAdapter.add(new PageRequestAction(this, "Send Page (Priority Message)", contact.getFirstName(), contact.getLastName(), username, contact.getUsername()));
		}

		// Secure text needs both a non-empty username and a non-empty jid.
		if (contact.getUsername().length() != 0 && !contact.isJidEmpty()) {
			String value = contact.getUsername();
			actionAdapter.add(new AccountChatAction(this, "Send Secure Text", value));
		}
		
		MapAction mapAction = new MapAction(this, getString(R.string.map_location), contact.getLocation());
		if (contact.getLocation().length() != 0 && mapAction.isAvailable()) {
			actionAdapter.add(mapAction);
		}
		
		// Each phone type gets an SMS row only when its normalised form is exactly 10 characters
		// long and some account matches the SMS predicate. The call row depends only on the raw
		// number being non-empty and the action being available.
		if (PhoneUtils.normalize(contact.getOfficePhone()).length() == 10 && Zipit.getInstance().getAccountManager().anyMatch(hasTextSubscription)) {
			actionAdapter.add(new ContactChatAction(this, getString(R.string.ztext_office_phone), contact.getOfficePhone(), "Office"));
		}
		CallAction officeCall = new CallAction(this, getString(R.string.call_office_phone), contact.getOfficePhone(), "Office");
		if (contact.getOfficePhone().length() != 0 && officeCall.isAvailable()) {
			actionAdapter.add(officeCall);
		}
		
		if (PhoneUtils.normalize(contact.getCellphone()).length() == 10 && Zipit.getInstance().getAccountManager().anyMatch(hasTextSubscription)) {
			actionAdapter.add(new ContactChatAction(this, getString(R.string.ztext_cell_phone), contact.getCellphone(), "Cell"));
		}	
		CallAction cellCall = new CallAction(this, getString(R.string.call_cell_phone), contact.getCellphone(), "Cell");
		if (contact.getCellphone().length() != 0 && cellCall.isAvailable()) {
			actionAdapter.add(cellCall);
		}
		
		if (PhoneUtils.normalize(contact.getHomePhone()).length() == 10 && Zipit.getInstance().getAccountManager().anyMatch(hasTextSubscription)) {
			actionAdapter.add(new ContactChatAction(this, getString(R.string.ztext_home_phone), contact.getHomePhone(), "Home"));
		}
		CallAction homeCall = new CallAction(this, getString(R.string.call_home_phone), contact.getHomePhone(), "Home");
		if (contact.getHomePhone().length() != 0 && homeCall.isAvailable()) {
			actionAdapter.add(homeCall);
		}
		
		if (PhoneUtils.normalize(contact.getOtherPhone()).length() == 10 && Zipit.getInstance().getAccountManager().anyMatch(hasTextSubscription)) {
			actionAdapter.add(new ContactChatAction(this, getString(R.string.ztext_other_phone), contact.getOtherPhone(), "Other"));
		}
		CallAction otherCall = new CallAction(this, getString(R.string.call_other_phone), contact.getOtherPhone(), "Other");
		if (contact.getOtherPhone().length() != 0 && otherCall.isAvailable()) {
			actionAdapter.add(otherCall);
		}
		
		EmailAction onClick = new EmailAction(this, getString(R.string.send_email), contact.getOtherEmail());
		if (contact.getOtherEmail().length() != 0 && onClick.isAvailable()) {
			actionAdapter.add(onClick);
		}
		
		// Info rows follow all action rows in a fixed order, and empty fields are skipped.
		if (contact.getTitle().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "Title", contact.getTitle()));
		}
		
		if (contact.getFirstName().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "First Name", contact.getFirstName()));
		}
		
		if (contact.getLastName().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "Last Name", contact.getLastName()));
		}
		
		if (contact.getRole().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "Role", contact.getRole()));
		}
		if (contact.getDepartment().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "Department", contact.getDepartment()));
		}
		
		if (contact.getCustom1().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "Custom 1", contact.getCustom1()));
		}
		if (contact.getCustom2().length() > 0) {
			actionAdapter.add(new ContactInfoItem(this, "Custom 2", contact.getCustom2()));
		}
	}

	private void setLoading(boolean loading) 
	{
		// Progress goes to whichever known host activity holds the fragment; any other host shows
		// nothing.
		if (getActivity() instanceof ContactViewActivity) {
			((ContactViewActivity)getActivity()).setProgressVisible(loading);
		} else if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).setAccountProgressVisible(loading);
		}
	}

	@Override
	public void onFailure(Throwable e)
	{
		setLoading(false);
		// The application context is used so the toast can show even if the fragment is detached.
		Toast.makeText(Zipit.getInstance(), "Unable to retrieve latest contact", Toast.LENGTH_LONG).show();
	}

	public void onContactRefreshed(Contact contact)
	{
		getLoaderManager().destroyLoader(0);
		setLoading(false);
		try {
			// Account, subscription status, item id and private flag come from the current
			// contact, so the save updates the existing record. If getAccount throws, the old
			// contact is kept and the list is rebuilt from it.
			contact.setAccount(this.contact.getAccount());
			contact.setSubscriptionStatus(this.contact.getSubscriptionStatus());
			contact.setItemId(this.contact.getItemId());
			contact.setPrivate(this.contact.isPrivate());
			this.contact = contact;
			this.contact.save();
		} catch (ItemNotFoundException e) {
			logger.error("Unable to save latest contact information", e);
		}
		populateActions(this.contact);
	}
	
	@Override
	public void onSuccess(Object result)
	{
		// The cast assumes that the poller's result is a Contact.
		onContactRefreshed((Contact) result);
	}
}
