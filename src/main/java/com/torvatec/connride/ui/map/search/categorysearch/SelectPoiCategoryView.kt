/*
 * Shows a horizontal row of equal-width icon check boxes, one for each group in the groups list,
 * and keeps at most one of them checked. Both taps and outside calls go through setSelectedGroup.
 * That method unchecks the old box, checks the new one, stores the selection and notifies the
 * registered listener.
 */
package com.torvatec.connride.ui.map.search.categorysearch

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

class SelectPoiCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface OnCategorySelectedListener {

        fun onCategorySelected(group: PoiCategoryGroup?)

    }

    /**
     * This list sets the left-to-right order of the boxes. CHARGING_STATIONS is not shown.
     */
    private val groups: List<PoiCategoryGroup> = listOf(
        PoiCategoryGroup.PETROL_STATIONS,
        PoiCategoryGroup.EAT_AND_DRINK,
        PoiCategoryGroup.LODGING,
        PoiCategoryGroup.HEALTH,
        PoiCategoryGroup.FAVORITES,
        PoiCategoryGroup.OTHER
    )

    private var selectedGroup: PoiCategoryGroup? = null

    private var categorySelectedListener: OnCategorySelectedListener? = null

    private val buttons: MutableMap<PoiCategoryGroup, CompoundButton> = mutableMapOf()

    init {
        orientation = HORIZONTAL
        // With six groups each weighted 1.0, every cell takes one sixth of the row width.
        weightSum = groups.count().toFloat()
        groups.forEach { group ->
            addView(createGroupView(group))
        }
    }

    private fun createGroupView(group: PoiCategoryGroup): FrameLayout {
        return FrameLayout(context).apply {
            // A width of 0 lets the weight alone decide the cell width.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
            addView(
                CheckBox(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.gravity = Gravity.CENTER
                    }
                    background = ContextCompat.getDrawable(context, group.iconResId)
                    // No check mark is drawn, so the group icon set as the background is the box's
                    // only visual.
                    buttonDrawable = null
                    // Tapping the selected group again clears the selection
                    setOnCheckedChangeListener { _, _ ->
                        setSelectedGroup(if (selectedGroup != group) group else null)
                    }
                    // Recorded here so that setSelectedGroup can later check or uncheck this box.
                    buttons[group] = this
                }
            )
        }
    }

    /**
     * Changing isChecked here fires the boxes' own listeners, which call back into this method.
     * When a tap moves the selection from A to B, unchecking A re-enters this method with null, so
     * the listener hears null first and then B.
     */
    fun setSelectedGroup(group: PoiCategoryGroup?) {
        if (group != selectedGroup) {
            // With no previous selection the null key finds no box, so nothing is unchecked.
            buttons[selectedGroup]?.isChecked = false
            group?.let {
                buttons[it]?.isChecked = true
            }
            selectedGroup = group
            // Fires only when the selection actually changes; re-selecting the current group is
            // ignored.
            categorySelectedListener?.onCategorySelected(selectedGroup)
        }
    }

    fun setOnCategorySelectedListener(listener: OnCategorySelectedListener?) {
        categorySelectedListener = listener
    }

}
