/*
 * Describes a drop-down entry whose target menu is a private SubMenu wrapping a RadioButtonGroup,
 * so the drop-down lists radio buttons. The public methods change the group, which maintains the
 * selection flags. When updateMenu is true, they then push the result into the menu through
 * setItems or updateItems. Selection callbacks from the group reach selectedItemChangedListener.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType

import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

@Suppress("unused")
class DropDownRadioButtonsSubMenuItem(
        app: RHMIApp,
        radioButtonItems: List<RadioButtonMenuItem>,
        text: String? = "",
        textResId: Int = 0,
        subText: String? = "",
        subTextResId: Int = 0,
        title: String = "",
        titleResId: Int = 0,
        separator: Boolean = false,
        enabled: Boolean = true,
        actionIcon: ActionIconType? = null,
        selectedListener: (() -> Unit)? = null,
        selectedItemChangedListener: ((RadioButtonMenuItem) -> Unit)? = null) :
        DropDownItem(
                text = text,
                textResId = textResId,
                subText = subText,
                subTextResId = subTextResId,
                separator = separator,
                enabled = enabled,
                actionIcon = actionIcon,
                selectedListener = selectedListener,
                targetMenu = SubMenu(
                        app = app,
                        title = title,
                        titleResId = titleResId,
                        radioButtonItems = radioButtonItems,
                        selectedItemChangedListener = selectedItemChangedListener)
        ) {

    /**
     * The cast holds because the constructor passes a SubMenu as targetMenu.
     */
    private val subMenu = targetMenu as SubMenu

    init {
        subMenu.setOwner(this)
    }

    /**
     * Returns the first item flagged selected, or null when none is, for example when the list is
     * empty.
     */
    fun findSelectedItem(): RadioButtonMenuItem? {
        val group = subMenu.radioButtonItemGroup
        return group.getItems().firstOrNull { it.isSelected }
    }

    fun setRadioButtonItems(items: List<RadioButtonMenuItem>, updateMenu: Boolean) {
        subMenu.updateRadioButtonItems(items, updateMenu)
    }

    /**
     * A null item is ignored. Only items whose flag flipped are pushed to the menu. For example,
     * moving the selection from A to B updates just A and B.
     */
    fun selectItem(item: RadioButtonMenuItem?, updateMenu: Boolean) {
        if (item != null) {
            val group = subMenu.radioButtonItemGroup
            val changedItems = group.selectItem(item)
            if (updateMenu) {
                subMenu.updateItems(changedItems)
            }
        }
    }

    /**
     * Owns the RadioButtonGroup and feeds its item list into the Menu base class.
     */
    private class SubMenu(
            app: RHMIApp,
            title: String,
            titleResId: Int,
            radioButtonItems: List<RadioButtonMenuItem>,
            private val selectedItemChangedListener: ((RadioButtonMenuItem) -> Unit)?) :
            Menu(app, title = title, titleResId = titleResId) {

        /**
         * The lambda sends the group's selection callbacks to the listener supplied to SubMenu.
         */
        val radioButtonItemGroup: RadioButtonGroup =
                RadioButtonGroup(radioButtonItems) { notifySelectedItemChanged(it) }

        private fun notifySelectedItemChanged(item: RadioButtonMenuItem) {
            selectedItemChangedListener?.invoke(item)
        }

        /**
         * Items are reloaded from the group before the base refresh, so the refreshed menu shows
         * the current list and flags.
         */
        override fun refresh() {
            setItems(radioButtonItemGroup.getItems())
            super.refresh()
        }

        /**
         * The group is replaced first, so setItems receives items already bound to the group and
         * already passed through its selection pass.
         */
        fun updateRadioButtonItems(radioButtonItems: List<RadioButtonMenuItem>, updateMenu: Boolean) {
            radioButtonItemGroup.replaceItems(radioButtonItems)
            setItems(radioButtonItemGroup.getItems(), updateMenu)
        }

        fun setOwner(item: DropDownRadioButtonsSubMenuItem) {
        }
    }
}
