package com.alberia.coms

import com.alberia.coms.items.AccountSession
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient

/**
 * Get keys from the network. This class does no caching itself.
 */
class Network(account: AccountSession, client: OkHttpClient) : Resource {
    private val api = Key2(Http(client, account))

    override fun get(id: Int): SecretKey {
        val base = api.getKey(id)
        // The key arrives Base64 encoded. Its decoded length sets the AES key size, so 16 bytes
        // gives AES-128.
        return SecretKeySpec(base.toBase64Bytes(), "AES")
    }

    override fun put(id: Int, key: SecretKey) {
        // This level is read-only. Keys never stores keys here.
        throw UnsupportedOperationException()
    }
}
