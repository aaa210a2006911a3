package com.torvatec.connride.utils.extensions.android

import androidx.fragment.app.FragmentManager

fun FragmentManager.hasVisibleFragment(tag: String): Boolean {
    // False when no fragment carries the tag.
    return findFragmentByTag(tag)?.isVisible ?: false
}

/**
 * Whether the fragment with [tag] is resumed, or added and not being removed, so that it is about
 * to resume.
 */
fun FragmentManager.isFragmentResumedOrResuming(tag: String): Boolean =
    findFragmentByTag(tag)?.let { it.isResumed || it.isAdded && !it.isRemoving } ?: false

/** [hasVisibleFragment] under the object name its callers use. */
object FragmentManagerExtensions {
    @JvmStatic
    fun hasVisibleFragment(fragmentManager: FragmentManager, tag: String): Boolean = fragmentManager.hasVisibleFragment(tag)
}
