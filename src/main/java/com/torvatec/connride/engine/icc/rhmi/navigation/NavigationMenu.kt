/*
 * Builds the navigation app's main menu. The menu has fixed submenu entries, entries gated by
 * developer settings, and one optional route guidance item appended last. rebuildMenu recreates
 * the whole item list on refresh, on main-menu-changed and debug-invalidate events, and when the
 * route guidance item changes. Navigation updates only toggle the enabled state of the active
 * route guidance entry. The event listener is registered in refresh and unregistered in onShow.
 * Two debug entries disable themselves, log and broadcast on a background thread, and restore
 * their original text afterwards.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation

import android.content.Intent
import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.destination.DestinationMenu
import com.torvatec.connride.engine.icc.rhmi.navigation.guidance.ActiveRouteGuidanceMenu
import com.torvatec.connride.engine.icc.rhmi.navigation.map.MapControlsMenu
import com.torvatec.connride.engine.icc.rhmi.navigation.settings.SettingsMenu
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.AudioRecorder
import com.torvatec.connride.utils.log.DebugLogger
import com.torvatec.connride.utils.log.LogFiles
import java.util.logging.Logger
import kotlin.concurrent.thread

/**
 * Represents the main menu of the navigation app.
 */
class NavigationMenu constructor(private val navigationApp: NavigationApp) :
    Menu(navigationApp, titleResId = StringResources.navigation_title) {

    /**
     * Its enabled state follows NavigationInfo.hasCurrent, kept in sync by updateNavigationItem.
     */
    private val activeRouteGuidanceMenuItem = SubMenuItemModel(
        textResId = StringResources.active_route_guidance,
        targetMenu = ActiveRouteGuidanceMenu(navigationApp)
    )

    private val destinationMenuItem = SubMenuItemModel(
        textResId = StringResources.destination,
        targetMenu = DestinationMenu(navigationApp)
    )

    private val mapControlsMenuItem = SubMenuItemModel(
        textResId = StringResources.map_controls,
        targetMenu = MapControlsMenu(navigationApp)
    )

    private val settingsMenuItem = SubMenuItemModel(
        textResId = StringResources.navigation_settings,
        targetMenu = SettingsMenu(navigationApp)
    )

    /**
     * Changed only through setRouteGuidanceItem; when non-null it is the last entry of the list.
     */
    private var routeGuidanceItem: BaseItem? = null

    private val debugLogMarkerItem = SelectableTextItemModel(
        textResId = StringResources.debug_log_marker,
        selectedListener = ::onDebugLogMarkerSelected
    )

    /**
     * The original text id is saved first and the entry is disabled with a confirmation label. It
     * cannot be selected again until the thread restores both after its wait.
     */
    private fun onDebugLogMarkerSelected() {
        val oldText = debugLogMarkerItem.textResId
        debugLogMarkerItem.enabled = false
        debugLogMarkerItem.textResId = StringResources.debug_marker_created
        updateItem(debugLogMarkerItem)
        // Logging, the broadcast and the three second sleep all run off the calling thread. The
        // restore at the end also runs on this worker thread.
        thread {
            with(navigationApp.context) {
                val message = getString(StringResources.debug_marker_log_message)

                DebugLogger.getInstance().log(message)
                Logger.getLogger(getString(StringResources.debug_marker_logger_name)).severe(message)

                ToastMessage.show(
                    message = getString(StringResources.debug_marker_created),
                    type = ToastMessageService.ToastMessageType.DEBUG_MESSAGE
                )

                // Asks the app's own activity to take a screenshot
                val screenshotIntent = Intent("com.torvatec.connride.mona.ui.base.MySpinBaseActivity.SCREENSHOT")
                // setPackage limits delivery of the screenshot broadcast to receivers inside this
                // app's package.
                screenshotIntent.setPackage(navigationApp.context.packageName)
                sendBroadcast(screenshotIntent)

                // Keeps the confirmation label visible for three seconds before the entry is
                // re-enabled below.
                Thread.sleep(3_000)
            }

            debugLogMarkerItem.enabled = true
            debugLogMarkerItem.textResId = oldText
            updateItem(debugLogMarkerItem)
        }
    }

    private val debugLogMarkerWithAudioItem = SelectableTextItemModel(
        textResId = StringResources.debug_log_marker_with_audio,
        selectedListener = ::onDebugLogMarkerWithAudioSelected
    )

    /**
     * Unlike the plain marker, the entry is restored only from the recorder callbacks, onStopped
     * or onError, not when this thread ends. It stays disabled for the whole recording.
     */
    private fun onDebugLogMarkerWithAudioSelected() {
        val oldText = debugLogMarkerWithAudioItem.textResId
        debugLogMarkerWithAudioItem.enabled = false
        debugLogMarkerWithAudioItem.textResId = StringResources.debug_marker_created
        updateItem(debugLogMarkerWithAudioItem)
        thread {
            with(navigationApp.context) {
                // The returned file's name is shown on the entry and written into both log
                // messages.
                val file = LogFiles.createLogFile(this, "audio", "marker", "3gp")

                // Resource id 0 makes NavigationApp.getString use the plain text, so the log file
                // name is shown while recording.
                debugLogMarkerWithAudioItem.textResId = 0
                debugLogMarkerWithAudioItem.text = file.name
                updateItem(debugLogMarkerWithAudioItem)

                DebugLogger.getInstance().log(getString(StringResources.debug_audio_marker_message, file.name))
                Logger.getLogger(getString(StringResources.debug_marker_logger_name))
                    .severe(getString(StringResources.debug_audio_marker_log_message, file.name))

                ToastMessage.show(
                    message = getString(StringResources.debug_marker_created),
                    type = ToastMessageService.ToastMessageType.DEBUG_MESSAGE
                )

                // Tones play in the background so the callbacks return quickly. Both the stop and
                // error paths put back the saved text id and re-enable the entry, which replaces
                // the file name label.
                AudioRecorder.start(
                    file = file,
                    listener = object : AudioRecorder.RecordingListener {
                        override fun onStarted(duration: Int) {
                            AudioRecorder.playStartToneInBackground(duration)
                        }

                        override fun onStopped(duration: Int) {
                            AudioRecorder.playStopToneInBackground(duration)
                            debugLogMarkerWithAudioItem.textResId = oldText
                            debugLogMarkerWithAudioItem.enabled = true
                            updateItem(debugLogMarkerWithAudioItem)
                        }

                        override fun onError(message: String) {
                            AudioRecorder.playErrorToneInBackground(3)
                            debugLogMarkerWithAudioItem.textResId = oldText
                            debugLogMarkerWithAudioItem.enabled = true
                            updateItem(debugLogMarkerWithAudioItem)
                        }
                    })
            }
        }
    }

    /**
     * Selecting it calls DebugCloseIceConnectionAction, which resets the ICC engine service.
     * rebuildMenu lists it only when the developer setting allows it.
     */
    private val debugCloseIceConnectionItem = SelectableTextItemModel(
        textResId = StringResources.debug_close_ice_connection,
        selectedListener = DebugCloseIceConnectionAction
    )

    /**
     * Exposes the same settings entry instance to callers without letting them replace it.
     */
    val settingsItem get() = settingsMenuItem

    private val eventListener = object : EventBus.EventListener {
        override fun getEventTypes() = mutableListOf(
            EventType.EVENT_TYPE_NAVIGATION_UPDATED,
            EventType.EVENT_TYPE_ICC_MAIN_MENU_CHANGED,
            EventType.EVENT_TYPE_DEBUG_INVALIDATE_MAIN_MENU
        )

        // Navigation updates only re-check the active route entry and push it if changed. Both
        // menu events rebuild the full list and refresh the display.
        override fun onEvent(event: Event) {
            when (event.type) {
                EventType.EVENT_TYPE_NAVIGATION_UPDATED -> updateNavigationItem(true)
                EventType.EVENT_TYPE_ICC_MAIN_MENU_CHANGED -> rebuildMenu(true)
                EventType.EVENT_TYPE_DEBUG_INVALIDATE_MAIN_MENU -> rebuildMenu(true)
                else -> { }
            }
        }
    }

    /**
     * The order is fixed: active guidance, destination, optional map controls, settings, optional
     * close connection, optional route guidance item. For example, with both settings off and no
     * route item the menu has 3 entries; with both on and an item it has 6.
     */
    private fun rebuildMenu(visible: Boolean) {
        val items = mutableListOf<BaseItem>()
        items += activeRouteGuidanceMenuItem
        items += destinationMenuItem
        // The developer settings post EVENT_TYPE_ICC_MAIN_MENU_CHANGED when these two change.
        if (DeveloperSettings.isShowMapControlsOnIcc()) items += mapControlsMenuItem
        items += settingsMenuItem
        if (DeveloperSettings.isEnableCloseConnectionOnIcc()) items += debugCloseIceConnectionItem
        routeGuidanceItem?.let { items += it }

        // Passing false only sets the model's enabled flag. The setItems call that follows then
        // carries the current state, so no separate item update is sent.
        updateNavigationItem(false)
        setItems(items = items, refresh = visible)
    }

    private fun updateNavigationItem(visible: Boolean) {
        val hasActiveRoute = NavigationInfo.hasCurrent()
        // Writing and pushing happen only on an actual change, so repeated navigation updates with
        // the same state cost nothing.
        if (activeRouteGuidanceMenuItem.enabled != hasActiveRoute) {
            activeRouteGuidanceMenuItem.enabled = hasActiveRoute
            if (visible) {
                updateItem(activeRouteGuidanceMenuItem)
            }
        }
    }

    /**
     * Sets one additional [item] that is appended to the navigation [Menu], or removes it if [item] is null.
     *
     * The menu is rebuilt when the item changes.
     *
     * @param item The additional item or null, if not used
     */
    fun setRouteGuidanceItem(item: BaseItem?) {
        // The comparison uses equals, so passing an equal item again skips the rebuild; passing
        // null removes the extra entry.
        if (routeGuidanceItem != item) {
            routeGuidanceItem = item
            rebuildMenu(visible = true)
        }
    }

    /**
     * The list is rebuilt without its own refresh, because super.refresh() follows right after it.
     */
    override fun refresh() {
        rebuildMenu(visible = false)
        super.refresh()
        EventBus.getInstance().register(eventListener)
    }

    override fun onShow() {
        super.onShow()
        EventBus.getInstance().unregister(eventListener)
    }
}
