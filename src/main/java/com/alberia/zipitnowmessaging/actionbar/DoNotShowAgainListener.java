/*
 * Disables the non-group chat warning in app settings when pressed. It reads the settings from the
 * owner dialog, which fills them in onCreate.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class DoNotShowAgainListener
    implements DialogInterface.OnClickListener
{
    final NonGroupChatWarningDialog owner;
    
    DoNotShowAgainListener( NonGroupChatWarningDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        owner.settings.setNonGroupChatWarningEnabled( false );
    }
}
