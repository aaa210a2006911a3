/*
 * A closed choice between an activity and a fragment as the host of a request, matched
 * exhaustively by PermissionRequest.
 */
package com.torvatec.connride.utils.permissions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

sealed class PermissionTarget {
    data class ActivityTarget(val activity: AppCompatActivity) : PermissionTarget() {
        override fun toString() = "Activity(activity=$activity)"
    }

    data class FragmentTarget(val fragment: Fragment) : PermissionTarget() {
        override fun toString() = "Fragment(fragment=$fragment)"
    }
}
