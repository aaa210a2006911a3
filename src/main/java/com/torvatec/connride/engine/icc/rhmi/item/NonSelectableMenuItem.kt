/*
 * Describes a text-only menu entry built as a NonSelectableTextItem. It takes only text, sub-text
 * and separator, so it has no enabled state, icon or listener.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.MenuItem
import WelviTix.NonSelectableTextItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp

/**
 * Menu item button which is not selectable by user.
 */
open class NonSelectableMenuItem(
        text: String? = "",
        textResId: Int = 0,
        subText: String? = "",
        subTextResId: Int = 0,
        separator: Boolean = false) :
        BaseTextItemModel(
                text = text,
                textResId = textResId,
                subText = subText,
                subTextResId = subTextResId,
                separator = separator) {

    /**
     * fillTextItem writes the text fields into the new object.
     */
    override fun createMenuItem(app: RHMIApp): MenuItem {
        return NonSelectableTextItem().also { fillTextItem(app, it) }
    }
}
