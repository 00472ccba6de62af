/*
 * Handles a menu item by showing a ReusePageDialog for the activity's current page request, tagged
 * with the dialog's class name. It returns true to mark the click as handled.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class ShowDetailsMenuListener
    implements MenuItem.OnMenuItemClickListener
{
   
    final PageStatusActivity activity;

    ShowDetailsMenuListener( PageStatusActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick( MenuItem item )
    { 
    	ReusePageDialog dialog = ReusePageDialog.newInstance (activity.pageRequest);    			
        dialog.show( activity.getSupportFragmentManager(), ReusePageDialog.class.getName() );
        return true;
    }
}
