/*
 * Shows the group status dialog for a group marked "Error". The group name and status travel as
 * Bundle args to the activity's showDialog under PageStatusFragment.GROUP_DIALOG.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.View;

class GroupErrorClickListener
    implements View.OnClickListener
{
    final PageStatusFragment fragment;
    final String groupName;

    GroupErrorClickListener( PageStatusFragment fragment, String groupName )
    {
        this.fragment = fragment;
        this.groupName = groupName;
    }

    @Override
    public void onClick( View view )
    {
        Bundle args = new Bundle();
        args.putString( "group", this.groupName );
        args.putString( "status", "Error" );
        this.fragment.getActivity().showDialog( PageStatusFragment.GROUP_DIALOG, args );
    }
}
