/*
 * A byte-array store with put, bracket get and remove, each keyed by string ids.
 */
package com.alberia.util

interface Resource {

    fun put(id: String, bytes: ByteArray)

    operator fun get(id: String): ByteArray?

    fun remove(id: String)
}
