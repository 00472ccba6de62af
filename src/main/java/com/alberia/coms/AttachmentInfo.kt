package com.alberia.coms

/**
 * One uploaded attachment: the Base64 key and IV it was encrypted with, the server's attachment
 * id, and the path of the encrypted copy once the upload is done.
 */
class AttachmentInfo(
        @get:JvmName("getEncKey") val key: String,
        val iv: String,
        @get:JvmName("getId") val attachmentId: String,
        var path: String? = null
)
