/*
 * Function adapter that logs a Throwable through xmlLog, then passes it to the callback's
 * onFailure.
 */
package com.alberia.coms

class ErrorForwarder<V :Any?>(private val callback: Callback<V>) : Function1<Throwable,
    kotlin.Unit> {
  override fun invoke(it : Throwable) {
    xmlLog.error(it.message, it)
    callback.onFailure(it)
  }
}
