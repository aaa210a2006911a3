/*
 * Shows a toast-like overlay inside the cradle layout that slides in from the right while fading
 * in, then hides itself after a delay. showToast always goes through hideToast first: any visible
 * toast slides out, and only in that animation's end action is the new text, colour, icon and
 * background applied and the slide-in started. The `showing` flag is the state shared between
 * these steps, and it decides whether hiding animates or runs its follow-up at once. showToastFor
 * keeps one pending auto-hide job on the main dispatcher, and replaces it on every new toast.
 */
package com.torvatec.connride.feature.cradle.ui.activity

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.torvatec.cnrd.feature.cradle.CradleColorRes
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.cnrd.feature.cradle.databinding.CradleLayoutBinding
import com.torvatec.connride.WelviTixApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CradleToastController(val binding: CradleLayoutBinding) {

    private val overlay: ConstraintLayout
        get() = binding.toastOverlay.rootLayout

    private val appContext: Context
        get() = WelviTixApplication.requireInstance().applicationContext

    /**
     * Set true when the slide-in starts and false when the slide-out starts, not when it ends, so
     * a second hide during a slide-out runs its end action straight away.
     */
    private var showing = false
    private var hideJob: Job? = null
    /**
     * Captured at construction so non-highlight toasts can restore the original colours after a
     * HIGHLIGHT toast has overridden them.
     */
    private val defaultTitleColors = binding.toastOverlay.titleView.textColors
    private val defaultSubtitleColors = binding.toastOverlay.subtitleView.textColors

    /**
     * Parks the overlay off-screen and hidden with a 1 ms animation; before layout the width is 0,
     * so only alpha and visibility change.
     */
    init {
        overlay.animate()
            .translationXBy(overlay.width.toFloat())
            .alpha(0f)
            .setDuration(1L)
            .withEndAction { overlay.visibility = View.GONE }.start()
    }

    /**
     * The message goes into the title view and the title into the subtitle view; a null duration
     * means 5000 ms, and a null background means the default tint colour.
     */
    fun showToast(message: String, title: String?, iconResId: Int?, durationMs: Long?, backgroundColorResId: Int?) {
        hideToast {
            applyIconTint(backgroundColorResId)
            binding.toastOverlay.titleView.text = message
            binding.toastOverlay.subtitleView.text = title.orEmpty()
            // HIGHLIGHT backgrounds get HIGHLIGHT_TEXT for both texts and the icon; every other
            // background restores the saved colours and clears the icon filter.
            if (backgroundColorResId == CradleColorRes.HIGHLIGHT) {
                binding.toastOverlay.subtitleView.setTextColor(appContext.getColor(CradleColorRes.HIGHLIGHT_TEXT))
                binding.toastOverlay.titleView.setTextColor(appContext.getColor(CradleColorRes.HIGHLIGHT_TEXT))
            } else {
                binding.toastOverlay.subtitleView.setTextColor(defaultSubtitleColors)
                binding.toastOverlay.titleView.setTextColor(defaultTitleColors)
            }
            if (iconResId != null) {
                binding.toastOverlay.iconView.setImageResource(iconResId)
                if (backgroundColorResId == CradleColorRes.HIGHLIGHT) {
                    binding.toastOverlay.iconView.setColorFilter(appContext.getColor(CradleColorRes.HIGHLIGHT_TEXT))
                } else {
                    binding.toastOverlay.iconView.clearColorFilter()
                }
                binding.toastOverlay.iconView.visibility = View.VISIBLE
            } else {
                binding.toastOverlay.iconView.visibility = View.GONE
            }
            showToastFor(durationMs)
        }
    }

    private fun hideToast(endAction: (() -> Unit)? = null) {
        if (!showing) {
            endAction?.invoke()
            return
        }
        animateOverlay(overlay, false, endAction)
        showing = false
    }

    /**
     * Tints the toast background drawable, not the icon; SRC_IN keeps the drawable's shape and
     * replaces its colour with the given resource or DEFAULT_ICON_TINT.
     */
    private fun applyIconTint(backgroundColorResId: Int?) {
        val color = backgroundColorResId ?: CradleColorRes.DEFAULT_ICON_TINT
        AppCompatResources.getDrawable(appContext, DrawableRes.TOAST_BACKGROUND)?.let { drawable ->
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)
            DrawableCompat.setTint(wrappedDrawable, appContext.getColor(color))
            binding.toastOverlay.rootLayout.background = wrappedDrawable
        }
    }

    /**
     * Showing jumps to one width to the right and slides to 0 over 200 ms; hiding moves a further
     * width relative to the current position, then sets GONE before calling endAction.
     */
    private fun animateOverlay(v: View, show: Boolean, endAction: (() -> Unit)? = null) {
        if (show) {
            v.translationX = v.width.toFloat()
            v.animate()
                .withStartAction { v.visibility = View.VISIBLE }
                .translationX(0f)
                .setDuration(200L)
                .alpha(1f)
                .withEndAction { endAction?.invoke() }
                .start()
        } else {
            v.animate()
                .translationXBy(v.width.toFloat())
                .setDuration(200L)
                .alpha(0f)
                .withEndAction {
                    v.visibility = View.GONE
                    endAction?.invoke()
                }
                .start()
        }
    }

    private fun showToastFor(durationMs: Long?) {
        animateOverlay(overlay, true)
        showing = true
        // Without this cancel, an older timer could hide a newer toast early: toast A shown at 0
        // ms for 5000 ms and toast B at 3000 ms would lose B at 5000 ms.
        hideJob?.cancel()
        hideJob = GlobalScope.launch(Dispatchers.Main) {
            delay(durationMs ?: 5000L)
            hideToast()
        }
    }
}
