package com.alberia.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Byte blobs stored as Base64 in the private preferences file internal_keys, for devices without
 * the Android keystore.
 */
class InternalKeyStore(context: Context) : Resource {

    private val prefs: SharedPreferences = context.getSharedPreferences("internal_keys", Context.MODE_PRIVATE)

    override fun get(id: String): ByteArray? = prefs.getString(id, null)?.fromBase64()

    override fun put(id: String, bytes: ByteArray) {
        prefs.edit().putString(id, bytes.toBase64()).commit()
    }

    override fun remove(id: String) {
        prefs.edit().remove(id).commit()
    }
}
