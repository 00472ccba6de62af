/*
 * Lets a Kotlin (T) -> Unit function serve as an RxJava Action1 by invoking it.
 */
package com.alberia.rxbridge

import rx.functions.Action1

class FunctionActionAdapter<T>(private val function: Function1<T, Unit>) : Action1<T> {
    override fun call(t: T) {
        function(t)
    }
}
