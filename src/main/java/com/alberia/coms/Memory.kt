package com.alberia.coms

import javax.crypto.SecretKey

/**
 * Keys held in memory for this process only.
 */
class Memory : Resource {
    private val keys = HashMap<Int, SecretKey>()

    @Synchronized
    override fun get(id: Int): SecretKey = keys[id] ?: throw MissingException("memory")

    @Synchronized
    override fun put(id: Int, key: SecretKey) {
        keys[id] = key
    }
}
