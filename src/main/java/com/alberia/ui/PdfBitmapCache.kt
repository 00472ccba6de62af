/*
 * LRU cache of bitmaps by Int key, so maxSize counts bytes.
 */
package com.alberia.ui

import android.graphics.Bitmap
import android.support.v4.util.LruCache

internal class PdfBitmapCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize) {
    override fun sizeOf(key: Int, value: Bitmap): Int {
        return value.byteCount
    }
}
