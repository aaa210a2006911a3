/*
 * A full-screen overlay that loops a loading animation with a message and an optional close
 * button, then either fades out or plays a failure animation before fading. Callers use show and
 * hide, or setVisibility, which maps VISIBLE to show and GONE to hide. Both drawables are reused
 * across runs, so each phase clears stale animation callbacks first. Fades set visibility through
 * applyVisibility without animation so they do not re-enter show or hide.
 */
package com.torvatec.connride.ui.widget.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

class LoadingWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These views are looked up lazily, so only after init has inflated the layout.
     */
    private val toolbar: CenteredToolbar by lazy { requireViewById(ResIdTable.loadingToolbar) }
    private val loadingText: TextView by lazy { requireViewById(ResIdTable.loadingText) }
    private val loadingSpinner: ImageView by lazy { requireViewById(ResIdTable.loadingSpinner) }

    /**
     * Set by show and run when the toolbar's home item is tapped.
     */
    private var navigationAction: (() -> Unit)? = null

    private val loadingDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.animLoading, context.theme) as AnimatedVectorDrawable
    private val failureDrawable = ResourcesCompat.getDrawable(resources, DrawableRes.animFailure, context.theme) as AnimatedVectorDrawable

    init {
        View.inflate(context, LayoutIds.loadingWidget, this)

        orientation = LinearLayout.VERTICAL

        // Prevent all events and touches going out of our bounds
        isClickable = true
        isFocusable = true

        this.setBackgroundColor(ContextCompat.getColor(context, ColorRes.backgroundColor))

        // Wire the user interaction from the toolbar
        toolbar.setToolbarListener { itemId ->
            if (itemId == android.R.id.home) {
                // Runs the action and reports the click as handled only when an action is set.
                navigationAction?.invoke()
                navigationAction != null
            } else {
                false
            }
        }
    }

    // Fade the LoadingWidget in
    private fun fadeIn() {
        alpha = 0f
        applyVisibility(visibility = View.VISIBLE, animated = false)
        // Clearing the listener stops an earlier fade-out listener from setting GONE when this
        // fade-in ends.
        animate().alpha(1f).setDuration(500).setListener(null).start()
    }

    // Fade the LoadingWidget out and set it as GONE when it's no longer visible
    private fun fadeOutAndHide() {
        animate().alpha(0f).setDuration(1000).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                applyVisibility(visibility = View.GONE, animated = false)
            }
        }).start()
    }

    // Restart the spinner every time its animation ends
    private fun keepSpinning() {
        loadingSpinner.startAnimatedDrawable()

        // resetToLoading cleared the callbacks just before this, so this is the only one, and hide
        // removes it to end the loop.
        loadingDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // The restart is posted to the main looper so it runs after this end callback
                // returns.
                Handler(Looper.getMainLooper()).post { loadingSpinner.startAnimatedDrawable() }
            }
        })
    }

    private fun resetToLoading() {
        // Clean up any animation callbacks and reset to loading
        loadingDrawable.clearAnimationCallbacks()
        // Drops pending hide or failure handlers so an earlier hide cannot turn a new show into a
        // failure sequence.
        failureDrawable.clearAnimationCallbacks()

        loadingSpinner.setImageDrawable(loadingDrawable)
        loadingText.setText(StringResources.loadingMessage)
    }

    private fun ImageView.startAnimatedDrawable() {
        (drawable as? AnimatedVectorDrawable)?.takeIf { !it.isRunning }?.start()
    }

    private fun showFailure(onFailed: (() -> Unit)?) {
        loadingText.setText(StringResources.failureMessage)
        loadingSpinner.setImageDrawable(failureDrawable)
        loadingSpinner.startAnimatedDrawable()

        failureDrawable.clearAnimationCallbacks()
        failureDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                failureDrawable.clearAnimationCallbacks()
                fadeOutAndHide()
                // onFailed runs as the fade-out starts, not after the view is gone.
                onFailed?.invoke()
            }
        })
    }

    // Let a running spin finish before switching to the final animation; hide at once otherwise
    fun hide(onHidden: (() -> Unit)? = null) {
        loadingDrawable.clearAnimationCallbacks()
        // Replaces the spin-restart callback, so the current spin ends the loop and hands over to
        // showFailure, which later fades out and calls onHidden.
        loadingDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                loadingDrawable.clearAnimationCallbacks()
                showFailure(onFailed = onHidden)
            }
        })

        // With no spin running, the end callback would never fire, so the widget fades out and
        // onHidden is called right away.
        if (!loadingDrawable.isRunning) {
            fadeOutAndHide()
            onHidden?.invoke()
        }
    }

    override fun setVisibility(visibility: Int) {
        applyVisibility(visibility = visibility, animated = true)
    }

    fun applyVisibility(visibility: Int, animated: Boolean) {
        if (animated) {
            when (visibility) {
                View.VISIBLE -> show()
                // INVISIBLE and other values are ignored on this path.
                View.GONE -> hide()
            }
        } else {
            super.setVisibility(visibility)
        }
    }

    /**
     * Passing null hides the toolbar's navigation icon and disables its home action.
     */
    fun show(navigationAction: (() -> Unit)? = null) {
        this.navigationAction = navigationAction

        toolbar.setNavigationIconType(
            if (navigationAction == null) {
                BaseCenteredToolbar.NavigationIconType.NONE
            } else {
                BaseCenteredToolbar.NavigationIconType.CLOSE
            }
        )

        // Order matters: reset clears old callbacks before keepSpinning registers the restart loop
        // and fadeIn makes the view visible.
        resetToLoading()
        keepSpinning()
        fadeIn()
    }
}
