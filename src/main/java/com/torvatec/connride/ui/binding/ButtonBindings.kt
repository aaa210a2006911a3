/*
 * Button extensions that set colors from resources: a tint from an optional color resource, and a
 * highlighted or plain background chosen by a flag.
 */
package com.torvatec.connride.ui.binding

import android.widget.Button
import androidx.core.content.ContextCompat
import com.torvatec.connride.ColorRes

fun Button.setBackgroundTint(color: Int?) {
    // A null color removes the tint.
    backgroundTintList = color?.let { ContextCompat.getColorStateList(context, it) }
}

fun Button.applyHighlight(highlighted: Boolean?) {
    if(highlighted == true) {
        setBackgroundColor(context.getColor(ColorRes.buttonHighlightedBackground))
        setTextColor(context.getColor(ColorRes.buttonHighlightedText))
    } else {
        setBackgroundColor(context.getColor(ColorRes.buttonBackground))
    }
}
