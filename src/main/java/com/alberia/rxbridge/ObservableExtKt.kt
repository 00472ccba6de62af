/*
 * Extension helpers over RxJava 1 observables that name common map and observeOn combinations by
 * scheduler. The map helpers all build on the infix `then`: each map variant first moves emissions
 * to a scheduler with an observeOn wrapper, then maps them. The defer helpers and the scheduler
 * starters begin from a single Unit emission, so the work runs once per subscription on the chosen
 * scheduler. The run family packs an observable and its callbacks into a Result.
 */
package com.alberia.rxbridge

import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Infix alias for map, so `source then f` reads as `source.map(f)`; the map helpers below rely on
 * it.
 */
infix fun <L, R> Observable<L>.then(then: (L) -> R): Observable<R> = map { then(it) }

// Maps every item to [then] and emits the first item of the latest inner observable.
infix fun <L, R> Observable<L>.switchTo(then: Observable<R>): Observable<R> = map { then }.switchFirst()

/**
 * switchMap keeps only the most recent inner observable, and first() ends the stream after one
 * item, or errors if none is emitted before completion.
 */
fun <T> Observable<Observable<T>>.switchFirst(): Observable<T> = switchMap { it }.first()

fun <T> Observable<List<T>>.flatten(): Observable<T> = flatMapIterable { it }

infix fun <L, R> Observable<List<L>>.flattenMap(then: (L) -> R): Observable<R> = flatMapIterable { it } then then

private fun justUnit(): Observable<Unit> = Observable.just(Unit)

/**
 * just(Unit) emits once per subscriber, so `then` runs lazily on the scheduler and runs again for
 * each new subscription.
 */
fun <T> defer(scheduler: Scheduler, then: () -> T): Observable<T> = justUnit().mapOn(scheduler) { then() }
fun scheduled(scheduler: Scheduler): Observable<Unit> = justUnit().observeOnScheduler(scheduler)

/**
 * Schedulers.immediate() runs the block on the thread that delivers the Unit.
 */
fun <T> defer(then: () -> T): Observable<T> = justUnit().mapImmediate { then() }
fun <T> deferAsync(then: () -> T): Observable<T> = justUnit().mapUi { then() }
fun <T> deferIo(then: () -> T): Observable<T> = justUnit().mapIo { then() }
fun <T> deferCompute(then: () -> T): Observable<T> = justUnit().mapComputation { then() }

fun immediate(): Observable<Unit> = justUnit().observeImmediate()
fun onUi(): Observable<Unit> = justUnit().observeOnUi()
fun onIo(): Observable<Unit> = justUnit().observeOnIo()
fun onComputation(): Observable<Unit> = justUnit().observeOnComputation()

fun <T> Observable<T>.observeOnScheduler(scheduler: Scheduler): Observable<T> = observeOn(scheduler)
fun <T> Observable<T>.observeImmediate(): Observable<T> = observeOnScheduler(Schedulers.immediate())
fun <T> Observable<T>.observeOnUi(): Observable<T> = observeOnScheduler(AndroidSchedulers.mainThread())
fun <T> Observable<T>.observeOnIo(): Observable<T> = observeOnScheduler(Schedulers.io())
fun <T> Observable<T>.observeOnComputation(): Observable<T> = observeOnScheduler(Schedulers.computation())

fun <L, R> Observable<L>.mapOn(scheduler: Scheduler, then: (L) -> R): Observable<R> = observeOnScheduler(scheduler) then then
fun <L, R> Observable<L>.mapImmediate(then: (L) -> R): Observable<R> = observeImmediate() then then
fun <L, R> Observable<L>.mapUi(then: (L) -> R): Observable<R> = observeOnUi() then then
fun <L, R> Observable<L>.mapIo(then: (L) -> R): Observable<R> = observeOnIo() then then
fun <L, R> Observable<L>.mapComputation(then: (L) -> R): Observable<R> = observeOnComputation() then then


/**
 * chain defaults to the receiver; the default catch rethrows, so errors propagate unless a handler
 * is given.
 */
fun <T> Observable<T>.run(chain: Observable<T> = this, done: (T) -> Unit = {}, catch: (Throwable) -> Unit = { throw it }, finally: () -> Unit = {}): Result<T> = Result(chain, done, catch, finally)

/**
 * Sets only done; catch keeps its rethrowing default.
 */
fun <T> Observable<T>.onDone(done: (T) -> Unit): Result<T> = run(done = done)

fun <T> Observable<T>.onError(catch: (Throwable) -> Unit): Result<T> = run(catch = catch)

fun <T> Observable<T>.onFinally(finally: () -> Unit): Result<T> = run(finally = finally)
