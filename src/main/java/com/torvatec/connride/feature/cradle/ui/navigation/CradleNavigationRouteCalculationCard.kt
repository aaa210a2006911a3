/*
 * Shows the route-calculation card while route planning runs and hides it afterwards, driven by
 * `RoutePlanningUseCase.progressLiveData`. Progress updates cancel any pending hide, slide the
 * card in and show the percentage. A finished calculation shows an error message if there is one,
 * then a coroutine on the main thread slides the card out after a delay. `cardVisible` guards both
 * slide directions so each animation runs only on a real change. Nothing happens until
 * `observeRouteProgress` is called.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import android.view.View
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleProgressBinding
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.view.slideVertically
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent
import java.util.logging.Logger

@ExperimentalUnsignedTypes
class CradleNavigationRouteCalculationCard(private val fragment: CradleNavigationFragment) {

    private val overlay: CradleProgressBinding
        get() = fragment.binding.routeCalculationOverlay

    private val routePlanningUseCase: RoutePlanningUseCase by KoinJavaComponent.inject(RoutePlanningUseCase::class.java)

    /**
     * Starts as true, so the first hide slides the card out even if it was never shown by
     * `showCard`.
     */
    private var cardVisible = true

    private var hideJob: Job? = null

    private fun hideCardIfShown() {
        if (!cardVisible) {
            return
        }

        with(overlay.root) {
            slideVertically(false)
        }

        cardVisible = false
    }

    private fun showCard() {
        if (cardVisible) {
            return
        }

        with(overlay.root) {
            slideVertically(true)
        }

        cardVisible = true
    }

    private val routeProgressObserver = Observer<RoutePlanningUseCase.RoutePlanningProgress> {
        Logger.getLogger("CradleNavigationRouteCalculationCard").info("### isInProgress=${it.isInProgress} progress=${it.progress} error=${it.error}")

        if (it.isInProgress) {
            // Stops a hide scheduled by an earlier finished calculation from removing the card
            // during this one.
            hideJob?.cancel()
            showCard()

            with(overlay) {
                progressText.text = fragment.getString(R.string.route_calculation_in_progress)

                progressBar.apply {
                    visibility = View.VISIBLE
                    progress = it.progress
                }
            }
        } else {
            if (it.error != null) {
                // Missing maps get their own message; any other error gets the generic failure
                // text.
                val error = when (it.error) {
                    RoutePlanningUseCase.RouteCalculationError.MISSING_MAPS -> R.string.route_calculation_missing_maps
                    else -> R.string.route_calculation_failed
                }

                with(overlay) {
                    progressText.text = fragment.getString(error)
                    progressBar.visibility = View.GONE
                }
            }

            // Errors stay visible a little longer before the card is hidden
            hideJob = GlobalScope.launch(Dispatchers.Main) {
                // Success hides after 1.5 seconds and errors after 2 seconds.
                delay(if (it.error == null) 1500L else 2000L)
                // The coroutine runs on `GlobalScope` and can outlive the fragment's view, so it
                // skips hiding when there is no view.
                if (fragment.view != null) {
                    hideCardIfShown()
                }
            }
        }
    }

    fun observeRouteProgress() {
        // Bound to the fragment's lifecycle, not to its view lifecycle.
        routePlanningUseCase.progressLiveData.observe(fragment, routeProgressObserver)
    }

    /**
     * Does not cancel a pending `hideJob`; if it runs later, it finds the card already hidden and
     * does nothing.
     */
    fun hide() {
        hideCardIfShown()
    }

}
