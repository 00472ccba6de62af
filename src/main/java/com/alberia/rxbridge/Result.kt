/*
 * Subscribes to an Observable as soon as it is constructed. Each item goes to done; an error goes
 * to catchHandler and then finallyHandler; completion goes to finallyHandler alone. The handlers
 * can be replaced fluently afterwards, and unsubscribing a Result cancels the underlying
 * subscription.
 */
package com.alberia.rxbridge

import rx.Observable
import rx.Subscriber
import rx.Subscription

class Result<T>(chain: Observable<T>, done: (T) -> Unit, catchHandler: (Throwable) -> Unit,
                finallyHandler: () -> Unit): Subscription {
    private val subscription: Subscription


    private var done: (T) -> Unit = done
    private var catchHandler: (Throwable) -> Unit = catchHandler
    private var finallyHandler: () -> Unit = finallyHandler

    /**
     * Subscribing happens here, so a chain that emits synchronously is handled by the
     * constructor's handlers before any onDone, onError or onFinally call.
     */
    init {
        // Handlers are read from the fields on each event, so later onDone/onError/onFinally calls take effect
        subscription = chain.subscribe(object : Subscriber<T>() {
            // Runs once per emitted item, so done may be called many times.
            override fun onNext(t: T) {
                this@Result.done(t)
            }

            override fun onError(e: Throwable) {
                this@Result.catchHandler(e)
                this@Result.finallyHandler()
                unsubscribe()
            }

            override fun onCompleted() {
                this@Result.finallyHandler()
                unsubscribe()
            }
        })
    }

    fun onDone(done: (T) -> Unit): Result<T> {
        this.done = done
        return this
    }

    fun onError(catchHandler: (Throwable)-> Unit): Result<T> {
        this.catchHandler = catchHandler
        return this
    }

    fun onFinally(finallyHandler: () -> Unit): Result<T> {
        this.finallyHandler = finallyHandler
        return this
    }

    override fun unsubscribe() {
        subscription.unsubscribe()
    }

    override fun isUnsubscribed(): Boolean {
        return subscription.isUnsubscribed()
    }
}
