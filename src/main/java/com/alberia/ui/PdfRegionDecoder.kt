/*
 * Tile decoder for the subsampling image view that renders regions directly from the page's PDF.
 * init reports the owning factory's size and marks the decoder ready. Each decodeRegion renders
 * the fragment's page at thumbnailScale for the requested rect and sample size, and recycle clears
 * readiness.
 */
package com.alberia.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import java.io.IOException

class PdfRegionDecoder(private val owner: PdfRegionDecoderFactory) : ImageRegionDecoder {
    private var ready = false

    override fun init(context: Context, uri: Uri): Point {
        ready = true
        return owner.size
    }

    @Throws(IOException::class)
    override fun decodeRegion(region: Rect, sampleSize: Int): Bitmap {
        return PdfHelper.renderRegion(owner.owner.fragment.pdf, owner.owner.fragment.index, thumbnailScale, region, sampleSize)
    }

    override fun recycle() {
        ready = false
    }

    override fun isReady(): Boolean {
        return ready
    }
}
