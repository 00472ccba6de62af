/*
 * Makes region decoders that share this factory's page size and reach the page's fragment through
 * the owning setter.
 */
package com.alberia.ui

import android.graphics.Point
import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder

class PdfRegionDecoderFactory(val owner: RegionDecoderSetter, val size: Point) : DecoderFactory<ImageRegionDecoder> {

    override fun make(): PdfRegionDecoder {
        return PdfRegionDecoder(this)
    }

}
