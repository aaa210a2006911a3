/*
 * Wraps an inflated layout holding an up icon, a Material slider and a down icon in a vertically
 * centred column. progress reads and writes the slider's value directly, and
 * onProgressBarChangedListener forwards the slider's change callbacks. Both icons can be set
 * through XML attributes, and an icon view is hidden whenever it holds no drawable.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.torvatec.cnrd.feature.cradle.BikeInfoDeAccelerationStyleable
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds
import com.torvatec.cnrd.feature.cradle.R
import com.google.android.material.slider.Slider

class VerticalProgressBar : LinearLayout {

    private val iconUpView: ImageView
    private val iconDownView: ImageView
    private val slider: Slider

    /**
     * Reads from and writes to the image view itself, so no separate state is kept; a null
     * drawable also collapses the view with GONE.
     */
    private var iconUp: Drawable?
        get() = iconUpView.drawable
        set(icon) {
            iconUpView.setImageDrawable(icon)
            iconUpView.visibility = if (icon != null) View.VISIBLE else View.GONE
        }

    private var iconDown: Drawable?
        get() = iconDownView.drawable
        set(icon) {
            iconDownView.setImageDrawable(icon)
            iconDownView.visibility = if (icon != null) View.VISIBLE else View.GONE
        }

    var progress: Float
        get() = slider.value
        set(progress) {
            slider.value = progress
            invalidate()
        }

    var onProgressBarChangedListener: Slider.OnChangeListener? = null
        set(listener) {
            // Each assignment replaces the listener previously registered with the slider.
            field?.let { slider.removeOnChangeListener(it) }
            field = listener
            listener?.let { slider.addOnChangeListener(it) }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(CradleLayoutIds.verticalProgressBar, this, true)

        // Each view must exist in the inflated layout; a missing one fails here with a
        // NullPointerException.
        iconUpView = findViewById(R.id.progress_icon_up)!!
        iconDownView = findViewById(R.id.progress_icon_down)!!
        slider = findViewById(R.id.progress_bar)!!

        val typedArray = context.obtainStyledAttributes(attrs, BikeInfoDeAccelerationStyleable.VerticalProgressBar)
        // Without the attribute, the drawable already set in the layout is kept, but it still goes
        // through the setter, so an icon view with no drawable is hidden.
        iconUp = typedArray.getDrawable(BikeInfoDeAccelerationStyleable.VerticalProgressBar_iconUp) ?: iconUp
        iconDown = typedArray.getDrawable(BikeInfoDeAccelerationStyleable.VerticalProgressBar_iconDown) ?: iconDown
        // The typed array must be recycled after the last read from it.
        typedArray.recycle()
    }

}
