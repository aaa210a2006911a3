/*
 * Holds an optional icon and a highlight flag, both off by default.
 */
package com.torvatec.connride.ui.activity

data class DayViewProperties(val icon: Int? = null, val highlighted: Boolean = false)
