/*
 * An image view that, once inflated, installs an animated drawable and plays it in an endless loop
 * by restarting it each time an animation ends.
 */
package com.torvatec.connride.ui.progress

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ui.binding.setAnimatedDrawable

class LoadingSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Clearing old callbacks first keeps repeated calls from stacking restart listeners. Returns
     * null without starting anything when the current drawable is not an AnimatedVectorDrawable.
     */
    private fun startLoadingAnimation(): AnimatedVectorDrawable? =
        getLoadingDrawable()?.let { drawable ->
            drawable.clearAnimationCallbacks()
            drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                override fun onAnimationEnd(currentDrawable: Drawable?) {
                    super.onAnimationEnd(getDrawable())
                    drawable.start()
                }
            })
            drawable.start()
            drawable
        }

    private fun getLoadingDrawable(): AnimatedVectorDrawable? = drawable as? AnimatedVectorDrawable

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Must come before startLoadingAnimation, which works on whatever drawable the view holds
        // at that moment.
        setAnimatedDrawable(this, DrawableRes.loading_spinner)

        startLoadingAnimation()
    }
}
