package com.torvatec.connride.utils.extensions.resources

import android.content.res.ColorStateList
import android.content.res.Resources

/**
 * The theme's primary text colour (android:textColorPrimary), or null if the theme sets none.
 */
fun Resources.Theme.getDefaultTextColor(): ColorStateList? {
    val attributes = obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
    val color = attributes.getColorStateList(0)
    attributes.recycle()
    return color
}
