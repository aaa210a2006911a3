/*
 * Binding helpers that choose an ImageView's picture from state: one maps a projection state to a
 * drawable, looping an animation while connecting, and one picks a maneuver icon from the guidance
 * state.
 */
package com.torvatec.connride.mona.ui.bindings

import WelviTix.GuidingStep
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.mona.projection.ProjectionState
import com.torvatec.connride.mona.util.ManeuverIcons
import com.torvatec.connride.navigation.model.Maneuver

fun ImageView.setProjectionImage(projectionState: ProjectionState?) {
    // The when has no else branch, so a new ProjectionState subtype needs its own branch here; a
    // null state clears the image.
    val drawable: Drawable? = when (projectionState) {
        is ProjectionState.Connecting -> {
            (ResourcesCompat.getDrawable(resources, MonaDrawables.projectionConnectingAnimation, context.theme)
                    as? AnimatedVectorDrawable)?.apply {
                // Reached only when the resource is an AnimatedVectorDrawable; otherwise the safe
                // cast gives null and the image is cleared.
                registerAnimationCallback(object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        // restart the animation so that it keeps looping
                        post { start() }
                    }
                })
                start()
            }
        }
        is ProjectionState.Disconnected -> ContextCompat.getDrawable(context, MonaDrawables.projectionDisconnected)
        is ProjectionState.Connected -> ContextCompat.getDrawable(context, MonaDrawables.projectionConnected)
        is ProjectionState.Error -> ContextCompat.getDrawable(context, MonaDrawables.projectionError)
        is ProjectionState.Paused -> ContextCompat.getDrawable(context, MonaDrawables.projectionPaused)
        null -> null
    }
    setImageDrawable(drawable)
}

fun ImageView.setManeuverImage(guidingState: GuidingInfo.GuidingState?) {
    val maneuver = guidingState?.currentManeuver

    // No state or zero total maneuvers shows the depart icon without a driving side; in the
    // lifesign phase a straight icon uses the current maneuver's side, and later steps use the
    // current maneuver's own icon.
    if (guidingState == null || guidingState.totalManeuvers == 0) {
        setImageResource(ManeuverIcons.getTrafficIcon(Maneuver.Action.DEPART, null))
    } else if (guidingState.guidingStep == GuidingStep.GS0_LifesignPhase) {
        setImageResource(
            ManeuverIcons.getTrafficIcon(Maneuver.Action.STRAIGHT, maneuver?.drivingSide)
        )
    } else {
        setImageResource(ManeuverIcons.getTrafficIconForManeuver(maneuver))
    }

}
