package com.torvatec.connride.mona.ui.map.optionmenu

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.torvatec.connride.mona.ui.view.VerticalIconMenu

/**
 * Model class for any item displayed on a menu, that contains options.
 */
data class OptionMenuItem(

    /**
     * Label of the item displayed on the UI.
     */
    val title: String? = null,

    /**
     * Drawable icon from the resources.
     */
    override val icon: Drawable? = null,

    /**
     * Indicated if the item is selectable.
     */
    override var isEnabled: Boolean = true

) : VerticalIconMenu.IconItem {

    /**
     * @constructor Creates an item for the resources [titleRes] resource id representing the text.
     * [iconRes] is the resource id of the drawable that could be used to paint the icon. If null, no icon will be used.
     * [isEnabled] tells whether the item is selectable.
     */
    constructor(
        resources: Resources,
        @StringRes titleRes: Int? = null,
        @DrawableRes iconRes: Int? = null,
        isEnabled: Boolean = true
    ) : this(
        title = titleRes?.let { resources.getString(it) },
        icon = iconRes?.let { ResourcesCompat.getDrawable(resources, it, null)?.mutate() },
        isEnabled = isEnabled
    )
}
