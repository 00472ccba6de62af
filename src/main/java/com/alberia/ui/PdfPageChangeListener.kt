/*
 * On each page selection, refreshes the activity's options menu and then runs the supplied
 * callback.
 */
package com.alberia.ui

import android.support.v4.view.ViewPager

internal class PdfPageChangeListener(val activity: PDFActivity, val callback: () -> Unit) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.supportInvalidateOptionsMenu()
        callback()
    }
}
