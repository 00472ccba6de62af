/*
 * Reads page counts and sizes from PDF files and renders whole pages or page regions into bitmaps
 * with the platform PdfRenderer. Each method opens the file read-only, builds a renderer, opens at
 * most one page and closes them all before returning, so nothing stays open between calls.
 * Rendering runs while holding the object's lock, so concurrent callers are served one at a time;
 * renderRegion also re-encodes its result after releasing the lock.
 */
package com.alberia.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.IOException

object PdfHelper {
    fun getPageCount(file: File): Int {
        synchronized(this) {
            val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            // If the renderer cannot be created, the descriptor is closed before the exception is
            // rethrown.
            val pdfRender = try { PdfRenderer(fd) } catch (e: Exception) { fd.close(); throw e }
            val count = pdfRender.pageCount
            pdfRender.close()
            fd.close()

            return count
        }
    }

    fun getPageSize(file: File, index: Int): Point {
        synchronized(this) {
            val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val pdfRender = try { PdfRenderer(fd) } catch (e: Exception) { fd.close(); throw e }
            // index must be from 0 to pageCount - 1, otherwise openPage throws.
            val page = pdfRender.openPage(index)
            // The size is the page's unscaled width and height.
            val pageSize = Point(page.width, page.height)
            page.close()
            pdfRender.close()
            fd.close()

            return pageSize
        }
    }

    fun renderBitmap(file: File, index: Int, scale: (Float), mode: Int = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY): Bitmap {
        synchronized(this) {
            val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val pdfRender = try { PdfRenderer(fd) } catch (e: Exception) { fd.close(); throw e }
            val page = pdfRender.openPage(index)
            // Fill with a white background before rendering the page.
            val bitmap = Bitmap.createBitmap((page.width * scale).toInt(), (page.height * scale).toInt(), Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            // A 612x792 page at scale 1.5 gives a 918x1188 bitmap, and the matrix scales the page
            // content by the same factor to fill it.
            page.render(bitmap, null, Matrix().apply { setScale(scale, scale) }, mode)
            page.close()
            pdfRender.close()
            fd.close()

            return bitmap
        }
    }

    @Throws(IOException::class)
    fun renderRegion(file: File, index: Int, scale: (Float), region: Rect, sampleSize: Int, mode: Int = PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY): Bitmap {
        // Nested finally blocks close page, renderer and descriptor in that order, even when
        // rendering throws.
        val bitmap = synchronized(this) {
            val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            try {
                val pdfRender = PdfRenderer(fd)
                try {
                    val page = pdfRender.openPage(index)
                    try {
                        // Fill with a white background before rendering the page.
                        val bitmap = Bitmap.createBitmap(region.width(), region.height(), Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, region, Matrix().apply { setScale(scale, scale) }, mode)
                        return@synchronized bitmap
                    } finally {
                        page.close()
                    }
                } finally {
                    pdfRender.close()
                }
            } finally {
                fd.close()
            }
        }

        // Compress to PNG and decode again as RGB_565.
        var buffer = okio.Buffer()
        // sampleSize must not be zero, since it divides the quality argument.
        bitmap.compress(Bitmap.CompressFormat.PNG,100/sampleSize, buffer.outputStream())
        bitmap.recycle()
        val stream = buffer.inputStream()

        // With inSampleSize 2, a 400x300 region decodes to 200x150, and RGB_565 stores 2 bytes per
        // pixel instead of 4.
        val bitmapOptions = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565; inSampleSize = sampleSize }
        // The !! turns a failed decode into an exception.
        val output: Bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions)!!
        buffer.close()

        return output
    }
}
