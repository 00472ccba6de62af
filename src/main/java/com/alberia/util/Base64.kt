/*
 * Extension helpers that hand byte array encoding and string decoding to Base64Codec2.
 */
package com.alberia.util

fun ByteArray.toBase64() = Base64Codec2.encodeBase64(this)

fun String.fromBase64() = Base64Codec2.decodeBase64(this)
