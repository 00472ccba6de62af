/*
 * Runs once a PDF has loaded: it records the file as the activity's original, hands it to the page
 * adapter and runs onFinished. Then it swaps the progress bar for the pager and invalidates the
 * options menu.
 */
package com.alberia.ui

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ProgressBar
import java.io.File

internal class PdfLoadCompletion(private val activity: PDFActivity,
                                 private val file: File,
                                 private val pageAdapter: PDFPagerAdapter,
                                 private val onFinished: () -> Unit,
                                 private val progressBar: ProgressBar,
                                 private val pager: ViewPager) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        activity.original = file
        pageAdapter.setPDF(file)
        onFinished.invoke()
        progressBar.visibility = View.GONE
        pager.visibility = View.VISIBLE
        activity.supportInvalidateOptionsMenu()
    }
}
