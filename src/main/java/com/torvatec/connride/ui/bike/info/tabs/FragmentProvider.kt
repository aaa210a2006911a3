/*
 * Wraps a fragment as a function that always returns it.
 */
package com.torvatec.connride.ui.bike.info.tabs

import androidx.fragment.app.Fragment

internal class FragmentProvider( private val fragment: Fragment ) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
