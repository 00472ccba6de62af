/*
 * Shows the status of a sent page request through the PageStatusFragment declared in its layout.
 * The PageRequest arrives as an intent parcel and is passed to the fragment. The action bar gets a
 * custom account bar titled "Page", colored by the request's account and showing a progress bar
 * that starts visible. One receiver watches removed items and another watches
 * "done_loading_page_request"; both are registered in onCreate and unregistered in onDestroy. The
 * loading flag keeps the "Reuse as Template" item out of the menu until it is cleared, and dialog
 * building goes to the fragment first.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class PageStatusActivity extends ZipitFragmentActivity {

	private static final Logger LOG = Logger.getLogger(PageStatusActivity.class);
	
    /**
     * The "page_request" key here must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, PageRequest request)
    {
        Intent i = new Intent(context, PageStatusActivity.class);
        i.putExtra("page_request", request);
        return i;
    }
	
    /**
     * Set only when the intent carries extras.
     */
    PageRequest pageRequest;
	private PageStatusFragment statusFragment;
	private PageRequestDeletedReceiver updateReceiver;
	
	ProgressBar progressBar;
	
	private ProgressHideReceiver doneReceiver;
	
	/**
	 * Starts true, so onCreateOptionsMenu adds no template item until loading is cleared and the
	 * menu is rebuilt.
	 */
	boolean loading = true;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.page_status_activity_layout);
        
        this.statusFragment =  (PageStatusFragment) getSupportFragmentManager().findFragmentById(R.id.page_status_fragment);
        
        if(getIntent().getExtras() != null) {
        	this.pageRequest = getIntent().getExtras().getParcelable("page_request");
        	this.statusFragment.setRequest(this.pageRequest);
        }
        
        // Customize and show the actionbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        
        // The custom view fills the action bar and is placed right and vertically centered.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, 
                ActionBar.LayoutParams.MATCH_PARENT, 
                android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View color = inflator.inflate(R.layout.account_bar, null, false);
        
        getSupportActionBar().setCustomView(color, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        View colorBlock = color.findViewById(R.id.accountBar_Color);
        TextView title = (TextView) color.findViewById(R.id.accountBar_Title);

        title.setText("Page");
        colorBlock.setVisibility(View.GONE);
        
        this.progressBar = (ProgressBar) color.findViewById(R.id.accountBar_Progress);
        // Visible from the start; the request is treated as loading until the done broadcast
        // arrives.
        this.progressBar.setVisibility(View.VISIBLE);

        try {
            // The color is looked up through the account manager by the request's account id; an
            // unknown account leaves the block hidden.
            colorBlock.setBackgroundColor(Zipit.getInstance().getAccountManager().getById(this.pageRequest.getAccountId()).getColor());
            colorBlock.setVisibility(View.VISIBLE);
        } catch (ItemNotFoundException e) {
            LOG.error(e.getMessage(), e);
        }
        
        this.updateReceiver = new PageRequestDeletedReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.updateReceiver, new IntentFilter(ItemDatabase.ITEMS_REMOVED));
        
        this.doneReceiver = new ProgressHideReceiver(this);
        // Listens for the done-loading broadcast, which is local to this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.doneReceiver, new IntentFilter("done_loading_page_request"));
	}
	
	/**
	 * Returns the fragment's dialog for this id when it builds one, else the superclass default.
	 */
	@Override
    public Dialog onCreateDialog(int id, Bundle args)
    {
        // Let the fragment build the dialog, falling back to the default.
        Dialog dialog = this.statusFragment.createDialogWithArgs(id, args);
        
        if ( dialog == null ) dialog = super.onCreateDialog(id, args);
        
        return dialog;
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem item;
        
        // The template item only appears once loading has finished.
        if(!loading) {
            item = menu.add("Reuse as Template");
            item.setIcon(R.drawable.ic_repeat);
            android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            item.setOnMenuItemClickListener(new ShowDetailsMenuListener(this));
        }
        
        return true;
    }
    
    @Override
	public void onDestroy() {
		// onCreate always creates both receivers, so both are unregistered here before the
		// superclass teardown.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.doneReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateReceiver);
        super.onDestroy();
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
