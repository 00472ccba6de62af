/*
 * Builds an acknowledgerequest XML document for one message id and posts it to
 * /Message/Acknowledge/<id>. It returns the Boolean from the request call, which is given
 * StatusOkCheck for the reply.
 */
package com.alberia.coms

import android.net.ConnectivityManager
import java.util.Date

class AcknowledgeRequest(private val client: Acknowledge,
                         private val presentTime: Date?,
                         private val networkType: Int,
                         private val networkName: String?,
                         private val messageId: String,
                         private val continuation: Any?) : () -> Boolean {
    override fun invoke(): Boolean {
        return acknowledge()
    }



    fun acknowledge(): Boolean {
        val messageRequest = xmlDoc("acknowledgerequest")
        // A zero time counts as absent. Times go out in whole seconds, so 1500 ms becomes 1.
        if (presentTime != null && presentTime.time != 0L) {
            messageRequest.addAttribute("presenttime", ((presentTime.time) / 1000L).toString())
        }



        messageRequest.addAttribute("timestamp", ((Date().time) / 1000L).toString())
        // Every mobile type maps to Cellular, and Wi-Fi sends networkName or an empty string. Any
        // other type adds no network attribute.
        when ( networkType ) {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_MOBILE_MMS,
            ConnectivityManager.TYPE_MOBILE_SUPL,
            ConnectivityManager.TYPE_MOBILE_DUN,
            ConnectivityManager.TYPE_MOBILE_HIPRI -> messageRequest.addAttribute("network", "Cellular");
            ConnectivityManager.TYPE_WIFI -> messageRequest.addAttribute("network", networkName ?: "");
        }

        return client.http.request("/Message/Acknowledge/$messageId", messageRequest, continuation, StatusOkCheck)
    }

}
