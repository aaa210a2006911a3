/*
 * Builds a card-style button from an inflated layout, reading its text, caret visibility, logout
 * style and optional images from XML attributes. Touching the card switches between a normal and a
 * pressed look. The constructor calls initViews, which inflates the layout, finds the child views,
 * reads the attributes, wires the listeners and finally calls updateViews to apply the text, caret
 * visibility and normal style. The _isLogoutStyle flag picks which of two color and image sets
 * both style methods use, while the caret tint is accent in normal style and white in pressed
 * style regardless of that flag.
 */
package com.torvatec.connride.ui.widget

import a.f.e.a_2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.ImageViewCompat

import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.Styleable

class ServiceButton : LinearLayout {

    lateinit var cardView: CardView
    lateinit var caretImage: ImageView
    lateinit var imageView: ImageView
    lateinit var textView: TextView
    /**
     * Set from attributes in initViews; updateViews pushes _text and _isCaretVisible into the
     * views, and _isLogoutStyle is read each time a style is applied.
     */
    var _isCaretVisible: Boolean = false
    var _isLogoutStyle: Boolean = false
    var _text: String? = null

    var accentColor: Int = context.getColor(ColorRes.accent_color)
    var whiteColor: Int = context.getColor(ColorRes.white)

    /**
     * Property initializers run before the constructor body, so these defaults exist when
     * initViews may replace imageNormal and imagePressed from attributes; the logout set is never
     * read from attributes.
     */
    var imageNormal: Drawable? = a_2.e(context, DrawableRes.service_button_image_normal)
    var imagePressed: Drawable? = a_2.e(context, DrawableRes.service_button_image_pressed)
    var backgroundNormal: Int = context.getColor(ColorRes.service_button_background_normal)
    var backgroundPressed: Int = context.getColor(ColorRes.service_button_background_pressed)
    var textColorNormal: Int = context.getColor(ColorRes.service_button_text_normal)
    var textColorPressed: Int = context.getColor(ColorRes.service_button_text_pressed)

    var imageNormalLogout: Drawable? = a_2.e(context, DrawableRes.service_button_image_pressed)
    var imagePressedLogout: Drawable? = a_2.e(context, DrawableRes.service_button_image_pressed)
    var backgroundNormalLogout: Int = context.getColor(ColorRes.service_button_background_normal_logout)
    var backgroundPressedLogout: Int = context.getColor(ColorRes.service_button_background_pressed_logout)
    var textColorNormalLogout: Int = context.getColor(ColorRes.service_button_text_normal_logout)
    var textColorPressedLogout: Int = context.getColor(ColorRes.service_button_text_pressed_logout)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    private fun applyNormalStyle() {
        if (_isLogoutStyle) {
            cardView.setCardBackgroundColor(backgroundNormalLogout)
            textView.setTextColor(textColorNormalLogout)
            imageView.setImageDrawable(imageNormalLogout)
        } else {
            cardView.setCardBackgroundColor(backgroundNormal)
            textView.setTextColor(textColorNormal)
            imageView.setImageDrawable(imageNormal)
        }
        // The caret tint is the same in both the regular and the logout style.
        ImageViewCompat.setImageTintList(caretImage, ColorStateList.valueOf(accentColor))
    }

    private fun applyPressedStyle() {
        if (_isLogoutStyle) {
            cardView.setCardBackgroundColor(backgroundPressedLogout)
            textView.setTextColor(textColorPressedLogout)
            imageView.setImageDrawable(imagePressedLogout)
        } else {
            cardView.setCardBackgroundColor(backgroundPressed)
            textView.setTextColor(textColorPressed)
            imageView.setImageDrawable(imagePressed)
        }
        ImageViewCompat.setImageTintList(caretImage, ColorStateList.valueOf(whiteColor))
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews(context: Context, attrs: AttributeSet?) {
        // Inflates into this layout so the lookups below find the children; every lateinit view
        // must be assigned before any style method runs.
        View.inflate(context, LayoutIds.view_service_button, this)

        textView = findViewById(ResIdTable.service_button_text)
        imageView = findViewById(ResIdTable.service_button_image)
        caretImage = findViewById(ResIdTable.service_button_caret)
        cardView = findViewById(ResIdTable.service_button)

        // Missing attributes fall back to null text, false flags and the default images.
        val typedArray = context.theme.obtainStyledAttributes(attrs, Styleable.ServiceButton, 0, 0)
        try {
            _text = typedArray.getString(Styleable.ServiceButton_text)
            _isCaretVisible = typedArray.getBoolean(Styleable.ServiceButton_isCaretVisible, false)
            _isLogoutStyle = typedArray.getBoolean(Styleable.ServiceButton_isLogoutStyle, false)

            val normalDrawable = typedArray.getDrawable(Styleable.ServiceButton_imageNormal)
            if (normalDrawable != null) imageNormal = normalDrawable

            val pressedDrawable = typedArray.getDrawable(Styleable.ServiceButton_imagePressed)
            if (pressedDrawable != null) imagePressed = pressedDrawable

        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }

        // Clicks on the inner card are forwarded to this view's own click listener, so callers
        // attach listeners to ServiceButton itself.
        cardView.setOnClickListener {
            callOnClick()
        }
        cardView.setOnTouchListener { view, motionEvent ->
            //Apply pressed style when starting to touch
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                applyPressedStyle()

                //Apply normal style when finishing touching
            } else if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                // The normal style comes back 500 ms after release or cancel, so even a quick tap
                // shows the pressed look briefly.
                handler.postDelayed({
                    applyNormalStyle()
                }, 500)

            }
            // Returning false leaves the event unconsumed, so the card's click listener above
            // still fires.
            return@setOnTouchListener false
        }


        updateViews()
    }

    /**
     * Call again after changing _text or _isCaretVisible; it also resets the button to the normal
     * style.
     */
    fun updateViews() {
        textView.text = _text
        caretImage.visibility = if (_isCaretVisible) View.VISIBLE else View.GONE

        applyNormalStyle()
    }
}
