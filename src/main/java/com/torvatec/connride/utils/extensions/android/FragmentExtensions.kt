package com.torvatec.connride.utils.extensions.android

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * An [IllegalArgumentException] is thrown if the argument is missing.
 *
 * @param key The key to look up in the arguments.
 * @return The long stored under the key.
 */
fun Fragment.getLongArgument(key: String): Long {
    // getLong yields 0 for an absent key, so a 0 counts only when containsKey confirms it was
    // stored. Null arguments also end in the exception below.
    val value = arguments?.getLong(key)?.takeIf {
        (it != 0L) || (arguments?.containsKey(key) != false)
    }

    return requireNotNull(value) { "Missing argument '$key' for Fragment $this." }
}

fun Fragment.requireTargetFragment(): Fragment {
    return requireNotNull(targetFragment) { "Fragment $this does not have a target." }
}

fun Fragment.startActivitySafely(intent: Intent) {
    // resolveActivity can only be used if a context has been available
    context?.run {
        // Starts nothing when no activity can handle the intent, just as when the fragment has no
        // context.
        if (intent.resolveActivity(packageManager) != null) {
            this@startActivitySafely.startActivity(intent)
        }
    }
}

/** The owner of the view models this fragment shares: its target fragment, else itself. */
fun Fragment.viewModelStoreOwner(): androidx.lifecycle.ViewModelStoreOwner = targetFragment ?: this
