/*
 * A deferred action that stores the stream in Attachments under key when invoked.
 */
package com.alberia.coms

import java.io.InputStream

internal class StoreStreamAction(val key: String, val stream: InputStream) : () -> Unit {

    override fun invoke() {
        Attachments.put(key, stream)
    }
}
