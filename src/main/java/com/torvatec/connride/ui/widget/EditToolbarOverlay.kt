/*
 * Overlays an edit toolbar that fades in while sliding down from one toolbar height above its
 * place, and fades out while sliding back up when the toolbar confirms or cancels. prepareShow
 * hides the overlay and posts the show animation, whose end listener focuses the toolbar and shows
 * the keyboard. Dismissal runs the reverse animation. Its end listener sets the overlay GONE and
 * then calls the stored confirm or cancel listener, while a separate delayed post hides the
 * keyboard after the same duration.
 */
package com.torvatec.connride.ui.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.torvatec.connride.databinding.EditToolbarBinding
import com.torvatec.connride.utils.KeyboardUtils

/**
 * Overlay hosting an edit toolbar that slides in from the top.
 */
class EditToolbarOverlay @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr)
{
    val binding: EditToolbarBinding

    private var confirmListener: ((String) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * The platform's short animation time, used for both directions and for the keyboard delay.
     */
    private val animDuration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    init {
        binding = EditToolbarBinding.inflate(LayoutInflater.from(context), this, true)

        // Consume all taps so they don't reach the views below
        isClickable = true
        isFocusable = true

        // Register the toolbar callbacks even without listeners
        setOnConfirmListener(null)
        setOnCancelListener(null)
    }

    /**
     * The stored listener is read only when the hide animation ends, so a listener replaced during
     * the animation is the one called.
     */
    private fun confirm(input: String)
    {
        dismiss {
            confirmListener?.invoke(input)
        }
    }

    fun cancel()
    {
        dismiss {
            cancelListener?.invoke()
        }
    }

    private fun dismiss(callback: (() -> Unit)?)
    {
        // Hide the keyboard once the animation has finished
        postDelayed({ hideAfterDelay() }, animDuration)
        animateOut(callback)
    }

    private fun hideAfterDelay()
    {
        // Make sure to also hide keyboard
        KeyboardUtils.hideKeyboard(this)
    }

    private fun animateOut(callback: (() -> Unit)?)
    {
        val fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val editToolbarView = binding.editToolbar
        // The slide distance is the toolbar's height at dismissal: a 56 px toolbar ends at
        // translationY -56.
        val moveAnim = ObjectAnimator.ofFloat(editToolbarView, "translationY", 0f, -editToolbarView.height.toFloat())
        val slideSet = AnimatorSet()

        slideSet.play(fadeAnim).with(moveAnim)
        slideSet.duration = animDuration
        slideSet.addListener(HideAnimatorListener(slideSet, this, callback))
        slideSet.start()
    }

    fun prepareShow()
    {
        // INVISIBLE rather than GONE keeps the overlay in layout, so by the time the posted
        // animation runs the toolbar has a measured height for its slide.
        visibility = View.INVISIBLE

        post { runShowAnimation() }
    }

    private fun runShowAnimation()
    {
        animateIn()
    }

    private fun animateIn()
    {
        visibility = View.VISIBLE

        // Set a fade in to animate
        val fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)

        // set the vertical slide to animate
        val editToolbarView = binding.editToolbar
        val moveAnim = ObjectAnimator.ofFloat(editToolbarView, "translationY", -editToolbarView.height.toFloat(), 0f)
        val slideSet = AnimatorSet()

        // Play two in parallel
        slideSet.play(fadeAnim).with(moveAnim)
        slideSet.duration = animDuration
        slideSet.addListener(ShowAnimatorListener(slideSet, this))
        slideSet.start()
    }

    fun setOnCancelListener(listener: (() -> Unit)?)
    {
        this.cancelListener = listener

        // The toolbar callback always goes through cancel, so every cancel dismisses the overlay
        // whether or not a listener is stored.
        binding.editToolbar.setOnCancelListener {
            cancel()
            false
        }
    }

    fun setOnConfirmListener(listener: ((String) -> Unit)?)
    {
        this.confirmListener = listener

        binding.editToolbar.setOnConfirmListener {
            confirm(it)
            false
        }
    }

    fun setTitle(title: String?) {
        binding.editToolbar.setValue(title)
    }
}
