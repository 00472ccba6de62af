/*
 * Function adapter that passes each value to the callback's onSuccess.
 */
package com.alberia.coms

class ResultForwarder<in V :Any?>(private val callback: Callback<V>) : Function1<V,
    kotlin.Unit> {
  override fun invoke(it : V) {
    callback.onSuccess(it)
  }
}
