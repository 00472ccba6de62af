/*
 * Uploads a local file as an encrypted attachment on a background thread and reports the outcome
 * to a listener. queueAttachment reuses a supplied id, key and iv, or registers the file with the
 * server through prepare. It then calls upload, which encrypts into a temp file under a cache
 * "uploads" workspace, hashes it, PUTs it to a server-issued URL and marks the attachment
 * complete. Errors are logged, may trigger connectivity or session handling, and are passed to the
 * listener.
 */
package com.alberia.coms

import android.content.Context
import com.alberia.coms.items.AccountSession
import com.alberia.coms.callbacks.PageListener
import com.alberia.coms.account.MessageDispatcher
import com.alberia.coms.request.AuthenticationException
import com.alberia.coms.request.PipApiClient
import com.alberia.coms.request.Credentials
import com.alberia.coms.rest.S3PutException
import com.alberia.crypto2.FileCipher
import com.alberia.rxbridge.deferIo
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onError
import com.alberia.util.FileHasher
import com.alberia.zipitnowmessaging.Zipit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.apache.log4j.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Handles uploading any media associated with outgoing messages */
class AttachmentUploadHandler(
    private val context: Context,
    private val client: OkHttpClient
) {
    /**
     * Falls back to filesDir when cacheDir is null, giving a path such as "<cacheDir>/uploads".
     */
    private fun getCacheDir(context: Context): String =
        (context.cacheDir ?: context.filesDir).absolutePath.toString() + File.separator + UPLOADS

    @Throws(IOException::class)
    private fun getWorkspace(context: Context): File {
        val file = File(getCacheDir(context))
        if (!file.exists()) {
            // A false result from mkdirs means the workspace cannot be used, so the upload stops
            // with an IOException.
            if (!file.mkdirs()) {
                throw IOException("Unable to create workspace directory")
            }
        }
        return file
    }

    /** Queue an attachment for upload */
    fun queueAttachment(
        account: AccountSession,
        path: String,
        contentType: String,
        listener: Callback2<AttachmentInfo>,
        attachmentId: String?,
        key: String?,
        iv: String?
    ) {
        deferIo {
            // Cipher data is reused only if id, key and iv are all non-null and non-empty. If any
            // one is missing, prepare registers the file again and the other supplied values are
            // ignored.
            val cipherInfo = if (attachmentId != null && attachmentId.isNotEmpty() && key != null && key.isNotEmpty() && iv != null && iv.isNotEmpty()) {
                AttachmentInfo(key, iv, attachmentId, null)
            } else {
                prepare(account.device, path, contentType)
            }
            // The unencrypted original is opened and passed to Attachments under the attachment
            // id, and the stream is closed once put returns.
            FileInputStream(path).also {
                Attachments.put(cipherInfo.attachmentId, it)
            }.close()
            // The path stored here is the encrypted temp file, set before the listener receives
            // the info.
            cipherInfo.path = upload(account.device, path, contentType, cipherInfo.attachmentId, cipherInfo.key, cipherInfo.iv)
            listener.onSuccess(cipherInfo)
        }.observeOnUi()
                .onError {
                    LOG.error(it.message, it)
                    // Only IOException and AuthenticationException get extra handling; any other
                    // error goes straight to listener.onError.
                    when (it) {
                        is IOException -> {
                            Zipit.getInstance().reportPoorConnectivity()
                        }
                        is AuthenticationException -> {
                            (MessageDispatcher.getInstance().getHandler() as PageListener).onSessionReady(account)
                        }
                    }
                    listener.onError(it)
                }
    }

    /** Prepare for uploading by registering the attachment with the server */
    @Throws(IOException::class)
    private fun prepare(credentials: Credentials, path: String, mime: String): AttachmentInfo {
        with(File(path)) {
            if (exists()) {
                // The server receives the file name, MIME type and byte length, and the returned
                // triple fills AttachmentInfo positionally.
                return PipApiClient.startAttachment(client, credentials, name, mime, length()).let {
                    AttachmentInfo(it.first, it.second, it.third)
                }
            }
            throw IOException("Attachment does not exist")
        }
    }

    /** Encrypt the provided file and perform upload */
    private fun upload(credentials: Credentials, path: String, mime: String, id: String, key: String, iv: String): String {
        val output = File.createTempFile("enc", null, getWorkspace(context)).absolutePath
        FileCipher.encryptFile(key, iv, path, output)
        // The hash covers the encrypted output because those bytes are what gets PUT. The same
        // value goes to uploadAttachment and the Content-MD5 header.
        val md5 = FileHasher.computeMd5(output)
        val url = PipApiClient.uploadAttachment(client, credentials, id, md5)
        val request = Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse(mime), File(output)))
                .header("Content-MD5", md5)
                .build()
        // The derived client carries a 300-second write timeout for this call alone. A
        // non-successful response throws S3PutException, so completeAttachment is skipped.
        client.newBuilder()
                .writeTimeout(300, TimeUnit.SECONDS)
                .build()
                .newCall(request)
                .execute()
                .use {
                    if (!it.isSuccessful) {
                        throw S3PutException("S3 Put Failure")
                    }
                }
        PipApiClient.completeAttachment(client, credentials, id)
        return output
    }

    companion object {

        private val UPLOADS = "uploads"

        private val LOG = Logger.getLogger(AttachmentUploadHandler::class.java)
    }
}
