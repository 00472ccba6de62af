/*
 * Builds an alert dialog that asks to permit access and shows an inflated layout holding a preview
 * view that FadeInRunnable animates over and over. The runnable reads handler and fadeIn back from
 * this fragment, so fadeIn must be assigned before it is first posted. onDestroyView empties the
 * handler queue to end the loop.
 */
package com.alberia.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import com.alberia.zipitnowmessaging.palm.R

class NotificationAccessDialog : AppCompatDialogFragment() {
    internal val handler = Handler()
    internal lateinit var fadeIn: Runnable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = LayoutInflater.from(activity).inflate(R.layout.access_dialog, null)

        val previewChecked = view.findViewById<View>(R.id.preview_checked)
        fadeIn = FadeInRunnable(this, previewChecked)
        handler.post(fadeIn)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Permit volume access?")
        builder.setView(view)
        builder.setPositiveButton("Yes", ManualAccessClickListener(this))
        builder.setNegativeButton("No", null)

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending fade-in so the runnable stops posting itself again after the view is
        // gone.
        handler.removeCallbacksAndMessages(null)
    }
}
