package com.torvatec.connride.utils.extensions.android

import androidx.fragment.app.FragmentManager

fun FragmentManager.hasVisibleFragment(tag: String): Boolean {
    // False when no fragment carries the tag.
    return findFragmentByTag(tag)?.isVisible ?: false
}
