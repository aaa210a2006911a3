/*
 * Contract for anything that accepts a single nullable value of T.
 */
package com.torvatec.connride.ui.binding

interface ValueConsumer<T> {
    fun accept(value: T?)
}
