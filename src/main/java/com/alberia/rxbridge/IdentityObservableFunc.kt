/*
 * Singleton Func1 that returns the Observable it receives unchanged.
 */
package com.alberia.rxbridge

import rx.Observable
import rx.functions.Func1

object IdentityObservableFunc : Func1<Observable<Any?>, Observable<out Any?>> {
    override fun call(t: Observable<Any?>): Observable<Any?> {
        return t
    }

}
