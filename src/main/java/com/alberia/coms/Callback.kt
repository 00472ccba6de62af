/*
 * Receives an asynchronous call's outcome: a typed result or an error.
 */
package com.alberia.coms

interface Callback<T> {
    fun onSuccess(result: T)
    fun onFailure(error: Throwable)
}
