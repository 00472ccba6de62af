/*
 * Supplies a database key, an attachment AES key and an attachment IV, each generated on first
 * request and then stored under a fixed alias. Reads try the Android keystore first when it is
 * usable, then the internal store, and move any entry found there into the Android keystore.
 * Writes go to whichever store is usable. Keys come from a 256-bit AES KeyGenerator, and IVs are
 * 16 bytes from SecureRandom.
 */
package com.alberia.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.alberia.crypto2.AesCipher
import org.apache.log4j.Logger
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.SecureRandom
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

class KeyManager(private val context: Context) {
    private val log = Logger.getLogger(javaClass)
    private val databaseKeyAlias = "database"
    private val attachmentsKeyAlias = "attachments_key"
    private val attachmentsIvAlias = "attachments_iv"
    private val keySize = 256
    private val ivSize = 16

    private val androidStore by lazy { AndroidKeyStore(context) }
    private val internalStore by lazy { InternalKeyStore(context) }

    /**
     * Synchronized so that two first-time callers cannot each generate and store a different key.
     * The stored bytes are returned Base64-encoded.
     */
    @get:Synchronized
    val databaseKey: String
        get() = readStoredBytes(databaseKeyAlias)?.toBase64() ?: generateKey().encoded.apply {
            storeBytes(databaseKeyAlias, this)
        }.toBase64()

    @get:Synchronized
    val attachmentsKey: SecretKey
        get() = readStoredBytes(attachmentsKeyAlias)?.let { AesCipher.createKey(it) } ?: generateKey().apply {
            storeBytes(attachmentsKeyAlias, encoded)
        }

    @get:Synchronized
    val attachmentsIv: IvParameterSpec
        get() = readStoredBytes(attachmentsIvAlias)?.let { IvParameterSpec(it) } ?: generateIv().apply {
            storeBytes(attachmentsIvAlias, iv)
        }

    private fun generateKey(): SecretKey {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(keySize, SecureRandom())
        return generator.generateKey()
    }

    private fun generateIv(): IvParameterSpec {
        val iv = ByteArray(ivSize)
        SecureRandom().nextBytes(iv)
        return IvParameterSpec(iv)
    }

    /**
     * Falls back to the internal store when the Android keystore is unavailable or has no entry. A
     * hit there is copied across and then removed, so later reads find it in the Android keystore.
     */
    private fun readStoredBytes(alias: String): ByteArray? {
        var result = if (supportsAndroidKeyStore()) {
            androidStore[alias]
        } else {
            null
        }
        if (result == null) {
            result = internalStore[alias]
            if (result != null && supportsAndroidKeyStore()) {
                androidStore.put(alias, result)
                internalStore.remove(alias)
            }
        }
        return result
    }

    private fun storeBytes(alias: String, bytes: ByteArray) {
        if (supportsAndroidKeyStore()) {
            androidStore.put(alias, bytes)
        } else {
            internalStore.put(alias, bytes)
        }
    }

    /**
     * True only on API 18 or later when an AndroidKeyStore instance can be obtained; a
     * KeyStoreException gives false.
     */
    private fun supportsAndroidKeyStore(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                KeyStore.getInstance("AndroidKeyStore")
                return true
            } catch (e: KeyStoreException) {
                // Do nothing
            }
        }
        return false
    }

    /**
     * Builds the key from a fixed prefix plus the device ANDROID_ID, and logs the caller's reason.
     */
    fun getOldDatabaseKey(reason: String): String {
        log.info("Retrieving old database key: $reason")
        return "ZIPIT" + Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
