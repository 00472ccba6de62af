package com.alberia.db.adapters

import android.graphics.Bitmap
import android.support.v4.util.LruCache

/**
 * sizeBytes is a byte budget, not an entry count, because sizeOf weighs each bitmap.
 */
class ThumbnailCache(sizeBytes: Int): LruCache<String, Bitmap>(sizeBytes) {

    // Entries are weighed by their pixel data size in bytes
    override fun sizeOf(tKey: String, tValue: Bitmap): Int {
        // A 100x50 ARGB_8888 bitmap weighs 400 * 50 = 20000 bytes.
        return tValue.rowBytes * tValue.height
    }
}
