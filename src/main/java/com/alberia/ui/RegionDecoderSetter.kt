package com.alberia.ui

import android.graphics.Point
import android.graphics.Rect
import com.davemorrissey.labs.subscaleview.ImageSource

/**
 * Returns null when the fragment has no image view, since both calls are skipped then.
 */
class RegionDecoderSetter(val fragment: PDFPageFragment) : (Point) -> Unit? {
    override fun invoke(size: Point): Unit? {
        // Set before setImage so loading this source uses the PDF region decoder that reports this
        // size.
        fragment.imageView?.setRegionDecoderFactory(PdfRegionDecoderFactory(this, size))
        // The full-size source carries its dimensions so the low-resolution preview can be shown first
        return fragment.imageView?.setImage(
                ImageSource.uri(fragment.pdf.absolutePath)
                        .region(Rect(0, 0, size.x, size.y))
                        .dimensions(size.x, size.y),
                ImageSource.uri(fragment.pdf.absolutePath))

    }
}
