/*
 * Builds the rows of a cradle settings list, each wrapping an inflated data-binding layout whose
 * root is returned as view. ChoiceItem is a radio row that reports its index. ActionItem is a
 * tappable row that can be held back by the driving-speed warning. CheckboxItem is a toggle that
 * reports its new checked state. Every setChecked also switches the label between bold and default
 * typeface, while setSubtitleVisible sets a different binding flag in each subclass.
 */
package com.torvatec.connride.feature.cradle.model.settings

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import com.torvatec.cnrd.feature.cradle.databinding.CradleCheckboxBinding
import com.torvatec.cnrd.feature.cradle.databinding.CradleRadioBinding
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsItemBinding
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning

abstract class SettingsItem {
    abstract val isEnabled: Boolean
    abstract val view: View

    abstract fun onClick()

    abstract fun setChecked(isChecked: Boolean)

    abstract fun setSubtitleVisible(isVisible: Boolean)

    /**
     * Both a radio button click and onClick send this row's index, not a checked state, to
     * listener.
     */
    class ChoiceItem internal constructor(
        private val inflater: LayoutInflater,
        val text: String,
        val listener: Consumer<Int>,
        private val index: Int,
        private val selected: Boolean
    ) : SettingsItem() {
        private val binding = CradleRadioBinding.inflate(inflater)

        override val isEnabled: Boolean get() = true

        override val view: View get() = binding.root

        init {
            binding.label = text
            binding.radioButton.setOnClickListener { listener.accept(index) }
            binding.isSelected = selected
        }

        override fun onClick() {
            listener.accept(index)
        }

        override fun setChecked(isChecked: Boolean) {
            binding.isEnabled = isChecked
            binding.radioButton.setTypeface(if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }

        override fun setSubtitleVisible(isVisible: Boolean) {
            binding.isVisible = isVisible
        }

        // Marks this row selected and bold only when value equals its index. Calling select with
        // the chosen index on every row of a group leaves just that row on: a row with index 2
        // turns on for select(2) and off for select(0).
        fun select(value: Int) {
            binding.isSelected = value == index
            setChecked(value == index)
        }
    }

    @ExperimentalUnsignedTypes
    class ActionItem @JvmOverloads internal constructor(
        private val inflater: LayoutInflater,
        val text: String,
        private val onItemClickListener: Consumer<Boolean>,
        val drawable: Drawable? = null,
        val isIconVisible: Boolean = false,
        val isLocked: Boolean = false,
        val showDivider: Boolean = false,
        override val isEnabled: Boolean = true
    ) : SettingsItem() {
        private val binding = CradleSettingsItemBinding.inflate(inflater)

        override val view: View get() = binding.root

        init {
            binding.label = text
            // Routes taps through onClick, so the lock check there also applies to them.
            binding.clickConsumer = Consumer<Boolean> { onClick() }
            // Without a drawable, the binding's icon is left as it is.
            if (drawable != null) {
                binding.icon = drawable
            }
            binding.isDisabled = !isEnabled
        }

        override fun onClick() {
            // locked items only show the warning while it applies
            if (isLocked && WhileDrivingWarning.isAboveSpeedThreshold()) {
                // Above the speed threshold, a locked item shows the warning and returns before
                // the listener; otherwise the listener always receives true.
                WhileDrivingWarning.showWarning()
                return
            }
            onItemClickListener.accept(true)
        }

        override fun setChecked(isChecked: Boolean) {
            binding.isActive = isChecked
            binding.labelView.setTypeface(if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }

        override fun setSubtitleVisible(isVisible: Boolean) {
            binding.isHighlighted = isVisible
        }

        /**
         * Expanded shows the right icon and hides the left; collapsed does the reverse.
         */
        fun setExpanded(expanded: Boolean) {
            binding.leftIcon.visibility = if (expanded) View.GONE else View.VISIBLE
            binding.rightIcon.visibility = if (expanded) View.VISIBLE else View.GONE
        }
    }

    /**
     * The listener sits on the checkbox's own checked-change event, so it receives the new checked
     * state rather than a plain click.
     */
    class CheckboxItem @JvmOverloads constructor(
        private val inflater: LayoutInflater,
        val text: String,
        private val cradleCheckboxClickListener: Consumer<Boolean>,
        private val checked: Boolean = false,
        private val captionText: String = ""
    ) : SettingsItem() {
        private val binding = CradleCheckboxBinding.inflate(inflater)

        override val isEnabled: Boolean get() = true

        override val view: View get() = binding.root

        init {
            binding.label = text
            binding.isChecked = checked
            binding.caption.text = captionText
            // A blank caption, including the default empty text, hides the caption view.
            binding.caption.isVisible = captionText.isNotBlank()
            // A row tap sets the bound state to the opposite of the checkbox's current checked
            // value.
            binding.row.setOnClickListener { binding.isChecked = !binding.checkBox.isChecked }
            binding.checkBox.setOnCheckedChangeListener { _, isChecked -> cradleCheckboxClickListener.accept(isChecked) }
        }

        override fun onClick() {
            binding.isChecked = !binding.isChecked
        }

        override fun setChecked(isChecked: Boolean) {
            binding.setChecked(isChecked)
            binding.checkBox.setTypeface(if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }

        override fun setSubtitleVisible(isVisible: Boolean) {
            binding.setSubtitleVisible(isVisible)
        }

        /**
         * Sets the checked state without the typeface change that setChecked applies.
         */
        fun setCheckboxChecked(isChecked: Boolean) {
            binding.isChecked = isChecked
        }
    }
}
