package com.torvatec.connride.mona.ui.base.list;

/**
 * An item of the mona lists (home app grid, menus): an item can be selected only while it is visible and enabled.
 */
public interface BaseListItem {
    boolean isVisible();

    boolean isEnabled();

    default boolean isSelectable() {
        return isVisible() && isEnabled();
    }
}
