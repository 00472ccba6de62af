/*
 * Turns an attachment stream into a thumbnail chosen by MIME type, matched in lower case. JPEGs
 * are decoded at the owner's thumbnail height. On API 21+, PDFs are copied to a temp file in
 * tempDir and their first page is rendered scaled to that height. Older PDFs and both Excel types
 * instead use a bundled icon padded on white to thumbnail size. Any other type throws.
 */
package com.alberia.db.adapters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.alberia.ui.PdfHelper
import com.alberia.ui.StreamCopyAction
import com.alberia.zipitnowmessaging.palm.R
import com.alberia.zipitnowmessaging.sendpage.BitmapDecoder
import java.io.File
import java.io.InputStream
import java.util.UUID

internal class ThumbnailDecoder(private val owner: ConversationAdapter, private val mimeType: String, private val tempDir: File): (InputStream) -> Bitmap {

    override fun invoke(input: InputStream): Bitmap
            = when(mimeType.lowercase()) {
        "image/jpeg" -> {
            val bitmap = BitmapDecoder.decode(input, owner.thumbnailHeightPx)
            input.close()
            bitmap
        }
        "application/pdf" -> {
            // API 21+ renders the first page; older versions show a generic PDF icon
            if (Build.VERSION.SDK_INT >= 21) {
                val tempFile = File.createTempFile(UUID.randomUUID().toString(), null, tempDir)
                try {
                    StreamCopyAction(tempFile)(input)
                    val pdfSize = PdfHelper.getPageSize(tempFile, 0)
                    // Fits the page height to the thumbnail height: a page height of 800 with a
                    // 200 px thumbnail gives 0.25.
                    val scale = owner.thumbnailHeightPx.toFloat() / pdfSize.y
                    val bitmap = PdfHelper.renderBitmap(tempFile, 0, scale)
                    bitmap
                } finally {
                    // The temp file is removed whether rendering succeeds or throws.
                    tempFile.delete()
                }
            } else {
                input.close()
                val image = BitmapFactory.decodeResource(owner.context.resources, R.drawable.pdf)
                // Each side gets half the size difference, rounded down. A 48 px icon in a 100 px
                // width gets 26 per side; a 49 px icon gets 25, for 99 px in total. An icon larger
                // than the thumbnail gets negative padding and is cropped.
                image.pad((owner.thumnailWidthPx - image.width) / 2, (owner.thumbnailHeightPx - image.height) / 2)
            }
        }
        "application/vnd.ms-excel" -> {
            input.close()
            val image = BitmapFactory.decodeResource(owner.context.resources, R.drawable.excel)
            image.pad((owner.thumnailWidthPx - image.width) / 2, (owner.thumbnailHeightPx - image.height) / 2)
        }
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> {
            input.close()
            val image = BitmapFactory.decodeResource(owner.context.resources, R.drawable.excel)
            image.pad((owner.thumnailWidthPx - image.width) / 2, (owner.thumbnailHeightPx - image.height) / 2)
        }
        else -> throw Exception("Incompatible MIME type: $mimeType")
    }
}
