package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.db.ItemDatabase
import javax.crypto.SecretKey
import okhttp3.OkHttpClient

/**
 * This is a convenience class that manages multiple keystores and performs
 * lookups for each key. Keystores are like levels of cache; memory -> disk ->
 * network.
 */
class Keys(account: AccountSession, db: ItemDatabase, client: OkHttpClient) {
    private val memory = Memory()
    private val disk = DatabaseKeyStore(account, db)
    private val network = Network(account, client)

    /**
     * Checks memory, then disk, then network, copying a key found lower down into every faster
     * level so the next lookup stops sooner.
     */
    fun find(id: Int): SecretKey {
        return try {
            memory.get(id)
        } catch (e1: MissingException) {
            log.warn(e1.message)
            try {
                val key = disk.get(id)
                memory.put(id, key)
                key
            } catch (e2: MissingException) {
                log.warn(e2.message)
                try {
                    val key = network.get(id)
                    memory.put(id, key)
                    // Memory is filled before disk, so a failed disk write still leaves the key
                    // cached for this process.
                    disk.put(id, key)
                    key
                } catch (e3: MissingException) {
                    log.warn(e3.message)
                    // Reached only after all three levels miss; the three earlier misses are only
                    // logged.
                    throw MissingException("everywhere")
                }
            }
        }
    }
}
