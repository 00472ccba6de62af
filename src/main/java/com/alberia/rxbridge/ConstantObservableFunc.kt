/*
 * Func1 that ignores its input and always returns the Observable given at construction.
 */
package com.alberia.rxbridge

import rx.Observable
import rx.functions.Func1

class ConstantObservableFunc<T, R>(private val observable: Observable<R>): Func1<T, Observable<R>> {
    override fun call(t: T): Observable<R> {
        return observable
    }
}
