/*
 * Base for the endpoint classes. It holds an Http bound to an account and that account's
 * RestErrorManager. reportInUI ties an Observable to a Callback, sending results to onSuccess and
 * errors to onFailure after observeOnUi.
 */
package com.alberia.coms

import com.alberia.coms.items.AccountSession
import com.alberia.coms.rest.RestErrorManager
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onDone
import okhttp3.OkHttpClient
import org.apache.log4j.Logger
import rx.Observable

open class Api {

  private val log = Logger.getLogger(Api::class.java)
  private val status: RestErrorManager
  val http: Http

  constructor(http: Http) {
    status = RestErrorManager.getErrorManager(http.account)
    this.http = http
  }

  constructor(client: OkHttpClient, account: AccountSession) {
    status = RestErrorManager.getErrorManager(account)
    http = Http(client, account)
  }

  @JvmName("reportObservableInUI")
  infix fun <V : Any?> Observable<V>.reportInUI(callback: Callback<V>) {
    observeOnUi()
      .onDone { callback.onSuccess(it) }
      .onError { callback.onFailure(it) }
  }

  fun <V : Any?> reportInUI(call: Observable<V>, callback: Callback<V>) = call.reportInUI(callback)
}
