/*
 * Extensions delegating Base64 decode and encode to Base64Codec2, plus a package-wide logger.
 */
package com.alberia.coms

import com.alberia.util.Base64Codec2
import org.apache.log4j.Logger

internal val log: Logger = Logger.getLogger(MessageEncryption::class.java)

fun String.toBase64Bytes() = Base64Codec2.decodeBase64(this)

fun ByteArray.toBase64String() = Base64Codec2.encodeBase64(this)
