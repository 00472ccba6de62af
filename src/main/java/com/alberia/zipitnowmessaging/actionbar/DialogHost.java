package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Something that creates and holds dialogs.
 */
public interface DialogHost {
    /**
     * Called once the host is ready to set up its dialogs.
     *
     * @param savedInstanceState    if provided, your state to restore
     */
    public void initDialogs( final Bundle savedInstanceState );

    /**
     * Factory helper
     *
     * @param dialogId  the ID
     * @return  fully created dialog
     */
    public Dialog createDialog(int dialogId);

    /**
     * Helper that is handed the initialization bundle
     *
     * @param dialogId  the ID
     * @param args      the arguments
     * @return  fully built dialog
     */
    public Dialog createDialogWithArgs( final int dialogId, final Bundle args );

    /**
     * @param dialogId  the ID
     * @param dialog    the dialog to record
     */
    public void setDialog( final int dialogId, final Dialog dialog );
}
