package com.torvatec.connride.ui.trip

import android.widget.TextView
import com.torvatec.connride.AppResources

/**
 * Shows the plural text for [quantity], or clears the text when there is nothing to count.
 */
fun setQuantityText(view: TextView, quantity: Int) {
    // Zero or negative quantity clears the text rather than showing a plural.
    view.text = if (quantity > 0) {
        view.context.resources.getQuantityString(AppResources.pluralRes, quantity, quantity)
    } else {
        null
    }
}
