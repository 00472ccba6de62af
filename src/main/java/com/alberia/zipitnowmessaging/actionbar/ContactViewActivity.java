/*
 * Hosts a ContactViewFragment for the contact passed as a parcelable extra, under a custom action
 * bar that shows the contact's account colour and full name. The bar also has a progress bar that
 * the fragment toggles through setProgressVisible while it refreshes the contact. A
 * ContactDeletedReceiver is registered for ITEMS_REMOVED local broadcasts in onCreate and
 * unregistered in onDestroy.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class ContactViewActivity extends ZipitFragmentActivity
{
	Contact contact;
	
	private ContactDeletedReceiver contactReceiver;
	
	private ProgressBar progressBar;

	private static final Logger logger = Logger.getLogger(ContactViewActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The bar is inflated without a parent because the action bar takes ownership through
		// setCustomView.
		View accountBar = inflater.inflate(R.layout.account_bar, null);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setCustomView(accountBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		View colorView = accountBar.findViewById(R.id.accountBar_Color);
		TextView titleView = (TextView) accountBar.findViewById(R.id.accountBar_Title);
		progressBar = (ProgressBar) accountBar.findViewById(R.id.accountBar_Progress);
		// getExtras() must be non-null; if the contact extra is absent, the title reads "Empty
		// Contact" and a blank Contact is shown.
		contact = (Contact)getIntent().getExtras().getParcelable(ContactViewFragment.ARG_CONTACT);
		if (contact == null) {
			titleView.setText("Empty Contact");
		}
		else {	
			titleView.setText(contact.getFullName());
			try {
				colorView.setBackgroundColor(contact.getAccount().getColor());
				colorView.setVisibility(View.VISIBLE);
			} catch (ItemNotFoundException e) {
				logger.error(e.getMessage(), e);
			}
		}
		// The content view must be set before the fragment lookup below, because that fragment
		// comes from this layout.
		setContentView(R.layout.contact_view_activity_layout);
		
		ContactViewFragment contactFragment = (ContactViewFragment) getSupportFragmentManager().findFragmentById(R.id.contact_fragment);

		// A blank Contact is substituted because showContact dereferences its argument.
		contactFragment.showContact(contact != null ? contact : new Contact());

		IntentFilter filter = new IntentFilter();
		filter.addAction(ItemDatabase.ITEMS_REMOVED);
		contactReceiver = new ContactDeletedReceiver(this);
		// The application instance is used for both registration and unregistration, so the same
		// LocalBroadcastManager is used each time.
		LocalBroadcastManager.getInstance(Zipit.getInstance()).registerReceiver(contactReceiver, filter);
	}

	public void setProgressVisible(boolean visible)
	{
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(Zipit.getInstance()).unregisterReceiver(contactReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
