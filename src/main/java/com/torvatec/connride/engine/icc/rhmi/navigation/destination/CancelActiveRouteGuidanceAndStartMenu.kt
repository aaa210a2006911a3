/*
 * Asks the user to confirm before the active guidance is replaced. The title joins a heading and a
 * message on two lines, and the menu offers a start item and a cancel item. Only the start item
 * runs the callback given by the caller.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import WelviTix.ActionIconType
import WelviTix.Language

import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.CancelMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp

class CancelActiveRouteGuidanceAndStartMenu(
        private val navigationApp: NavigationApp,
        private val onStartCallback: (() -> Unit)?
) : Menu(navigationApp, title = navigationApp.getString(StringResources.cancelActiveGuidanceTitle) + "\n" + navigationApp.getString(StringResources.cancelActiveGuidanceMessage)) {

    private val startGuidanceItem = SelectableTextItemModel(
            textResId = StringResources.startGuidance,
            actionIcon = ActionIconType.ActionIconType_StartRouteGuidance,
            selectedListener = this::invokeStartCallback
    )

    private val cancelItem = CancelMenuItem(textResId = StringResources.cancel, actionIcon = ActionIconType.ActionIconType_Cancel)

    /**
     * If no callback was given, selecting start does nothing.
     */
    private fun invokeStartCallback() {
        onStartCallback?.invoke()
    }

    /**
     * The items are set again on each refresh, before the base refresh runs.
     */
    override fun refresh() {
        setItems(listOf(startGuidanceItem, cancelItem))
        super.refresh()
    }

    /**
     * The title is built from localized strings, so it is rebuilt here before the base class
     * handles the language change.
     */
    override fun onLanguageChanged(language: Language) {
        title = navigationApp.getString(StringResources.cancelActiveGuidanceTitle) + "\n" + navigationApp.getString(StringResources.cancelActiveGuidanceMessage)
        super.onLanguageChanged(language)
    }
}
