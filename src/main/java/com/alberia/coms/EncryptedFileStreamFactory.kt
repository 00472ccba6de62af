/*
 * Opens a stream that decrypts a stored attachment file with the shared attachment key and IV from
 * Attachments.
 */
package com.alberia.coms

import com.alberia.crypto2.AesCipher
import java.io.FileInputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream

class EncryptedFileStreamFactory(private val filePath: String) : (Any?) -> CipherInputStream {

    /**
     * The argument is ignored, and each call builds a new cipher, so streams never share cipher
     * state.
     */
    override fun invoke(p1: Any?): CipherInputStream = run {
        val cipher = AesCipher.createCipher()
        cipher.init(Cipher.DECRYPT_MODE, Attachments.key, Attachments.iv)

        CipherInputStream(FileInputStream(Attachments.localFile(filePath)), cipher)
    }
}
