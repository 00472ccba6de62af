/*
 * Sends power on and off requests to the device. Each method builds a powerrequest XML document
 * inside a deferred task and posts it with no-cache to /Device/Power through the shared Http,
 * passing the tag on. It then reports the Unit result or the error to the callback through
 * reportInUI.
 */
package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.rxbridge.defer
import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

class PowerNetwork(client: OkHttpClient, account: AccountSession) : Api(client, account) {

  fun sendNetworkAsync(
    networkType: Int, networkId: String?, callback: Callback<Unit>, tag: Any?
  ) {
    val task = defer<Unit> {

      val xml = xmlDoc("powerrequest")
      xml.addAttribute("state", "on")
      // type 1 sends the given network id, the other known types go out as cellular
      when (networkType) {
        0, 2, 3, 4, 5 -> {
          xml.addAttribute("network", "Cellular")
        }
        1 -> {
          if (networkId != null)
            xml.addAttribute("network", networkId)
        }
      }

      http.execute(http.newRequest("/Device/Power")
          .cacheControl(CacheControl.Builder().noCache().build())
          .post(RequestBody.create(MediaType.parse("text/xml"), xml.toString())),
          tag
      )
    }

    task.reportInUI(callback)
  }

  fun sendShutdownAsync(callback: Callback<Unit>, tag: Any?) {
    val task = defer<Unit> {

      val xml = xmlDoc("powerrequest")
      xml.addAttribute("state", "off")
      http.execute(http.newRequest("/Device/Power")
          .cacheControl(CacheControl.Builder().noCache().build())
          .post(RequestBody.create(MediaType.parse("text/xml"), xml.toString())),
          tag
      )
    }

    task.reportInUI(callback)
  }
}
