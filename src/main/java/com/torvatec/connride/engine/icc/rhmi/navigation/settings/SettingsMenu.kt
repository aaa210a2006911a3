/*
 * Builds the navigation settings menu and writes the user's choices back to AppSettings. The menu
 * holds a route-criteria submenu, an ETA-info drop-down with two radio options, an optional extra
 * item and two audio-guidance checkboxes. refresh(notifyClient) rebuilds the whole item list from
 * AppSettings. refreshToggles only patches the two checkboxes and sends an update just for those
 * whose state differs. An event listener is registered in refresh() and unregistered in onShow(),
 * so settings and navigation updates arriving between those calls change the menu; both rebuild
 * paths are synchronized on the menu.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.settings

import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.CheckboxMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.DropDownRadioButtonsSubMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.RadioButtonMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.persistence.settings.AppSettings

class SettingsMenu(navigationApp: NavigationApp) :
    Menu(navigationApp, titleResId = StringResources.settingsTitle) {

    /**
     * The target RouteCriteriaMenu is built once, together with this menu.
     */
    private val routeCriteriaItem =
        SubMenuItemModel(textResId = StringResources.routeCriteriaTitle, targetMenu = RouteCriteriaMenu(navigationApp))
    /**
     * The listener ignores the value it is given and reads isChecked, so it saves the state the
     * checkbox has after the change.
     */
    private val audioGuidanceMenuItem =
        CheckboxMenuItem(textResId = StringResources.audioGuidanceTitle, checkedChangedListener = { saveAudioGuidance() })

    private val audioGuidanceDuringPhoneCallMenuItem =
        CheckboxMenuItem(
            textResId = StringResources.audioGuidanceDuringPhoneCallTitle,
            checkedChangedListener = { saveAudioGuidanceDuringPhoneCall() }
        )

    private val etaInfoOnItem =
        RadioButtonMenuItem(textResId = StringResources.etaInfoOnTitle)

    private val etaInfoOffItem =
        RadioButtonMenuItem(textResId = StringResources.etaInfoOffTitle)

    /**
     * A selection change is forwarded to saveEtaInfoSelection with the chosen radio item.
     */
    private val etaInfoMenuItem =
        DropDownRadioButtonsSubMenuItem(
            navigationApp,
            listOf(etaInfoOnItem, etaInfoOffItem),
            titleResId = StringResources.etaInfoTitle,
            selectedItemChangedListener = { saveEtaInfoSelection(it) }
        )

    /**
     * Extra item inserted after the ETA drop-down on each rebuild; null adds nothing.
     */
    private var selectedItem: BaseItem? = null

    private fun saveAudioGuidanceDuringPhoneCall(): Unit =
        AppSettings
            .setAudioGuidanceDuringPhoneCallEnabled(
                audioGuidanceDuringPhoneCallMenuItem.isChecked
            )

    private fun saveAudioGuidance(): Unit =
        AppSettings
            .setAudioGuidanceEnabled(audioGuidanceMenuItem.isChecked)

    private fun saveEtaInfoSelection(item: RadioButtonMenuItem) {
        // The setting is the inverse of "ETA on": choosing the off option stores true and the on
        // option stores false.
        AppSettings.setDistanceToNextWaypointEnabled(item == etaInfoOffItem)
        // Always notifies, because the user's choice must show at once as the drop-down's sub
        // text.
        updateEtaInfoDropDown(true)
    }

    @Synchronized
    private fun refresh(notifyClient: Boolean) {
        val items = arrayListOf<BaseItem>()
        items.add(routeCriteriaItem)
        items.add(etaInfoMenuItem)
        val appSettings = AppSettings
        // Mirrors the stored flag: true selects the off option, false selects the on option.
        etaInfoMenuItem.selectItem(
            if (appSettings.isDistanceToNextWaypointEnabled()) etaInfoOffItem else etaInfoOnItem,
            false
        )
        // Must run after the selection above, since it reads the selected item to set the sub
        // text.
        updateEtaInfoDropDown(notifyClient)
        // Adds the extra item only when one is set.
        selectedItem?.run(items::add)

        items.add(audioGuidanceMenuItem)
        audioGuidanceMenuItem.isChecked = appSettings.isAudioGuidanceEnabled()
        items.add(audioGuidanceDuringPhoneCallMenuItem)
        audioGuidanceDuringPhoneCallMenuItem.isChecked =
            appSettings.isAudioGuidanceDuringPhoneCallEnabled()

        // Passing notifyClient false only rebuilds the list locally; true also pushes it.
        setItems(items, notifyClient)
    }

    // Notifies the client only if the checked or enabled state actually changed.
    private fun updateToggle(item: CheckboxMenuItem?, checked: Boolean, enabled: Boolean = true) {
        var changed = false
        if (item != null) {
            if (item.isChecked != checked) {
                item.isChecked = checked
                changed = true
            }
            if (item.enabled != enabled) {
                item.enabled = enabled
                changed = true
            }
            // One updateItem covers a change to either the checked or the enabled state, or both.
            if (changed) {
                updateItem(item)
            }
        }
    }

    // Shows the text of the selected option as the sub text of the drop-down.
    private fun updateEtaInfoDropDown(notifyClient: Boolean) {
        val selectedItem = etaInfoMenuItem.findSelectedItem()
        // With no selected option the sub text becomes 0.
        val selectedItemTextResId = selectedItem?.textResId ?: 0
        // Skips the update when the sub text already matches, so repeated calls send nothing.
        if (etaInfoMenuItem.subTextResId != selectedItemTextResId) {
            etaInfoMenuItem.subTextResId = selectedItemTextResId
            if (notifyClient) {
                updateItem(etaInfoMenuItem)
            }
        }
    }

    @Synchronized
    private fun refreshToggles() {
        val appSettings = AppSettings
        updateToggle(audioGuidanceMenuItem, appSettings.isAudioGuidanceEnabled())
        // The phone-call toggle stays enabled only while main audio guidance is checked. It reads
        // that checkbox after the line above has updated it, so the order matters.
        updateToggle(
            audioGuidanceDuringPhoneCallMenuItem,
            appSettings.isAudioGuidanceDuringPhoneCallEnabled(), audioGuidanceMenuItem.isChecked
        )
    }

    /**
     * Rebuilds without notifying, lets the base class refresh, then starts listening for events.
     */
    override fun refresh() {
        refresh(false)
        super.refresh()
        EventBus.getInstance().register(listener)
    }

    /**
     * Stops listening once the menu is shown, so events are handled only between refresh() and
     * onShow().
     */
    override fun onShow() {
        super.onShow()
        EventBus.getInstance().unregister(listener)
    }

    /**
     * Rebuilds and notifies only when the extra item really changes; setting the same item again,
     * or null twice, does nothing.
     */
    fun setSelectedItem(item: BaseItem?) {
        if (selectedItem != item) {
            selectedItem = item
            refresh(true)
        }
    }

    private val listener =
        object : EventBus.EventListener {
            override fun isCallInMainLoop() = false

            override fun getEventTypes(): List<EventType> =
                mutableListOf(
                    EventType.EVENT_TYPE_SP_UPDATED,
                    EventType.EVENT_TYPE_NAVIGATION_UPDATED
                )

            override fun onEvent(event: Event) {
                when (event.type) {
                    // Settings events refresh only the checkboxes, and only when
                    // SettingUpdateMessage.matches accepts the event.
                    EventType.EVENT_TYPE_SP_UPDATED ->
                        if (SettingUpdateMessage.matches(event)) refreshToggles()

                    // Navigation updates trigger a full rebuild that is pushed to the client.
                    EventType.EVENT_TYPE_NAVIGATION_UPDATED -> refresh(true)

                    else -> Unit
                }
            }
        }

}
