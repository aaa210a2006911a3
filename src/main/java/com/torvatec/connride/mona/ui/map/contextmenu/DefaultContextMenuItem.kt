/*
 * Implements a context menu entry as a data class whose identity is a private integer id. The
 * resources constructor uses the string resource id as that id, loads the title text, and loads
 * the optional icon. Two items are the same item only when both are this class and share the id,
 * while data-class equality still compares every field.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

data class DefaultContextMenuItem(
    private val id: Int,
    override val title: String? = null,
    override val icon: Drawable? = null,
    override val isEnabled: Boolean = true,
    override val isSelectable: Boolean = true
) : BaseContextMenuItem() {

    constructor(
        resources: Resources,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int? = null,
        isEnabled: Boolean = true,
        isSelectable: Boolean = true
    ) : this(
        titleRes,
        resources.getString(titleRes),
        iconRes?.let { ResourcesCompat.getDrawable(resources, it, null)?.mutate() },
        isEnabled,
        isSelectable
    )

    // region BaseContextMenuItem

    override fun isSameItem(other: ContextMenuItem): Boolean =
        (other as? DefaultContextMenuItem)?.let {
            id == it.id
        } ?: false

    // endregion

}
