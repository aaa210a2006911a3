/*
 * A bound callable reference to onSideMenuItemClicked of CradleNavigationSideMenu that takes a
 * position and a checked flag.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SideMenuItemClickedReference(maneuver: CradleNavigationSideMenu) : Function2<Int, Boolean, Any?>,
    FunctionReferenceImpl(
        2,
        maneuver,
        CradleNavigationSideMenu::class.java,
        "onSideMenuItemClicked",
        "onSideMenuItemClicked(IZ)V",
        0
    ) {
    /**
     * The receiver is the menu given to the constructor, so the cast holds and both arguments are
     * forwarded unchanged.
     */
    override fun invoke(position: Int, checked: Boolean) {
        (receiver as CradleNavigationSideMenu).onSideMenuItemClicked(position, checked)
    }
}
