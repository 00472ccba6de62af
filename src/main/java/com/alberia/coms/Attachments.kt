/*
 * Keeps message attachments encrypted on local disk and hands them back as decrypted streams,
 * downloading any that are not cached. Both put and the download path write through put, which
 * encrypts with the shared key and IV into a file under the local repository. getAsync picks the
 * cached file, a download or an error, then passes the attachment ID to EncryptedFileStreamFactory
 * on the computation scheduler. open chooses an in-app viewer or exportAsync by MIME type.
 * exportAsync writes the decrypted bytes to external cache and fires a view intent.
 */
package com.alberia.coms

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.alberia.coms.items.AccountSession
import com.alberia.coms.request.ComsException
import com.alberia.coms.request.PipApiClient
import com.alberia.crypto2.AesCipher
import com.alberia.rxbridge.mapComputation
import com.alberia.rxbridge.mapIo
import com.alberia.rxbridge.mapUi
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onError
import com.alberia.ui.ImageActivityCompanion
import com.alberia.ui.PDFActivityCompanion
import com.alberia.ui.StreamCopyAction
import com.alberia.util.Base64Codec2
import com.alberia.util.DeviceCheck
import com.alberia.zipitnowmessaging.Zipit
import okhttp3.Request
import okio.Okio
import org.apache.log4j.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec

/**
 * Access to localized message attachments
 *
 * Attachments are encrypted and cached when retrieved, and asynchronously from remote server if not
 * available locally.
 */
object Attachments {
    internal val LOG = Logger.getLogger(Attachments::class.java)

    /**
     * One key and one IV serve every cached file, so anything reading the local repository must
     * decrypt with these same values.
     */
    internal val key by lazy { SecretKeyProvider() }
    internal val iv by lazy { IvParameterSpecProvider() }
    private val localRepo by lazy { AttachmentDirProvider() }
    private val http by lazy { HttpClientProvider() }
    private val context: Context by lazy { Zipit.getInstance() }

    /**
     * The copy is handed to deferIo and performed by StoreStreamAction, not by put.
     */
    fun putAsync(attachmentID: String, input: InputStream) = com.alberia.rxbridge.deferIo {
        StoreStreamAction(attachmentID, input)()
    }

    /**
     * Blocking. IO. Copies attachment stream to localized store
     */
    fun put(attachmentID: String, input: InputStream) {
        // localPath goes through childOf, so an ID such as "../x" throws IOException before
        // anything is deleted.
        val localFile = File(localPath(attachmentID))
        localFile.delete()
        // Creates the repository directory on first use; the mkdirs result is not checked.
        localFile.parentFile.mkdirs()
        val cipher = AesCipher.createCipher()
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        val buffIn  = Okio.buffer(Okio.source(input))
        val buffOut = Okio.buffer(Okio.sink(CipherOutputStream(FileOutputStream(localFile), cipher)))
        try {
            // writeAll drains the input to its end. The final padded cipher block is written only
            // when the CipherOutputStream is closed, so the close in finally is what completes the
            // file.
            buffOut.writeAll(buffIn)
            buffOut.flush()
        } finally {
            // Closing the buffered source also closes the caller's stream, so callers cannot reuse
            // it.
            buffIn.close()
            buffOut.close()
        }
    }

    fun remove(attachmentID: String) {
        // localFile gives null for an ID that is not cached, so removing an unknown ID does
        // nothing.
        val localFile = localFile(attachmentID)
        localFile?.delete()
    }

