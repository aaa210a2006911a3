package com.torvatec.connride.utils.extensions.theme

import android.content.res.ColorStateList
import android.content.res.Resources
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * This method uses the passed resources theme to find the color state list of the default text color of the theme.
 */
val Resources.Theme.defaultTextColor: ColorStateList?
    @Suppress("unused")
    get() = getColorStateListFromAttr(android.R.attr.textColorPrimary)

/**
 * This method uses the passed resources theme and the provided attribute to find the color state list of the attr.
 *
 * @param attr The attribute.
 *
 * @return color state list of the attribute.
 */
fun Resources.Theme.getColorStateListFromAttr(@AttrRes attr: Int): ColorStateList? {
    val typedArray = obtainStyledAttributes(intArrayOf(attr))

    // Gives null when the theme does not define the attribute.
    val colorStateList = typedArray.getColorStateList(0)

    // Recycled after reading; the returned ColorStateList does not depend on the TypedArray.
    typedArray.recycle()

    return colorStateList
}

/**
 * This method uses the passed resources theme to get a color state list from the provided attribute.
 *
 * If the attribute doesn't exist on the theme or the color cannot be resolved, a default color is returned.
 *
 * @param attr The attribute.
 * @param defaultColor The default color, if the attribute cannot be resolved to a color state list.
 *
 * @return color, if the attribute can be resolved to a color otherwise the defaultColor.
 */
fun Resources.Theme.getColorStateListOrFallback(@AttrRes attr: Int, @ColorRes defaultColor: Int): ColorStateList {
    val themeColor = getColorStateListFromAttr(attr)

    if (themeColor != null) {
        return themeColor
    }

    // Fallback order: theme attribute, then a color state list resource, then a single color.
    val colorStateList = ResourcesCompat.getColorStateList(resources, defaultColor, this)
    if (colorStateList != null) {
        return colorStateList
    }

    // Wraps a plain color so the caller always gets a non-null ColorStateList.
    val color = ResourcesCompat.getColor(resources, defaultColor, this)
    return ColorStateList.valueOf(color)
}
