package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that gives sub-classes hooks to create and hold their dialogs. initDialogs is invoked once the
 * host activity has been created.
 */
public class DialogHostFragment extends Fragment implements DialogHost {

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
        // By default no id produces a dialog. Subclasses override this to supply one.
        return null;
    }

    /**
     * @see DialogHost#createDialogWithArgs(int,android.os.Bundle)
     */
    @Override
    public Dialog createDialogWithArgs( final int dialogId, final Bundle args ) {
        // Same default as createDialog. The args bundle is ignored.
        return null;
    }

    /**
     * @see DialogHost#setDialog(int,android.app.Dialog)
     */
    @Override
    public void setDialog( final int dialogId, final Dialog dialog ) {

    }
}
