/*
 * Fetches /Device/PrivateXml in a deferred task and parses it with InfoParser into an Info of
 * bucket, key and region. It delivers the result through reportInUI.
 */
package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.rxbridge.defer
import okhttp3.OkHttpClient

class PrivateXml(client: OkHttpClient, account: AccountSession) : Api(client, account) {
  fun infoAsync(callback: Callback<Info>, tag: Any?) {
    val task = defer<Info> {
      http.fetch("/Device/PrivateXml", "", tag, InfoParser)
    }
    task.reportInUI(callback)
  }

  data class Info(val bucket: String, val key: String, val region: String)
}
