/*
 * Applies shared visual settings to views: WebView font sizes from resources, an endless spin
 * animation, and card elevation and transparency for a raised or resting state.
 */
package com.torvatec.connride.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.webkit.WebView
import androidx.cardview.widget.CardView
import com.torvatec.connride.DimenIds
import com.torvatec.connride.FractionIds
import com.torvatec.connride.IntegerRes

object ViewHelper {
    fun applyFontSizes(webView: WebView) {
        val context = webView.context
        webView.settings.defaultFontSize = context.resources.getInteger(IntegerRes.webViewDefaultFontSize)
        webView.settings.defaultFixedFontSize = context.resources.getInteger(IntegerRes.webViewDefaultFixedFontSize)
        // Text zoom is set to 100 percent so that the font sizes from the resources are shown
        // unscaled.
        webView.settings.textZoom = 100
    }

    fun createRotationAnimator(viewToRotate: View): ValueAnimator {
        return ObjectAnimator.ofFloat(viewToRotate, "rotation", 0f, 360f).apply {
            duration = 1500L
            // A null interpolator makes ValueAnimator run linearly, so the spin keeps a constant
            // speed of one turn every 1.5 s across repeats. The animator is returned unstarted.
            interpolator = null
            repeatCount = ValueAnimator.INFINITE
        }
    }

    fun applyElevation(view: View?, elevate: Boolean) {
        view ?: return
        if (view is CardView) {
            val elevation = view.resources.getDimension(
                if (elevate) DimenIds.cardElevationElevated else DimenIds.cardElevationDefault
            )
            view.setCardElevation(elevation)
        }

        // The alpha is applied to every non-null view, not only to CardViews. Using a base of 1
        // for both arguments returns the fraction resource unchanged.
        view.alpha = view.resources.getFraction(if (elevate) FractionIds.cardAlphaElevated else FractionIds.cardAlphaDefault, 1, 1)
    }
}
