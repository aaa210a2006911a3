package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.setIfChanged
import androidx.lifecycle.NonNullMediatorLiveData

/**
 * Combines the current values of the given live data via a combine function. The result is
 * recalculated whenever any of the sources changes.
 */
fun <A, B : Any, Z : Any> combineValues(
    first: LiveData<A>,
    second: NonNullLiveData<B>,
    combineFunction: (A?, B) -> Z
): NonNullLiveData<Z> {
    // The first value is computed right away from what the sources hold now, so combineFunction
    // runs once here. first.value may still be null, which is why the function takes A?.
    val combined = NonNullMediatorLiveData(combineFunction(first.value, second.value))
    // Each callback ignores the emitted value and recombines from the current values of both
    // sources, so the result is the same whichever source fired.
    combined.addLiveDataSource(first) { combined.setIfChanged(combineFunction(first.value, second.value)) }
    combined.addNonNullSource(second) { combined.setIfChanged(combineFunction(first.value, second.value)) }
    return combined
}

/**
 * Combines the current values of the given live data via a combine function. The result is
 * recalculated whenever any of the sources changes.
 */
fun <A : Any, B : Any, C : Any, Z : Any> combineValues(
    first: NonNullLiveData<A>,
    second: NonNullLiveData<B>,
    third: NonNullLiveData<C>,
    combineFunction: (A, B, C) -> Z
): NonNullLiveData<Z> {
    // All three sources are non-null, so the first value is computed immediately without waiting
    // for any emission.
    val combined = NonNullMediatorLiveData(combineFunction(first.value, second.value, third.value))
    combined.addNonNullSource(first) { combined.setIfChanged(combineFunction(first.value, second.value, third.value)) }
    combined.addNonNullSource(second) { combined.setIfChanged(combineFunction(first.value, second.value, third.value)) }
    combined.addNonNullSource(third) { combined.setIfChanged(combineFunction(first.value, second.value, third.value)) }
    return combined
}

/**
 * Combines the current values of the given live data via a combine function. The result is
 * recalculated whenever any of the sources changes.
 */
fun <A : Any, B : Any, Z : Any> combineValues(
    first: NonNullLiveData<A>,
    second: NonNullLiveData<B>,
    combineFunction: (A, B) -> Z
): NonNullLiveData<Z> {
    val combined = NonNullMediatorLiveData(combineFunction(first.value, second.value))
    combined.addNonNullSource(first) { combined.setIfChanged(combineFunction(first.value, second.value)) }
    combined.addNonNullSource(second) { combined.setIfChanged(combineFunction(first.value, second.value)) }
    return combined
}


/**
 * Update a new or existing ValueHolder instance with the passed in value.
 */
private fun <X> updateHolder(holder: ValueHolder<X>?, value: X): ValueHolder<X> {
    // A null holder means "not emitted yet", so a source that emits null still counts as emitted.
    // An existing holder is updated in place, and a new one is made only on the first emission.
    holder?.value = value
    return holder ?: ValueHolder(value)
}

/**
 * Combines values of the given live data to a pair of both. The result is only emitted once
 * both sources have emitted a value.
 */
fun <R, S> combineLatest(first: LiveData<R>, second: LiveData<S>): LiveData<Pair<R, S>> =
    combineLatest(first, second) { r, s -> Pair(r, s) }

/**
 * Combines values of the given live data via a combine function.
 * The latest value of each source is latched; the result is only emitted once every source
 * has emitted a value.
 * This method is based on the MediatorLiveData class.
 */
