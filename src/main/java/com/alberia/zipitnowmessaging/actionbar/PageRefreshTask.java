/*
 * A timer task that re-renders a fixed page on each onTimer call, but only while the fragment is
 * resumed. Calls that arrive while the fragment is paused or torn down do nothing.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.Page;
import com.alberia.util.HandlerTimerTask;

class PageRefreshTask
    extends HandlerTimerTask
{
    final PageFragment fragment;
    final Page page;

    PageRefreshTask( PageFragment fragment, Page page )
    {
        super();
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onTimer()
    {
        if ( this.fragment.isResumed() )
            this.fragment.renderPage( this.page );
    }
}
