/*
 * Gives the callers of this package short names for its LiveData helpers: awaiting a next value,
 * map and switchMap, dropping repeated values, building mutable, empty or pre-filled LiveData,
 * combining two to six sources, and observing with a lifecycle owner. Several names come twice, as
 * an extension whose receiver is the first source and as a plain function taking that source
 * first. Several others share one target, so changing a target changes every name that calls it.
 */
package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.NonNullMutableLiveData

// The names the callers use for the helpers of this package: each hands on to the helper it stands for.

suspend fun <T> LiveData<T>.awaitNextValue(): T = nextBlocking()

/**
 * The JVM name keeps this plain function apart from the extension above, since both would
 * otherwise compile to one static method taking a single LiveData.
 */
@JvmName("awaitNextValueOf")
suspend fun <T> awaitNextValue(liveData: LiveData<T>): T = liveData.nextBlocking()

fun <I, O> LiveData<I>.map(function: (I) -> O): LiveData<O> = map2(function)

fun <I, O> LiveData<I>.switchMap(function: (I) -> LiveData<O>): LiveData<O> = switchMap2(function)
/**
 * Same reason as awaitNextValueOf: without it both switchMap forms share one JVM signature.
 */
@JvmName("switchMapOf")
fun <I, O> switchMap(source: LiveData<I>, function: (I) -> LiveData<O>): LiveData<O> = source.switchMap2(function)

/**
 * distinctUntilChanged3 and distinctUntilChanged below both call distinctUntilChanged2, so the two
 * names give the same result.
 */
fun <I> LiveData<I>.distinctUntilChanged3(): LiveData<I> = distinctUntilChanged2()

fun <I> LiveData<I>.distinctUntilChanged(): LiveData<I> = distinctUntilChanged2()

/**
 * The four factory names pass the call to LiveDataFactory unchanged; the declared return type
 * decides mutable or read-only.
 */
fun <T> newMutableLiveData(): MutableLiveData<T> = LiveDataFactory.newMutableLiveData()

fun <T> newMutableLiveDataWithValue(value: T): MutableLiveData<T> = LiveDataFactory.newMutableLiveDataWithValue(value)

fun <T> newLiveDataWithValue(value: T): LiveData<T> = LiveDataFactory.newLiveDataWithValue(value)

fun <T> newEmptyLiveData(): LiveData<T> = LiveDataFactory.newEmptyLiveData()

/**
 * Same body as asMutableLiveData further down: the call runs with LiveDataFactory as implicit
 * receiver and this LiveData as extension receiver.
 */
fun <T> LiveData<T>.toMutable(): MutableLiveData<T> = with(LiveDataFactory) { asMutableLiveData() }

/**
 * combineFunction gets the first value as A? and the second as non-null B, and must return a
 * non-null Z, as the NonNullLiveData result requires.
 */
fun <A, B : Any, Z : Any> LiveData<A>.combineNonNullValues(second: NonNullLiveData<B>, combineFunction: (A?, B) -> Z): NonNullLiveData<Z> =
    combineValues(this, second, combineFunction)

@JvmName("combineNonNullValuesOf")
fun <A, B : Any, Z : Any> combineNonNullValues(first: LiveData<A>, second: NonNullLiveData<B>, combineFunction: (A?, B) -> Z): NonNullLiveData<Z> =
    combineValues(first, second, combineFunction)

/**
 * Up to six sources, each combineLatestN extension passes its receiver as combineLatest's first
 * argument; only combineFunction's arity changes.
 */
fun <R, S, Z> LiveData<R>.combineLatest2(second: LiveData<S>, combineFunction: (R, S) -> Z): LiveData<Z> =
    combineLatest(this, second, combineFunction)

@JvmName("combineLatest2Of")
fun <R, S, Z> combineLatest2(first: LiveData<R>, second: LiveData<S>, combineFunction: (R, S) -> Z): LiveData<Z> =
    combineLatest(first, second, combineFunction)

fun <R, S, T, Z> LiveData<R>.combineLatest3(second: LiveData<S>, third: LiveData<T>, combineFunction: (R, S, T) -> Z): LiveData<Z> =
    combineLatest(this, second, third, combineFunction)

@JvmName("combineLatest3Of")
fun <R, S, T, Z> combineLatest3(first: LiveData<R>, second: LiveData<S>, third: LiveData<T>, combineFunction: (R, S, T) -> Z): LiveData<Z> =
    combineLatest(first, second, third, combineFunction)

