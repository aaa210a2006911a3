/*
 * Sets projection status text by formatting the matching string resource with value for
 * connecting, disconnected and connected; any other state, including null, gives empty text.
 */
package com.torvatec.connride.mona.ui.bindings

import android.widget.TextView
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.projection.ProjectionState

fun TextView.setProjectionText(projectionState: ProjectionState?, value: String?) {
    text = when (projectionState) {
        is ProjectionState.Connecting -> resources.getString(MonaStringIds.projectionConnecting, value)
        is ProjectionState.Disconnected -> resources.getString(MonaStringIds.projectionDisconnected, value)
        is ProjectionState.Connected -> resources.getString(MonaStringIds.projectionConnected, value)
        else -> ""
    }
}