    /**
     * Open attachment stream. If the file does not exist at the time of the call, it
     * will be downloaded and cached, hence the slow IO operations create non blocking
     * action.
     */
    fun getAsync(attachmentID: String, account: AccountSession? = null, messageID: String? = null) =
        (if (localFile(attachmentID) != null) {
            // Already cached: nothing to fetch, so the chain goes straight to opening the local
            // file.
            com.alberia.rxbridge.defer {}
        } else if (account != null && messageID != null && messageID.isNotEmpty()) {
            com.alberia.rxbridge.deferIo {
                // Special devices may only download over Wi-Fi; the IOException surfaces as the
                // stream's error.
                if (DeviceCheck.isSpecialDevice() && !currentlyOnWifi()) {
                    throw IOException("WiFi required for Z4")
                }
                // The returned token carries the download URL in title, a Base64 key in subtitle
                // and a Base64 IV in body.
                val authToken = PipApiClient.downloadAttachment(http, account.device, attachmentID, messageID)
                val request = Request.Builder()
                        .url(authToken.title)
                        .get()
                        .build()
                val response = http.newCall(request).execute()
                // The body is closed before throwing so the HTTP connection is released.
                if (!response.isSuccessful) {
                    response.body()?.close()
                    throw ComsException("Bad response: ${response.code()}")
                }
                val cipher = AesCipher.createCipher()
                cipher.init(
                        Cipher.DECRYPT_MODE,
                        AesCipher.createKey(Base64Codec2.decodeBase64(authToken.subtitle)),
                        IvParameterSpec(Base64Codec2.decodeBase64(authToken.body)))
                // The server copy is decrypted with its per-download key here, and put re-encrypts
                // it with the shared local key before caching.
                val stream = CipherInputStream(response.body()!!.byteStream(), cipher)
                put(attachmentID, stream)
                response.body()!!.close()
                stream.close()
            }
        } else {
            // Not cached and no account or message ID to download with.
            com.alberia.rxbridge.defer { throw Exception("Attachment is missing")}
        })
            .mapComputation(EncryptedFileStreamFactory(attachmentID))

    /**
     * Async convenience method meant to open file in an in-app viewer or in external application
     * provided such application is available on the device
     */
    fun open(context: Context, attachmentID: String, mimeType: String, messageID: String?, account: AccountSession?) {
        // Lowercasing lets "Image/JPEG" match; any MIME type not listed is ignored.
        when (mimeType.lowercase()) {
            "image/jpeg" -> context.startActivity(ImageActivityCompanion.intent(context, attachmentID, account, messageID))
            "application/pdf" -> {
                // Below Lollipop the PDF goes to an external app instead of the in-app viewer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.startActivity(PDFActivityCompanion.createIntent(context, attachmentID, account, messageID))
                } else {
                    exportAsync(context, attachmentID, mimeType, messageID, account, "pdf")
                        .observeOnUi()
                        .onError(ThrowableLoggingHandler)
                }
            }
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" ->
                exportAsync(context, attachmentID, mimeType, messageID, account, "xlsx").observeOnUi().onError(ThrowableReportingHandler)
            "application/vnd.ms-excel" ->
                exportAsync(context, attachmentID, mimeType, messageID, account, "xls").observeOnUi().onError(ThrowableTracingHandler)
        }
    }

    /**
     * Export of decrypted file in supported mime type and attempt to open it in
     * external app
     */
    fun exportAsync(context: Context, attachmentID: String, mimeType: String, messageID: String?, account: AccountSession?, extension: String) =
        getAsync(attachmentID, account, messageID)
                .mapIo { inputStream ->
                    val targetFile = childOf(context.externalCacheDir!!, attachmentID + "." + extension)
                    // childOf rejects IDs that resolve outside externalCacheDir; the !! throws if
                    // external storage is unavailable.
                    targetFile.parentFile.mkdirs()
                    targetFile.delete()
                    // The file in external cache holds decrypted plaintext.
                    StreamCopyAction(targetFile)(inputStream)
                    return@mapIo targetFile
                }
                .mapUi({ targetFile: File ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.fromFile(targetFile), mimeType)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "Compatible app missing", Toast.LENGTH_LONG).show()
                        // With no app to open it, the plaintext copy is removed; after a
                        // successful launch it stays in the cache.
                        targetFile.delete()
                    }
                })

    private fun currentlyOnWifi(): Boolean {
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // True only for an active, connected network of Wi-Fi type.
        return activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_WIFI
    }

    private fun localPath(attachmentID: String) =
            childOf(localRepo, attachmentID).path

    private fun childOf(base: File, name: String): File {
        val baseDir = base.canonicalFile
        val file = File(baseDir, name).canonicalFile
        // Canonical paths resolve ".." and links first. With base /data/att, name "../x" becomes
        // /data/x and fails the "/data/att/" prefix; name "." becomes /data/att itself and fails
        // too, because the separator is required.
        if (!file.path.startsWith(baseDir.path + File.separator)) {
            throw IOException("Invalid attachment name: $name")
        }
        return file
    }
    /**
     * Matches the exact entry name from the directory listing rather than building a path, and
     * returns null when the directory is missing or cannot be listed.
     */
    fun localFile(attachmentID: String): File? =
        localRepo.list()?.firstOrNull { it == attachmentID }?.let {
            File(localRepo.absolutePath + File.separator + it)
        }

}
