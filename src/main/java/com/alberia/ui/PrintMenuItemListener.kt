/*
 * Prints the page currently shown in the pager. The page is rendered from the activity's original
 * PDF on an IO thread at 2.25 scale, then passed to PrintHelper on the UI thread. Failures are
 * logged and shown as a toast.
 */
package com.alberia.ui

import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.widget.Toast
import com.alberia.rxbridge.deferIo
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onDone

class PrintMenuItemListener(private val activity: PDFActivity, private val pager: ViewPager) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        deferIo({ PdfHelper.renderBitmap(activity.original!!, pager.currentItem, 2.25F, 2) }).observeOnUi().onDone({ bmp ->
            val helper = android.support.v4.print.PrintHelper(activity)
            helper.setScaleMode(1)
            helper.printBitmap("Acme Attachment", bmp)
        }).onError({ err ->
            PDFActivity.log.error(err.message, err)
            Toast.makeText(activity, "Unable to print file", Toast.LENGTH_LONG).show()
        })
        // Consumes the click at once, before printing finishes.
        return true
    }
}
