/*
 * On click, opens the message filter dialog, filled with the fragment's current filter and
 * accounts.
 */
package com.alberia.ui

import android.view.View
import com.alberia.util.DialogUtil
import com.alberia.zipitnowmessaging.actionbar.MessageFilterDialog

internal class FilterDialogClickListener(private val fragment: MessagesFilterFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = MessageFilterDialog.newInstance(
            fragment.filter.value,
            fragment.accounts.value
        )
        // Setting the target with chooseRequest lets the dialog return its result to this fragment
        // under that request code.
        dialog.setTargetFragment(fragment, fragment.chooseRequest)
        DialogUtil.showDialog(dialog, fragment.fragmentManager, MessageFilterDialog::class.java.simpleName)
    }

}
