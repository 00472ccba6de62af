package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.db.ItemDatabase
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class DatabaseKeyStore(account: AccountSession, val db : ItemDatabase)  : Resource {
    /**
     * Rows are keyed by account.itemId, read once when this store is built.
     */
    private val accountId = account.itemId

    override  fun get(id: Int): SecretKey {
        val selection = "SELECT key FROM message_keys WHERE account_id = $accountId AND key_id = $id"

        db.rawQuery(selection).use { k->
            if ( k.moveToNext() ) {
                // Only the first matching row is used, and its Base64 text is decoded into an AES
                // key.
                return SecretKeySpec(k.getString(0).toBase64Bytes(), "AES");
            }
        }


        throw MissingException("disk");
    }


    // Stores the key and drops keys more than three ids older than it
    override fun put(id: Int, key: SecretKey ) {
        val b64 = key.getEncoded().toBase64String()


        db.
            execSql("INSERT OR IGNORE INTO message_keys(account_id, key_id, key) VALUES($accountId, $id, '$b64')");
        // For example, put(10) deletes ids below 7 and keeps 7 through 10.
        db.execSql("DELETE FROM message_keys WHERE account_id = $accountId AND key_id < ${(id - 3)}");

    }
}
