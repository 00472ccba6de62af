/*
 * Shows one message attachment as a zoomable image. The attachment ID, message ID and account come
 * from intent extras. The attachment is copied into a temp folder for this activity instance and
 * loaded from there, and the folder is deleted when the activity is destroyed.
 */
package com.alberia.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.alberia.coms.Attachments
import com.alberia.rxbridge.mapIo
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onDone
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.palm.R
import org.apache.log4j.Logger
import java.io.File
import java.util.UUID

class ImageActivity : AppCompatActivity() {

    companion object {
        internal val log = Logger.getLogger(ImageActivity::class.java)
    }

    private val accounts = Zipit.getInstance().accountManager

    /**
     * A random UUID keeps each instance's copy apart under the cache's preview folder; the folder
     * is created when the field is initialised, before onCreate runs.
     */
    private val tempDir = File(Zipit.getInstance().cacheDir.absolutePath +
            File.separator + "preview" +
            File.separator + UUID.randomUUID().toString())
            .apply {
                mkdirs()
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_activity)

        val imageView = findViewById(R.id.image_activity_image) as SubsamplingScaleImageView

        title = "Image"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val id = intent?.getStringExtra("attachmentID")
        val messageID = intent?.getStringExtra("messageID")
        val account = intent?.let {
            // A missing "account" extra reads as -1; any exception from the lookup leaves account
            // null, and the download still goes ahead with null.
            val extra = it.getLongExtra("account", -1)
            try {
                accounts.getById(extra)
            } catch (e: Exception) {
                null
            }
        }

        // Without an attachment ID there is nothing to show, so the activity closes.
        if (id == null) {
            finish()
        } else {
            val attachmentFile = File(tempDir.absolutePath +
                    File.separator + "original.jpg")

            // The attachment is written to the temp file first, and only then loaded into the view
            // on the UI thread. Failures go to LogCallbackError.
            Attachments.getAsync(id, account, messageID)
                    .mapIo(StreamCopyAction(attachmentFile))
                    .observeOnUi()
                    .onDone(LoadImageAction(imageView, attachmentFile))
                    .onError(LogCallbackError())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar up arrow just closes this screen; other items go to the default handling.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        tempDir.deleteRecursively()
    }
}
