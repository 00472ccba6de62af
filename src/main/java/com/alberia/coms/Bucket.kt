/*
 * Fetches logging bucket info from /Device/Logging, parsed by BucketInfoParser, and reports the
 * Info to callback.
 */
package com.alberia.coms

import com.alberia.rxbridge.deferIo

class Bucket(http: Http) : Api(http) {

    fun get(callback: Callback<Info>, tag: Any?) {
        val s = deferIo { http.request("/Device/Logging", tag, BucketInfoParser) }
        reportInUI(s, callback)
    }

    data class Info(val bucket : String, val key : String, val region : String)
}
