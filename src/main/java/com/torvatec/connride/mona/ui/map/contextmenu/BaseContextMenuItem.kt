/*
 * Gives context menu items default enabled and selectable flags, both true, which subclasses may
 * override.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

abstract class BaseContextMenuItem : ContextMenuItem {

    // region ContextMenuItem

    override val isEnabled: Boolean = true

    override val isSelectable: Boolean = true

    // endregion

}
