/*
 * Shows route-calculation progress as a map overlay and lets the first input cancel it. Subclasses
 * supply the image, the progress bar and two text views. updateState maps each
 * AlternativeRouteState to the popup look, the texts, the progress and the visibility. Started and
 * Progress show the view. NoRouteFound and Failed switch to the error look with an error text. Any
 * other state, including null, hides the view.
 */
package com.torvatec.connride.mona.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.domain.navigation.alternative.RouteCalculationType
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.settings.toStringResource
import com.torvatec.connride.utils.extensions.view.isVisible

/**
 * This view is responsible to present a UI to inform the rider about that a route is currently being calculated.
 */
abstract class RouteCalculationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : BaseMapOverlayView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null means there is no cancel action, and the value is replaced through
     * setOnCancelClickCallback.
     */
    protected var onCancelClick: (() -> Unit)? = null
    protected abstract val popupImageView: ImageView
    protected abstract val calculationProgressBar: ProgressBar
    protected abstract val calculationStatusTextView: TextView
    protected abstract val calculationRouteOptionsTextView: TextView

    /**
     * Only alternative-route calculations get their own title, and every other type shares the
     * regular title.
     */
    private fun getCalculationTitle(type: RouteCalculationType): String =
            context.getString(if (type == RouteCalculationType.ALTERNATIVE_ROUTE) MonaStringIds.alternativeRouteCalculatingTitle else MonaStringIds.routeCalculatingTitle)

    private fun setCalculationStatusText(status: String) {
        calculationStatusTextView.text = status
    }

    private fun setPopupState(isError: Boolean) {
        popupImageView.setImageResource(if (isError) MonaDrawables.popupError else MonaDrawables.popupRoute)
        // In the error look the progress bar and the options text are hidden, and otherwise both
        // are visible.
        calculationProgressBar.visibility = if (isError) View.GONE else View.VISIBLE
        calculationRouteOptionsTextView.visibility = if (isError) View.GONE else View.VISIBLE
    }

    private fun setProgress(newProgress: Int) {
        calculationProgressBar.progress = newProgress
    }

    private fun setRouteOptimization(routeOptimization: RouteCalculationOptions.RouteOptimization?) {
        // A null optimization clears the options text instead of hiding it.
        val optimizationText = if (routeOptimization == null) {
            ""
        } else {
            context.getString(routeOptimization.toStringResource())
        }
        calculationRouteOptionsTextView.text = optimizationText
    }

    fun setOnCancelClickCallback(callback: (() -> Unit)?) {
        onCancelClick = callback
    }

    /**
     * The first input (the right key's release) fires onCancelClick while the view shows. Visibility is checked again
     * afterwards, so a callback that hides the view makes this return false.
     */
    override fun consumeFirstInput(): Boolean {
        if (isVisible) {
            onCancelClick?.invoke()
        }
        return isVisible
    }

    open fun updateState(state: AlternativeRouteState?) {
        // isSuccess is true only for NoRouteFound, and together with Failed it selects the error
        // look.
        val isSuccess = state is AlternativeRouteState.NoRouteFound
        // The look is set before branching for every state, so even a state that hides the view
        // resets it to the non-error look.
        setPopupState(isSuccess || state is AlternativeRouteState.Failed)
        when {
            state is AlternativeRouteState.Started -> {
                // Progress restarts at 0 for each new calculation.
                setProgress(0)
                setCalculationStatusText(getCalculationTitle(state.calculationType))
                show()
            }
            state is AlternativeRouteState.Progress -> {
                // A Progress state shows the view even if no Started state was received.
                if (!isVisible) {
                    show()
                }
                setCalculationStatusText(getCalculationTitle(state.calculationType))
                setProgress(state.currentProgress)
                setRouteOptimization(state.routeCalculationSetting)
            }
            // Error states do not call show, so an error that arrives while the view is hidden
            // stays hidden.
            isSuccess || state is AlternativeRouteState.Failed -> setCalculationStatusText(context.getString(MonaStringIds.calculatingError))
            else -> hide()
        }
    }
}
