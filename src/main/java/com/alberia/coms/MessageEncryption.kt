/*
 * Decrypts one XML element's text: it parses the numeric "key" attribute, resolves the key through
 * Keys (memory, then disk, then network), Base64-decodes the text, splits off the IV and runs
 * AES/CBC/PKCS5 decryption through a CipherInputStream drained into an okio Buffer as UTF-8.
 */
package com.alberia.coms

import com.mycila.xmltool.XMLTag
import com.alberia.coms.items.AccountSession
import com.alberia.db.ItemDatabase
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import okhttp3.OkHttpClient
import okio.Buffer
import okio.Okio

/**
 * Decrypts an AES/CBC encrypted, Base64 encoded message with the key named by
 * its "key" attribute.
 */
class MessageEncryption(account: AccountSession, db: ItemDatabase, client: OkHttpClient) {
    private val keys = Keys(account, db, client)

    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
            NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun process(xml: XMLTag): String {
        // A missing or non-numeric attribute makes parseInt throw before any key lookup happens.
        val keyId = Integer.parseInt(xml.getAttribute("key"))
        // Throws MissingException when none of the three stores yields the key.
        val key = keys.find(keyId)
        val data = xml.getText().toBase64Bytes()

        // The first 16 bytes are the IV, the rest is the ciphertext
        val iv = data.copyOfRange(0, 16)
        // For example, 48 decoded bytes give a 16-byte IV and 32 ciphertext bytes; input shorter
        // than 16 bytes makes copyOfRange throw.
        val enc = data.copyOfRange(16, data.size)
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        }

        val stream = CipherInputStream(ByteArrayInputStream(enc), c)
        val bufferedInput = Okio.buffer(Okio.source(stream))
        val output = Buffer()
        try {
            bufferedInput.readAll(output)
            return output.readUtf8()
        } finally {
            // Closing in finally releases the cipher stream whether or not reading succeeded.
            stream.close()
        }
    }
}
