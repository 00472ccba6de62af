/*
 * Feeds a view pager one PDFPageFragment per page of a PDF file. setPDF must run before paging
 * starts: it stores the file, reads the page count, reduces the first page's size to a ratio and
 * then notifies the pager. getItem gives each new fragment the file, that ratio and its page
 * index.
 */
package com.alberia.ui

import android.graphics.Point
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import java.io.File

class PDFPagerAdapter(private val manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    private var pdf: File? = null
    private var aspect: Point? = null
    /**
     * Stays -1 until setPDF runs.
     */
    private var pageCount: Int = -1

    override fun getItem(index: Int): Fragment {
        val pdf = this.pdf
        val aspect = this.aspect

        pdf ?: throw Exception("PDF is not set")
        aspect ?: throw Exception("PDF is not set")

        val fragment = PDFPageFragment()

        with(fragment) {
            this@with.pdf = pdf
            this@with.aspect = aspect
            this@with.index = index
        }

        return fragment
    }

    override fun getCount(): Int {
        return pageCount
    }

    fun setPDF(pdf: File) {
        this.pdf = pdf
        this.pageCount = PdfHelper.getPageCount(pdf)
        // Reduce the first page's size to its aspect ratio
        val size = PdfHelper.getPageSize(pdf, 0)
        // For example, a 612x792 page has a gcd of 36, which gives an aspect of 17x22.
        val gcd = size.x.toBigInteger().gcd(size.y.toBigInteger()).toInt()
        size.x /= gcd
        size.y /= gcd
        this.aspect = size

        this.notifyDataSetChanged()
    }

}
