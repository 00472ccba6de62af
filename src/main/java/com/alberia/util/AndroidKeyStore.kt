/*
 * Keeps byte arrays under string ids in a private SharedPreferences file, encrypted with an RSA
 * key pair held by the Android key store. The constructor creates that key pair under one fixed
 * alias on first use and then keeps its entry. put encrypts with the certificate's public key and
 * stores Base64 text, and get reverses this with the private key. remove deletes only the stored
 * text; the key pair stays.
 */
package com.alberia.util

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyProperties
import okio.Buffer
import okio.Okio
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.security.auth.x500.X500Principal

class AndroidKeyStore(context: Context) : Resource {

    private val prefs: SharedPreferences = context.getSharedPreferences("encrypted_keys", Context.MODE_PRIVATE)
    private val keyEntry: KeyStore.PrivateKeyEntry

    init {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // The key pair is generated only once for this alias. It uses serial number 1 and is valid
        // for 100 years from now.
        if (!keyStore.containsAlias("zipit")) {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            endDate.add(Calendar.YEAR, 100)
            val spec = KeyPairGeneratorSpec.Builder(context)
                .setKeyType(KeyProperties.KEY_ALGORITHM_RSA)
                .setAlias("zipit")
                .setSubject(X500Principal("CN=" + "zipit"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate.time)
                .setEndDate(endDate.time)
                .build()

            val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            generator.initialize(spec)
            generator.generateKeyPair()
        }

        keyEntry = keyStore.getEntry("zipit", null) as KeyStore.PrivateKeyEntry
    }

    /**
     * Returns null when nothing is stored under id. Otherwise it decodes the Base64 text and
     * streams it through the decrypting cipher into an okio buffer.
     */
    override fun get(id: String): ByteArray? {
        val encrypted = prefs.getString(id, null)
        if (encrypted != null) {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, keyEntry.privateKey)
            val input = CipherInputStream(ByteArrayInputStream(encrypted.fromBase64()), cipher)
            val buffer = Buffer()
            buffer.writeAll(Okio.source(input))
            buffer.flush()
            val output = buffer.readByteArray()
            input.close()
            return output
        }
        return null
    }

    override fun put(id: String, bytes: ByteArray) {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keyEntry.certificate.publicKey)
        val input = CipherInputStream(ByteArrayInputStream(bytes), cipher)
        val buffer = Buffer()
        buffer.writeAll(Okio.source(input))
        buffer.flush()
        val written = buffer.readByteArray()
        input.close()

        // commit writes the preference at once, before put returns.
        prefs.edit().putString(id, written.toBase64()).commit()
    }

    override fun remove(id: String) {
        prefs.edit().remove(id).commit()
    }
}
