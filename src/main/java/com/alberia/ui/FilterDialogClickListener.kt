package com.alberia.ui

import android.view.View
import com.alberia.util.DialogUtil
import com.alberia.zipitnowmessaging.actionbar.MessageFilterDialog

internal class FilterDialogClickListener(private val fragment: MessagesFilterFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The dialog opens with the current filter and account choices.
        val dialog = MessageFilterDialog.newInstance(
            MessagesFilterFragment.getFilterReactor(fragment).value,
            MessagesFilterFragment.getAccountReactor(fragment).value
        )
        // Target and request code route the dialog's result back to this fragment.
        dialog.setTargetFragment(fragment, MessagesFilterFragment.getRequestCode(fragment))
        DialogUtil.showDialog(dialog, fragment.fragmentManager, MessageFilterDialog::class.java.simpleName)
    }

}
