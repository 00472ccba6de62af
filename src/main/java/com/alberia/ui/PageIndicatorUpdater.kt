/*
 * Sets the action bar subtitle to a one-based page label: current item 0 of 12 pages gives "Page
 * 1/12", and an empty adapter clears it. invoke lets it serve as a plain callback.
 */
package com.alberia.ui

import android.support.v4.view.ViewPager

internal class PageIndicatorUpdater(private val activity: PDFActivity,
                                    private val adapter: PDFPagerAdapter,
                                    private val pager: ViewPager) : () -> Unit {
    override fun invoke() {
        updatePageIndicator()
    }

    fun updatePageIndicator() {
        val bar = activity.supportActionBar
        if (bar != null) {
            val text = if (adapter.count > 0) "Page ${pager.currentItem + 1}/${adapter.count}" else ""
            bar.setSubtitle(text)
        }
    }
}