fun <R, S, T, U, Z> LiveData<R>.combineLatest4(
    second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, combineFunction: (R, S, T, U) -> Z
): LiveData<Z> = combineLatest(this, second, third, fourth, combineFunction)

@JvmName("combineLatest4Of")
fun <R, S, T, U, Z> combineLatest4(
    first: LiveData<R>, second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, combineFunction: (R, S, T, U) -> Z
): LiveData<Z> = combineLatest(first, second, third, fourth, combineFunction)

fun <R, S, T, U, V, Z> LiveData<R>.combineLatest5(
    second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, fifth: LiveData<V>, combineFunction: (R, S, T, U, V) -> Z
): LiveData<Z> = combineLatest(this, second, third, fourth, fifth, combineFunction)

@JvmName("combineLatest5Of")
fun <R, S, T, U, V, Z> combineLatest5(
    first: LiveData<R>, second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, fifth: LiveData<V>,
    combineFunction: (R, S, T, U, V) -> Z
): LiveData<Z> = combineLatest(first, second, third, fourth, fifth, combineFunction)

fun <R, S, T, U, V, W, Z> LiveData<R>.combineLatest6(
    second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, fifth: LiveData<V>, sixth: LiveData<W>,
    combineFunction: (R, S, T, U, V, W) -> Z
): LiveData<Z> = combineLatest(this, second, third, fourth, fifth, sixth, combineFunction)

@JvmName("combineLatest6Of")
fun <R, S, T, U, V, W, Z> combineLatest6(
    first: LiveData<R>, second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, fifth: LiveData<V>, sixth: LiveData<W>,
    combineFunction: (R, S, T, U, V, W) -> Z
): LiveData<Z> = combineLatest(first, second, third, fourth, fifth, sixth, combineFunction)

/**
 * Same arguments and call as the plain combineLatest2, held on an object.
 */
object LiveDataMerger {
    fun <R, S, Z> combine(first: LiveData<R>, second: LiveData<S>, combineFunction: (R, S) -> Z): LiveData<Z> =
        combineLatest(first, second, combineFunction)
}

fun <T> LiveData<T>.asMutableLiveData(): MutableLiveData<T> = with(LiveDataFactory) { asMutableLiveData() }

fun <T : Any> newNonNullMutableLiveData(value: T): NonNullMutableLiveData<T> = LiveDataFactory.newNonNullMutableLiveData(value)

/**
 * Wraps function in an Observer, registers it through LiveData.observe with owner, and returns
 * that same Observer so a caller can later hand it to removeObserver.
 */
fun <T> LiveData<T>.observeWith(owner: LifecycleOwner, function: (T) -> Unit): Observer<in T> =
    Observer<T> { function(it) }.also { observe(owner, it) }

/**
 * The combine overloads differ by arity: this one takes a first source whose values may be null,
 * the next three non-null sources, like combineThreeValues.
 */
fun <A, B : Any, Z : Any> combine(first: LiveData<A>, second: NonNullLiveData<B>, combineFunction: (A?, B) -> Z): NonNullLiveData<Z> =
    combineValues(first, second, combineFunction)

fun <A : Any, B : Any, C : Any, Z : Any> combine(
    first: NonNullLiveData<A>, second: NonNullLiveData<B>, third: NonNullLiveData<C>, combineFunction: (A, B, C) -> Z
): NonNullLiveData<Z> = combineValues(first, second, third, combineFunction)

fun <A : Any, B : Any, C : Any, Z : Any> combineThreeValues(
    first: NonNullLiveData<A>, second: NonNullLiveData<B>, third: NonNullLiveData<C>, combineFunction: (A, B, C) -> Z
): NonNullLiveData<Z> = combineValues(first, second, third, combineFunction)

fun <R, S> LiveData<R>.combineLatestPair(second: LiveData<S>): LiveData<Pair<R, S>> = combineLatest(this, second)

fun <R, S, T, U, V, W, Z> combineLiveData(
    first: LiveData<R>, second: LiveData<S>, third: LiveData<T>, fourth: LiveData<U>, fifth: LiveData<V>, sixth: LiveData<W>,
    combineFunction: (R, S, T, U, V, W) -> Z
): LiveData<Z> = combineLatest(first, second, third, fourth, fifth, sixth, combineFunction)

/**
 * mapNotNull with the identity lambda gives the non-null type I, and distinctUntilChanged2 then
 * runs on that result.
 */
fun <I : Any> LiveData<I?>.distinctUntilChangedNonNull(): LiveData<I> = mapNotNull { it }.distinctUntilChanged2()
