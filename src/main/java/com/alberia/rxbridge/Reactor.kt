/*
 * Holds a current value in a BehaviorSubject. Reading value returns the latest item, and assigning
 * it emits to every subscriber. Each new subscriber first receives the current value.
 */
package com.alberia.rxbridge

import rx.Subscription
import rx.functions.Action1
import rx.subjects.BehaviorSubject

class Reactor<T>(initial: T) {
    companion object {
    }

    private val subject = BehaviorSubject.create(initial)

    var value: T
        get() = subject.value
        set(v) = subject.onNext(v)

    fun subscribe(action: Action1<T>): Subscription {
        return subject.subscribe(action)
    }

    fun subscribe(action: (T) -> Unit): Subscription {
        return subject.subscribe(FunctionActionAdapter(action))
    }

    /**
     * Exposes the backing subject itself, so its emissions reach the same subscribers.
     */
    fun subject(): BehaviorSubject<T> {
        return subject
    }

}
