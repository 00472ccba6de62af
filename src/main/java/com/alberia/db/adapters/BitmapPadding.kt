/*
 * Returns a new opaque-white ARGB_8888 bitmap, larger by the given padding on every side, with the
 * receiver drawn in its centre.
 */
package com.alberia.db.adapters

import android.graphics.Bitmap
import android.graphics.Canvas

fun Bitmap.pad(paddingWidth: Int, paddingHeight: Int): Bitmap {
    val resultBitmap = Bitmap.createBitmap(width + 2 * paddingWidth, height + 2 * paddingHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(resultBitmap)
    canvas.drawARGB(255, 255, 255, 255)
    canvas.drawBitmap(this, paddingWidth.toFloat(), paddingHeight.toFloat(), null)
    return resultBitmap
}
