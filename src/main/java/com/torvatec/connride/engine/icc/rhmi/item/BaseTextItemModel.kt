package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.TextItem
import androidx.annotation.StringRes

import com.torvatec.connride.engine.icc.rhmi.RHMIApp

/**
 * A base model for elements of type TextItem.
 */
open class BaseTextItemModel protected constructor(
    /**
     * The text.
     *
     * If both [text] and [textResId] are set, [textResId] has a higher priority.
     */
    var text: String?,
    /**
     * The string resource for the text.
     *
     * If both [text] and [textResId] are set, [textResId] has a higher priority.
     */
    @StringRes var textResId: Int,
    /**
     * The subtext.
     *
     * If both [subText] and [subTextResId] are set, [subTextResId] has a higher priority.
     */
    var subText: String?,
    /**
     * The string resource for the subtext.
     *
     * If both [subText] and [subTextResId] are set, [subTextResId] has a higher priority.
     */
    @StringRes var subTextResId: Int,
    separator: Boolean
): BaseItem(separator = separator) {

    /**
     * A resource id wins over the literal string. The resolved string is written back into the
     * property, so toString and later reads show it.
     */
    protected fun fillTextItem(app: RHMIApp, item: TextItem): TextItem {
        super.applyCommonProperties(item)
        if (textResId != 0) {
            text = app.getString(textResId)
            item.text = text
        } else {
            item.text = text
        }
        // With no subtext resource, a null subText leaves the item's subtext untouched. The text,
        // by contrast, is always assigned, even when it is null.
        if (subTextResId != 0) {
            item.subText = app.getString(subTextResId, subText)
            subText = item.subText
        } else  subText?.let { item.subText = it }
        return item
    }

    override fun toString(): String = "[uuid=$menuId, text=$text]"
}