fun <R, S, T, U, V, W, Z> combineLatest(
    first: LiveData<R>,
    second: LiveData<S>,
    third: LiveData<T>,
    fourth: LiveData<U>,
    fifth: LiveData<V>,
    sixth: LiveData<W>,
    combineFunction: (R, S, T, U, V, W) -> Z
): LiveData<Z> {
    val finalLiveData = LiveDataFactory.newMediatorLiveData<Z>()
    // combine is declared before the holder variables, so it receives them as arguments instead of
    // capturing them.
    val combine = { firstEmit: ValueHolder<R>?, secondEmit: ValueHolder<S>?, thirdEmit: ValueHolder<T>?,
                    fourthEmit: ValueHolder<U>?, fifthEmit: ValueHolder<V>?, sixthEmit: ValueHolder<W>? ->
        if (firstEmit != null && secondEmit != null && thirdEmit != null &&
            fourthEmit != null && fifthEmit != null && sixthEmit != null
        ) {
            // This runs only once every holder is non-null. After that, any single emission
            // recomputes using the latched values of the other sources.
            val value = combineFunction(firstEmit.value, secondEmit.value, thirdEmit.value,
                fourthEmit.value, fifthEmit.value, sixthEmit.value)
            finalLiveData.value = value
        }
    }

    // null marks a source that has not emitted yet. The addSource callbacks capture these locals,
    // so each callback sees the latest holders of the other sources.
    var firstEmit: ValueHolder<R>? = null
    var secondEmit: ValueHolder<S>? = null
    var thirdEmit: ValueHolder<T>? = null
    var fourthEmit: ValueHolder<U>? = null
    var fifthEmit: ValueHolder<V>? = null
    var sixthEmit: ValueHolder<W>? = null

    // Each source only replaces its own holder, so the other latched values stay as they were.
    finalLiveData.addSource(first) { value ->
        firstEmit = updateHolder(firstEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit, sixthEmit)
    }

    finalLiveData.addSource(second) { value ->
        secondEmit = updateHolder(secondEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit, sixthEmit)
    }

    finalLiveData.addSource(third) { value ->
        thirdEmit = updateHolder(thirdEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit, sixthEmit)
    }

    finalLiveData.addSource(fourth) { value ->
        fourthEmit = updateHolder(fourthEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit, sixthEmit)
    }

    finalLiveData.addSource(fifth) { value ->
        fifthEmit = updateHolder(fifthEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit, sixthEmit)
    }

    finalLiveData.addSource(sixth) { value ->
        sixthEmit = updateHolder(sixthEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit, sixthEmit)
    }
    return finalLiveData
}

/**
 * Combines values of the given live data via a combine function.
 * The latest value of each source is latched; the result is only emitted once every source
 * has emitted a value.
 * This method is based on the MediatorLiveData class.
 */
fun <R, S, T, U, V, Z> combineLatest(
    first: LiveData<R>,
    second: LiveData<S>,
    third: LiveData<T>,
    fourth: LiveData<U>,
    fifth: LiveData<V>,
    combineFunction: (R, S, T, U, V) -> Z
): LiveData<Z> {
    val finalLiveData = LiveDataFactory.newMediatorLiveData<Z>()
    // Nothing is set on finalLiveData until all five sources have emitted at least once.
    val combine = { firstEmit: ValueHolder<R>?, secondEmit: ValueHolder<S>?, thirdEmit: ValueHolder<T>?,
                    fourthEmit: ValueHolder<U>?, fifthEmit: ValueHolder<V>? ->
        if (firstEmit != null && secondEmit != null && thirdEmit != null &&
            fourthEmit != null && fifthEmit != null
        ) {
            val value = combineFunction(firstEmit.value, secondEmit.value, thirdEmit.value,
                fourthEmit.value, fifthEmit.value
            )
            finalLiveData.value = value
        }
    }

    // null until the matching source emits. A null emitted by the source is stored in a holder, so
    // it does not reset this.
    var firstEmit: ValueHolder<R>? = null
    var secondEmit: ValueHolder<S>? = null
    var thirdEmit: ValueHolder<T>? = null
    var fourthEmit: ValueHolder<U>? = null
    var fifthEmit: ValueHolder<V>? = null

    finalLiveData.addSource(first) { value ->
        firstEmit = updateHolder(firstEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit)
    }

    finalLiveData.addSource(second) { value ->
        secondEmit = updateHolder(secondEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit)
    }

    finalLiveData.addSource(third) { value ->
        thirdEmit = updateHolder(thirdEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit)
    }

    finalLiveData.addSource(fourth) { value ->
        fourthEmit = updateHolder(fourthEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit)
    }

    finalLiveData.addSource(fifth) { value ->
        fifthEmit = updateHolder(fifthEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit, fifthEmit)
    }
    return finalLiveData
}

/**
 * Combines values of the given live data via a combine function.
 * The latest value of each source is latched; the result is only emitted once every source
 * has emitted a value.
 * This method is based on the MediatorLiveData class.
 */
