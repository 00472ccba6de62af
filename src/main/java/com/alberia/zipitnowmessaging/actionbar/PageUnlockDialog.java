/*
 * Builds its dialog with ActionBarDialogs.deletePageDialog, passing the page stored in its
 * arguments under the page key, false, and the account that owns that page.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.Zipit;

public class PageUnlockDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ActionBarDialogs.deletePageDialog(getActivity(),getPage(),false,loadAccount());
    }

    private Page getPage(){
        final Page page = getArguments().getParcelable("page");
        return page;
    }

    private AccountSession loadAccount(){
        AccountSession account = null;
        try{
            // If no account has the page's account ID, the error is logged and null is handed to
            // the dialog builder instead of failing.
            account = Zipit.getInstance().getAccountManager().getById(getPage().getAccountId());
        }catch ( ItemNotFoundException e ){
            ThreadFragment.LOG.error(e.getMessage(),e);
        }
        return account;

    }
}
