/*
 * Scrolls the fragment's scroll view up by one page when run. fragment.scrollView must already be
 * set by then.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.ScrollView;

class ScrollToTopRunnable
    implements Runnable
{
    final PageFragment fragment;

    ScrollToTopRunnable( PageFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        this.fragment.scrollView.pageScroll( ScrollView.FOCUS_UP );
    }
}
