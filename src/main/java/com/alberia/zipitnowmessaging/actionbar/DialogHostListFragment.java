package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

/**
 * List fragment that gives sub-classes hooks to create and hold their dialogs. initDialogs is invoked once the
 * host activity has been created.
 */
public class DialogHostListFragment extends ListFragment implements DialogHost {
    /**
     * Default hooks do nothing: initDialogs is empty, the create methods return null and setDialog
     * records nothing.
     */
    @Override
    public void onActivityCreated( final Bundle savedInstanceState ) {
        // Calls super first, so subclasses build their dialogs only after the activity has been
        // created.
        super.onActivityCreated(savedInstanceState);

        // init all the dialogs
        initDialogs(savedInstanceState);
    }

    /**
     * @see DialogHost#initDialogs(android.os.Bundle)
     */
    @Override
    public void initDialogs( final Bundle savedInstanceState ){

    }

    /**
     * @see DialogHost#createDialog(int)
     */
    @Override
    public Dialog createDialog( final int dialogId ) {
        return null;
    }

    /**
     * @see DialogHost#createDialogWithArgs(int,android.os.Bundle)
     */
    @Override
    public Dialog createDialogWithArgs( int dialogId, final Bundle args ) {
        // Returns null for every id and ignores args. Subclasses override this to build dialogs.
        return null;
    }

    /**
     * @see DialogHost#setDialog(int,android.app.Dialog)
     */
    @Override
    public void setDialog( int dialogId, final Dialog dialog ) {

    }

}
