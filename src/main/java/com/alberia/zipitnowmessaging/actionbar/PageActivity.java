/*
 * Shows one page full-screen and keeps the user on it while the page still demands interaction.
 * onCreate re-reads the page from the database by the item id of the intent's parcel and hands it
 * to the PageFragment declared in the layout. It then builds a custom account bar titled by
 * priority and colored by account. canDismissPage gates Back and Up, and refreshHomeButton
 * re-applies that test on every resume. Receivers for updated and removed items and a
 * MessageDispatcher listener are registered in onCreate and released in onDestroy, which then
 * passes the current activity to Zipit.showPageIfNeeded.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;
import com.alberia.db.item.Priority;
import com.alberia.db.item.ResponseAction;
import com.alberia.zipitnowmessaging.ActivityLifecycle;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class PageActivity extends ZipitFragmentActivity {
	
	public static final int PAGE_ACTIVITY_CODE = 2;
	/**
	 * Intent extra key whose Page parcel onCreate reads; only its item id is used.
	 */
	public static final String EXTRA_PAGE = "page";
	static final Logger LOG = Logger.getLogger(PageActivity.class);

	/**
	 * Registered with MessageDispatcher in onCreate and unregistered in onDestroy, so the
	 * dispatcher never keeps this listener past the activity.
	 */
	private WeakPageUpdateListener accountListener;
	
	/**
	 * Holds the database copy loaded in onCreate, not the intent parcel, so checks here see stored
	 * state.
	 */
	Page page;
	private PageFragment pageFragment;
	private PageReloadReceiver emergencyReceiver;
	private PageDeletedReceiver pageReceiver;
	
	/**
	 * True when any one condition allows leaving. Example: an unanswered, unexpired HIGH page with
	 * INTERACT response action, on an account whose off-call end is not in the future, returns
	 * false, so Back and Up are blocked.
	 */
	final boolean canDismissPage() {
		boolean subscribed;
		try {
    		AccountSession account = this.page.getAccount();
            subscribed = account.isOffCallEndInFuture();
		}
		catch (ItemNotFoundException e) {
			// A missing account counts as not subscribed, so dismissal then depends only on the
			// page's own state.
			LOG.error("Unable to find page account", e);
			subscribed = false;
		}
		
		return this.page.hasResponse()
		    || this.page.isExpired()
		    || this.page.getPriority() == Priority.NORMAL
		    || this.page.getPriority() == Priority.MAILBOX
		    || subscribed
		    || this.page.getEffectiveOpaque() != ResponseAction.INTERACT;
	}

    public Page getPage() {
        return this.page;
    }
    
    @Override
    public void onBackPressed() {
    	// When the page cannot be dismissed, Back is swallowed and the activity stays open.
    	if(canDismissPage()) {
    		super.onBackPressed();
    	}
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.page_activity_layout);
        
        this.pageFragment =  (PageFragment) getSupportFragmentManager().findFragmentById(R.id.page_fragment);
        
        if(getIntent().getExtras() != null) {
        	Page page = getIntent().getExtras().getParcelable(EXTRA_PAGE);
        	
        	try {
	        	// Re-reads the row by item id so the activity works on current stored state rather
	        	// than the parcel's snapshot.
	        	this.page = Zipit.getInstance().getDatabase().findById(Page.class, page.getItemId(), true);
        	}
        	catch(Exception e) {
        		LOG.error("Unable to open page");
        		// Finishes and returns before the action bar setup below, which dereferences
        		// this.page.
        		finish();
        		return;
        	}
        	
        	this.pageFragment.setPage(this.page);
        }

        // Customize and show the actionbar.
        getSupportActionBar().setTitle("");

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it becomes the action bar's custom view on the next lines.
        View color = inflator.inflate(R.layout.account_bar, null, false);
        
        getSupportActionBar().setCustomView(color);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        
        View colorBlock = color.findViewById(R.id.accountBar_Color);
        TextView title = (TextView) color.findViewById(R.id.accountBar_Title);
        
        // The color block stays hidden unless the account color can be read below.
        colorBlock.setVisibility(View.GONE);

        if(this.page.getPriority() == Priority.HIGH || this.page.getPriority() == Priority.MAYDAY) {
            title.setText("EMERGENCY");
        }
        else {
            title.setText("PAGE");
        }
        
		try {
		    colorBlock.setBackgroundColor(this.page.getAccount().getColor());
		    colorBlock.setVisibility(View.VISIBLE);
		} catch (ItemNotFoundException e) {
			LOG.error(e.getMessage(), e);
		}
		
		// Both receivers keep a reference to this activity and are unregistered in onDestroy.
		this.emergencyReceiver = new PageReloadReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.emergencyReceiver, new IntentFilter(ItemDatabase.ITEMS_UPDATED));
		
		this.pageReceiver = new PageDeletedReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.pageReceiver, new IntentFilter(ItemDatabase.ITEMS_REMOVED));
		
		this.accountListener = new WeakPageUpdateListener(this);
		MessageDispatcher.getInstance().register(this.accountListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Page is now visible
		refreshHomeButton();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem item;
        
        Page p = getPage();
        // The Forward item is added only once a page has been loaded.
        if(p != null)
        {
            item = menu.add("Forward");
            item.setIcon(R.drawable.ic_forward_white);
            item.setOnMenuItemClickListener(new ForwardPageMenuListener(this, p));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Each receiver is unregistered once and then nulled, so a second pass through this code
		// skips it.
		if(this.emergencyReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.emergencyReceiver);
			this.emergencyReceiver = null;
		}
		
		if(this.pageReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.pageReceiver);
			this.pageReceiver = null;
		}
		
		MessageDispatcher.getInstance().unregister(this.accountListener);
		Zipit.showPageIfNeeded(ActivityLifecycle.getActivity());
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Respond to the action bar's Up/Home button
		if (item.getItemId() == android.R.id.home && canDismissPage()) {
	        finish();
	        return true;
	    }
		return super.onOptionsItemSelected(item);
	}

    /**
     * Shows the Up arrow only while canDismissPage is true.
     */
    final void refreshHomeButton() {
        // Hide the home button if this page needs a response.
        getSupportActionBar().setDisplayHomeAsUpEnabled(canDismissPage());
    }
}
