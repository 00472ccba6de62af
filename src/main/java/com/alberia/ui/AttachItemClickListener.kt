/*
 * Maps the four rows of the attachment menu to intents: row 0 captures a camera photo into a new
 * JPEG file, row 1 picks an image, row 2 a PDF and row 3 a spreadsheet. Each intent is checked
 * with the dialog's isIntentAvailable before it is launched, and when no app can handle it the
 * dialog's showMissingDialog runs instead. Results are delivered back to AttachmentDialog under
 * the request code passed at launch.
 */
package com.alberia.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import java.io.IOException

class AttachItemClickListener(private val fragment: AttachmentDialog) : AdapterView.OnItemClickListener {

  override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // Positions other than 0 to 3 match no branch and do nothing.
    when (position) {
      0 -> {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name)
        if (fragment.isIntentAvailable(takePictureIntent)) {
          try {
            val photoFile = fragment.createJpegFile()
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
            fragment.startActivityForResult(takePictureIntent, AttachmentDialog.requestCapturePhoto)
            // photoFile is assigned only after the launch call returns, so an exception from
            // createJpegFile leaves the earlier value in place; with EXTRA_OUTPUT set, the camera
            // writes into this file.
            fragment.photoFile = photoFile
          } catch (e: IOException) {
            // The IOException can only come from createJpegFile, before anything is launched, so
            // the user sees the toast and no picker opens.
            AttachmentDialog.logger.error(e.message, e)
            Toast.makeText(fragment.activity, "Unable to capture photo", Toast.LENGTH_LONG).show()
          }
        } else {
          fragment.showMissingDialog("Photo",
              "A camera app is required to take a new photo.")
        }
      }
      1 -> {
        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = "image/*"
        if (fragment.isIntentAvailable(photoPickerIntent)) {
          fragment.startActivityForResult(photoPickerIntent, AttachmentDialog.requestPickImage)
        } else {
          fragment.showMissingDialog("Photo",
              "A gallery app is required to attach a photo.")
        }
      }
      2 -> {
        val pdfPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        pdfPickerIntent.type = "application/pdf"
        if (fragment.isIntentAvailable(pdfPickerIntent)) {
          // PDF and spreadsheet picks share requestPickDocument, so their results arrive under one
          // request code.
          fragment.startActivityForResult(pdfPickerIntent, AttachmentDialog.requestPickDocument)
        } else {
          fragment.showMissingDialog("PDF",
              "A file manager app is required to attach a PDF.")
        }
      }
      3 -> {
        val xlsPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        xlsPickerIntent.type = "*/*"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          xlsPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/vnd.ms-excel",
              "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
        }

        if (fragment.isIntentAvailable(xlsPickerIntent)) {
          fragment.startActivityForResult(xlsPickerIntent, AttachmentDialog.requestPickDocument)
        } else {
          fragment.showMissingDialog("Spreadsheet",
              "A file manager app is required to attach a spreadsheet.")
        }
      }
    }
  }
}
