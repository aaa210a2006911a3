package com.torvatec.connride.prefs

import kotlin.reflect.KProperty

/**
 * A property delegate that implements a unique type of preference.
 */
interface PreferenceDelegate<T> {
    /**
     * Lets a stored preference back a Kotlin property declared with `by`.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
}
