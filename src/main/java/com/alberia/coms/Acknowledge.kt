/*
 * Sends a message acknowledgement: ackAsync builds an AcknowledgeRequest from its arguments, wraps
 * it with deferIo and passes it with the callback to reportInUI.
 */
package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.rxbridge.deferIo
import okhttp3.OkHttpClient
import java.util.Date

class Acknowledge(client: OkHttpClient, account: AccountSession) : Api(client, account) {

    fun ackAsync(messageId: String, presentTime: Date?, networkType: Int, networkId: String?, callback: Callback<Boolean>, tag: Any?) {
        val httpRequest = deferIo(AcknowledgeRequest(this, presentTime, networkType, networkId, messageId, tag))
        reportInUI(httpRequest, callback)
    }
}
