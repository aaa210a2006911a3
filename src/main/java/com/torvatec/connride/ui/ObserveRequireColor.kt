package com.torvatec.connride.ui

/**
 * Reacts to a change of the require-color state of [MainActivity].
 *
 * @param activity the activity to notify.
 */
internal fun observeRequireColor(activity: MainActivity) {
    // Only forwards to the activity; no state is read here.
    activity.onRequireColorChanged()
}
