/*
 * Two-option popup, min and max, in which a highlight moved by next and previous is kept apart
 * from the selected option set by setCurrentSelectedItem. Changing either one redraws both option
 * rows through updateIcons. The highlighted row gets its ok icon and a right-side highlight
 * drawable, and each row's left drawable shows whether that option is selected. Select reports the
 * highlighted option to the listener, true for max and false for min, and leaves the selection
 * unchanged until the owner calls setCurrentSelectedItem.
 */
package com.torvatec.connride.mona.ui.map.conhub.popup

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.torvatec.connride.feature.mona.databinding.MonaHudContentNavigationPopupBinding
import com.torvatec.connride.DrawableResources
import popupbase.BasePopupView

class MonaHudContentNavigationPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: MonaHudContentNavigationPopupBinding =
        MonaHudContentNavigationPopupBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Computed on every read, so it always follows maxSelected: min shows the selected mark when
     * maxSelected is false.
     */
    private val startDrawableForMin: Drawable?
        get() = ContextCompat.getDrawable(
            context,
            if (maxSelected) DrawableResources.optionUnselected else DrawableResources.optionSelected
        )

    private val startDrawableForMax: Drawable?
        get() = ContextCompat.getDrawable(
            context,
            if (maxSelected) DrawableResources.optionSelected else DrawableResources.optionUnselected
        )

    private var onSelectionCallback: ((Boolean) -> Unit)? = null

    /**
     * Index 0 is min and 1 is max. Values are clamped to that range, so onPrevious at 0 stays at
     * 0.
     */
    private var highlightedIndex: Int = HIGHLIGHT_MAX
        private set(value) {
            field = value.coerceAtMost(1).coerceAtLeast(0)
            updateIcons()
        }

    private var maxSelected = false
        private set(value) {
            field = value
            updateIcons()
        }

    /**
     * Assigning through the setter draws the initial state, which the property initializers skip.
     * Binding is declared above, so it already exists here.
     */
    init {
        // Handle highlighted item
        highlightedIndex = HIGHLIGHT_MAX
    }

    fun setCurrentSelectedItem(isMax: Boolean) {
        maxSelected = isMax
    }

    fun setOnClickListener(callback: ((Boolean) -> Unit)?) {
        onSelectionCallback = callback
    }

    override fun onBack(): Boolean {
        dismiss()
        return visibility == View.VISIBLE
    }

    override fun onSelect(): Boolean {
        if (visibility == View.VISIBLE) {
            if (highlightedIndex == HIGHLIGHT_MIN) {
                onSelectionCallback?.invoke(false)
            } else {
                onSelectionCallback?.invoke(true)
            }
        }
        return visibility == View.VISIBLE
    }

    override fun onNext(): Boolean {
        highlightedIndex += 1
        return visibility == View.VISIBLE
    }

    override fun onPrevious(): Boolean {
        highlightedIndex -= 1
        return visibility == View.VISIBLE
    }

    /**
     * Updates the icons/text of the option view depending on the currently selected item.
     */
    private fun updateIcons() {
        // compoundDrawables come in left, top, right, bottom order. Indices 1 and 3 are passed
        // back unchanged, so only the left and right drawables change.
        val currentStartDrawableDrawables = binding.minOption.compoundDrawables
        val currentEndDrawableDrawables = binding.maxOption.compoundDrawables
        val optionIcon =
            ContextCompat.getDrawable(context, DrawableResources.optionHighlighted)

        // Example: with maxSelected false and index 1, max gets the highlight icon on the right,
        // the unselected mark on the left and a visible ok icon, while min shows the selected mark
        // and no right icon.
        if (highlightedIndex == HIGHLIGHT_MIN) {
            binding.minOption.highlight()
            binding.minOption.setCompoundDrawablesWithIntrinsicBounds(
                startDrawableForMin,
                currentStartDrawableDrawables[1],
                optionIcon,
                currentStartDrawableDrawables[3])
            binding.minOkIcon.visibility = View.VISIBLE

            binding.maxOption.unhighlight()
            binding.maxOption.setCompoundDrawablesWithIntrinsicBounds(
                startDrawableForMax,
                currentEndDrawableDrawables[1],
                null,
                currentEndDrawableDrawables[3])
            binding.maxOkIcon.visibility = View.GONE
        } else {
            binding.maxOption.highlight()
            binding.maxOption.setCompoundDrawablesWithIntrinsicBounds(
                startDrawableForMax,
                currentEndDrawableDrawables[1],
                optionIcon,
                currentEndDrawableDrawables[3])
            binding.maxOkIcon.visibility = View.VISIBLE

            binding.minOption.unhighlight()
            binding.minOption.setCompoundDrawablesWithIntrinsicBounds(
                startDrawableForMin,
                currentStartDrawableDrawables[1],
                null,
                currentStartDrawableDrawables[3])
            binding.minOkIcon.visibility = View.GONE
        }
    }

    companion object {
        private const val HIGHLIGHT_MIN = 0
        private const val HIGHLIGHT_MAX = 1
    }
}
