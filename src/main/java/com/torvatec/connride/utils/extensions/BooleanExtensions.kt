/*
 * Returns the nullable Boolean's value, or the given default when it is null.
 */
package com.torvatec.connride.utils.extensions

@Suppress("NOTHING_TO_INLINE")
inline fun Boolean?.orDefault(default: Boolean): Boolean = this ?: default
