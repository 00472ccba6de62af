/*
 * Forwards a response picked from a fixed list straight to the fragment's confirmResponse. Unlike
 * typed responses in ResponseSendClickListener, it applies no empty check.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.ui.FixedListItemClickListener;

class ResponseCallback
    implements FixedListItemClickListener<String>
{
    final PageFragment fragment;

    ResponseCallback( PageFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( String item )
    {
        this.fragment.confirmResponse( item );
    }
}
