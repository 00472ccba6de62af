/*
 * Holds one bitmap, and each decoder it makes copies that bitmap instead of loading anything from
 * a uri.
 */
package com.alberia.ui

import android.graphics.Bitmap
import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder

class BitmapDecoderFactory(val bitmap: Bitmap) : DecoderFactory<ImageDecoder> {
    override fun make(): ImageDecoder {
        return BitmapDecoder(this)
    }
}
