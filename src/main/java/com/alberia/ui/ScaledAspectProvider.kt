/*
 * Reads the fragment's page size and scales both sides by thumbnailScale, truncating toward zero.
 * The incoming Unit is ignored.
 */
package com.alberia.ui

import android.graphics.Point

class ScaledAspectProvider(private val fragment: PDFPageFragment) : (Unit?) -> Point {
    override fun invoke(it: Unit?): Point {
        val size = PdfHelper.getPageSize(fragment.pdf, fragment.index)
        size.x = (size.x * thumbnailScale).toInt()
        size.y = (size.y * thumbnailScale).toInt()

        return size
    }
}
