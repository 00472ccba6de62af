/*
 * Each decode ignores the context and uri and returns an immutable RGB_565 copy of the owning
 * factory's bitmap.
 */
package com.alberia.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder

class BitmapDecoder(private val owner: BitmapDecoderFactory): ImageDecoder{
    override fun decode(context: Context, uri: Uri): Bitmap {
        return owner.bitmap.copy(Bitmap.Config.RGB_565, false)
    }
}
