package com.alberia.coms

import javax.crypto.SecretKey

/**
 * One level of key storage (memory, disk, network). get throws MissingException when the level
 * holds no key for the id.
 */
interface Resource {
    fun get(id: Int): SecretKey
    fun put(id: Int, key: SecretKey)
}
