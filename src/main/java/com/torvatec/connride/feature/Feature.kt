/*
 * A feature has a label, an optional settings fragment and lifecycle hooks that do nothing by
 * default.
 */
package com.torvatec.connride.feature

import com.torvatec.connride.ui.tabfragment.TabChildFragment

interface Feature {

    val label: String

    fun newSettingsFragment(): TabChildFragment? = null

    fun onCreate() {}

    fun onStart(appStart: Boolean) {}

    fun onStop() {}
}
