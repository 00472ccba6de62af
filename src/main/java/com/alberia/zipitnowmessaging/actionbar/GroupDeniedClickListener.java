/*
 * On click, asks the fragment's activity to show the group dialog. The args Bundle carries the
 * group name and the fixed status "Denied" under the "group" and "status" keys.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.View;

class GroupDeniedClickListener
    implements View.OnClickListener
{
    final PageStatusFragment fragment;
    final String groupName;

    GroupDeniedClickListener( PageStatusFragment fragment, String groupName )
    {
        this.fragment = fragment;
        this.groupName = groupName;
    }

    @Override
    public void onClick( View view )
    {
        Bundle args = new Bundle();
        args.putString( "group", this.groupName );
        args.putString( "status", "Denied" );
        this.fragment.getActivity().showDialog( PageStatusFragment.GROUP_DIALOG, args );
    }
}
