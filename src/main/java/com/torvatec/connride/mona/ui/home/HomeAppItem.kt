/*
 * Wraps one launcher app as a list item that always reports itself visible and enabled, because
 * both flags are fixed to true.
 */
package com.torvatec.connride.mona.ui.home

import com.torvatec.connride.mona.ui.base.list.BaseListItem
import com.bosch.myspin.launcherlib.App

class HomeAppItem(private val app: App) : BaseListItem {
    private val visible: Boolean = true
    private val enabled: Boolean = true

    override val isVisible: Boolean get() = visible
    override val isEnabled: Boolean get() = enabled

}
