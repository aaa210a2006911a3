/*
 * Defines a single-method callback, usable as a lambda, that linkifyPlaceholder runs when its link
 * is tapped.
 */
package com.torvatec.connride.feature.dirc.utils

fun interface PlaceholderClickListener {
    fun onClick()
}
