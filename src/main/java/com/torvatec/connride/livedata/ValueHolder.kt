/*
 * Mutable box holding one value that can be read and reassigned.
 */
package com.torvatec.connride.livedata

internal class ValueHolder<T>(var value: T)