fun <R, S, T, U, Z> combineLatest(
    first: LiveData<R>,
    second: LiveData<S>,
    third: LiveData<T>,
    fourth: LiveData<U>,
    combineFunction: (R, S, T, U) -> Z
): LiveData<Z> {
    val finalLiveData = LiveDataFactory.newMediatorLiveData<Z>()
    // Nothing is set on finalLiveData until all four sources have emitted at least once.
    val combine = { firstEmit: ValueHolder<R>?, secondEmit: ValueHolder<S>?, thirdEmit: ValueHolder<T>?,
                    fourthEmit: ValueHolder<U>? ->
        if (firstEmit != null && secondEmit != null && thirdEmit != null &&
            fourthEmit != null
        ) {
            val value = combineFunction(firstEmit.value, secondEmit.value, thirdEmit.value,
                fourthEmit.value
            )
            finalLiveData.value = value
        }
    }

    // null until the matching source emits. A null emitted by the source is stored in a holder, so
    // it does not reset this.
    var firstEmit: ValueHolder<R>? = null
    var secondEmit: ValueHolder<S>? = null
    var thirdEmit: ValueHolder<T>? = null
    var fourthEmit: ValueHolder<U>? = null

    finalLiveData.addSource(first) { value ->
        firstEmit = updateHolder(firstEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit)
    }

    finalLiveData.addSource(second) { value ->
        secondEmit = updateHolder(secondEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit)
    }

    finalLiveData.addSource(third) { value ->
        thirdEmit = updateHolder(thirdEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit)
    }

    finalLiveData.addSource(fourth) { value ->
        fourthEmit = updateHolder(fourthEmit, value)
        combine(firstEmit, secondEmit, thirdEmit, fourthEmit)
    }
    return finalLiveData
}

/**
 * Combines values of the given live data via a combine function.
 * The latest value of each source is latched; the result is only emitted once every source
 * has emitted a value.
 * This method is based on the MediatorLiveData class.
 */
fun <R, S, T, Z> combineLatest(
    first: LiveData<R>,
    second: LiveData<S>,
    third: LiveData<T>,
    combineFunction: (R, S, T) -> Z
): LiveData<Z> {
    val finalLiveData = LiveDataFactory.newMediatorLiveData<Z>()
    // Nothing is set on finalLiveData until all three sources have emitted at least once.
    val combine = { firstEmit: ValueHolder<R>?, secondEmit: ValueHolder<S>?, thirdEmit: ValueHolder<T>? ->
        if (firstEmit != null && secondEmit != null && thirdEmit != null) {
            val value = combineFunction(firstEmit.value, secondEmit.value, thirdEmit.value)
            finalLiveData.value = value
        }
    }

    // null until the matching source emits. A null emitted by the source is stored in a holder, so
    // it does not reset this.
    var firstEmit: ValueHolder<R>? = null
    var secondEmit: ValueHolder<S>? = null
    var thirdEmit: ValueHolder<T>? = null

    finalLiveData.addSource(first) { value ->
        firstEmit = updateHolder(firstEmit, value)
        combine(firstEmit, secondEmit, thirdEmit)
    }

    finalLiveData.addSource(second) { value ->
        secondEmit = updateHolder(secondEmit, value)
        combine(firstEmit, secondEmit, thirdEmit)
    }

    finalLiveData.addSource(third) { value ->
        thirdEmit = updateHolder(thirdEmit, value)
        combine(firstEmit, secondEmit, thirdEmit)
    }
    return finalLiveData
}

/**
 * Combines values of the given live data via a combine function.
 * The latest value of each source is latched; the result is only emitted once every source
 * has emitted a value.
 * This method is based on the MediatorLiveData class.
 */
fun <R, S, Z> combineLatest(
    first: LiveData<R>,
    second: LiveData<S>,
    combineFunction: (R, S) -> Z
): LiveData<Z> {
    val finalLiveData = LiveDataFactory.newMediatorLiveData<Z>()
    // If first emits 1, nothing is set yet. If second then emits 2, the result is
    // combineFunction(1, 2). If first later emits 5, the result is combineFunction(5, 2).
    val combine = { firstEmit: ValueHolder<R>?, secondEmit: ValueHolder<S>? ->
        if (firstEmit != null && secondEmit != null) {
            val value = combineFunction(firstEmit.value, secondEmit.value)
            finalLiveData.value = value
        }
    }

    // null until the matching source emits, and never reset to null afterwards.
    var firstEmit: ValueHolder<R>? = null
    var secondEmit: ValueHolder<S>? = null

    finalLiveData.addSource(first) { value ->
        firstEmit = updateHolder(firstEmit, value)
        combine(firstEmit, secondEmit)
    }

    finalLiveData.addSource(second) { value ->
        secondEmit = updateHolder(secondEmit, value)
        combine(firstEmit, secondEmit)
    }
    return finalLiveData
}
