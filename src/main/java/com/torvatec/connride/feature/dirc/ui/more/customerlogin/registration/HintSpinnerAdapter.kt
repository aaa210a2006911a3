/*
 * Styles a spinner so that its position 0 acts as a hint: that position gets the hint text
 * appearance and a secondary color in both the collapsed view and the drop-down row, and every
 * other position gets the normal appearance. Position 0 also reports itself as disabled, so it
 * cannot be picked from the open list.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.torvatec.connride.feature.dirc.DircColorIds
import com.torvatec.connride.feature.dirc.DircStringIds

/**
 * Disables first item of Spinner
 */
class HintSpinnerAdapter(context: Context, layout: Int, items: List<String>) :
    ArrayAdapter<String>(context, layout, items) {

    /**
     * The else branch resets the appearance because a recycled convertView may still carry the
     * hint styling from position 0.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return (super.getDropDownView(position, convertView, parent) as TextView).apply {
            if (position == 0) {
                setTextAppearance(DircStringIds.styleHintTextView)
                setTextColor(parent.context.getColor(DircColorIds.textColorSecondaryQuarternary))
            } else {
                setTextAppearance(DircStringIds.styleNormalTextView)
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return (super.getView(position, convertView, parent) as TextView).apply {
            if (position == 0) {
                setTextAppearance(DircStringIds.styleHintTextView)
                setTextColor(parent.context.getColor(DircColorIds.textColorSecondaryQuarternary))
            } else {
                setTextAppearance(DircStringIds.styleNormalTextView)
            }
        }
    }

    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }
}
