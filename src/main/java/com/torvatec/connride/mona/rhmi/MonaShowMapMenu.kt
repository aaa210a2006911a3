/*
 * Shows the phone projection's connection state as the title of a car navigation menu, and chooses
 * the start or stop projection item that the navigation menu shows. Calling refresh() subscribes
 * to three LiveData sources: whether projection is available, whether it is connected, and the
 * full projection state. The first two together decide the route-guidance item, and the third sets
 * the title and the label of the close item. Selecting start shows the connecting state at once
 * and then opens the launcher activity. Selecting stop sends the launcher library's stop-service
 * pending intent.
 */
package com.torvatec.connride.mona.rhmi

import WelviTix.ActionIconType

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.engine.icc.rhmi.item.AlertPopupItem
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository.MonaProjectionState
import com.torvatec.connride.mona.ui.launcher.extraStartedFromBmci

import com.bosch.myspin.launcherlib.MySpinLauncher

import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

internal class MonaShowMapMenu(
    private val navigationApp: NavigationApp,
    private val monaSettingsRepository: MonaSettings,
    monaStatusUseCase: MonaStatusUseCase,
    monaProjectionStateRepository: MonaProjectionStateRepository
) : Menu(
    app = navigationApp
) {
    private val monaStatus = monaStatusUseCase.getMonaAvailable()
    /**
     * This flag is true only for MySpinConnected, and distinctUntilChanged makes its observer fire
     * only when the flag flips, not on every state change.
     */
    private val isMonaConnected = monaProjectionStateRepository.state
        .map { it == MonaProjectionState.MySpinConnected }
        .distinctUntilChanged()

    private val projectionState = monaProjectionStateRepository.state

    /**
     * Each observer reads the other source's current value, so a change to either one recomputes
     * the item from both. A missing (null) value counts as false.
     */
    private val monaStatusObserver = Observer<Boolean> {
        updateStartStopItem(it == true, this.isMonaConnected.value == true)
    }
    private val monaConnectedObserver = Observer<Boolean> {
        updateStartStopItem(this.monaStatus.value == true, it == true)
    }
    private val projectionStateObserver = Observer<MonaProjectionState> { showProjectionState(it) }

    /**
     * Selecting this item opens an alert popup on this menu and calls startProjection().
     */
    private val startProjectionItem = AlertPopupItem(
        textResId = MonaStringIds.startProjection,
        selectedListener = { startProjection() },
        targetMenu = this
    )

    /**
     * Before sending the stop intent, this item records BMCI as the end trigger in
     * AnalyticsContext. The intent is built with the application object resolved from Koin.
     */
    private val stopProjectionItem = SelectableTextItemModel(
        textResId = MonaStringIds.stopProjection,
        actionIcon = ActionIconType.ActionIconType_Ok,
        selectedListener = {
            AnalyticsContext.endTrigger = AnalyticsContext.MapProjectionEndTrigger.BMCI
            MySpinLauncher
                .getStopMySpinServicePendingIntent(KoinJavaComponent.get(WelviTixApplication::class.java))
                .send()
        }
    )

    private val infoItem = NonSelectableMenuItem()
    private val closeItem = SelectableTextItemModel(
        textResId = MonaStringIds.closeText,
        actionIcon = ActionIconType.ActionIconType_Cancel
    )

    /**
     * Each observer is removed before it is added again, so repeated refreshes never register it
     * twice. The state observer is attached last, after setItems. LiveData delivers the current
     * value to a newly active observer, so that first update works on items that are already in
     * place.
     */
    override fun refresh() {
        monaStatus.removeObserver(monaStatusObserver)
        monaStatus.observe(app.lifecycleOwner, monaStatusObserver)
        isMonaConnected.removeObserver(monaConnectedObserver)
        isMonaConnected.observe(app.lifecycleOwner, monaConnectedObserver)

        super.refresh()
        setItems(
            listOf(
                infoItem,
                closeItem
            )
        )
        projectionState.removeObserver(projectionStateObserver)
        projectionState.observe(app.lifecycleOwner, projectionStateObserver)
    }

    private fun startMonaLauncherActivity() {
        // If projection is already connected, no second launcher is started.
        if (this.projectionState.value == MonaProjectionState.MySpinConnected) {
            return
        }
        // If no PowerManager is returned, the screen is treated as off.
        val isScreenAwake = app.context
            .getSystemService(PowerManager::class.java)
            ?.isInteractive ?: false

        // Before API 27 the launcher is not started while the screen is off
        if (Build.VERSION.SDK_INT < 27 && !isScreenAwake) {
            // The launcher is not opened here; the title switches to the timeout text and the menu
            // is redrawn.
            titleResId = MonaStringIds.stateConnectionTimeout
            invalidate()
        } else {
            MonaShowMapMenuLog.logger.fine("starting MonaLauncherActivity from RHMI menu")
            // The launcher Intent is resolved from Koin by its name with the parameter true.
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that
            // is not an Activity.
            val activityIntent = KoinJavaComponent.get(
                Intent::class.java,
                "MonaLauncherActivity",
                parameters = { parametersOf(true) }
            ).apply {
                putExtra(extraStartedFromBmci, true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            navigationApp.context.startActivity(activityIntent)
        }
    }

    private fun startProjection() {
        MonaShowMapMenuLog.logger.fine("Starting projection")
        AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.BMCI
        // The connecting state is shown at once. The launch is posted to the main looper so that
        // it runs after the current selection callback returns.
        showProjectionState(MonaProjectionState.MySpinConnecting)
        Handler(Looper.getMainLooper()).post { startMonaLauncherActivity() }
    }

    private fun updateStartStopItem(
        monaEnabled: Boolean,
        monaConnected: Boolean
    ) {
        // For example, enabled=true and connected=false gives the start item. enabled=false gives
        // null whatever the connected value is.
        navigationApp.navigationMenu.setRouteGuidanceItem(item = when {
            !monaEnabled -> null
            monaConnected -> stopProjectionItem
            else -> startProjectionItem
        })
    }

    private fun showProjectionState(state: MonaProjectionState) {
        MonaShowMapMenuLog.logger.fine("Mona state changed to $state")
        // All three in-progress states share the connecting title.
        val title = when (state) {
            MonaProjectionState.NotConnected -> MonaStringIds.stateNotConnected
            MonaProjectionState.MissingPermissions -> MonaStringIds.stateMissingPermissions
            MonaProjectionState.WifiConnecting,
            MonaProjectionState.WifiConnected,
            MonaProjectionState.MySpinConnecting -> MonaStringIds.stateConnecting
            MonaProjectionState.MySpinConnected -> MonaStringIds.stateConnected
            MonaProjectionState.WifiError,
            MonaProjectionState.WifiNotEnabled -> MonaStringIds.stateWifiError
            MonaProjectionState.MySpinConnectionTimeout -> MonaStringIds.stateConnectionTimeout
        }
        titleResId = title

        // While a connection is in progress, the close item reads as cancel.
        when (state) {
            MonaProjectionState.WifiConnecting,
            MonaProjectionState.WifiConnected,
            MonaProjectionState.MySpinConnecting -> closeItem.textResId = MonaStringIds.cancelText
            else -> closeItem.textResId = MonaStringIds.closeText
        }
        updateItems(listOf(closeItem))

        // When the lifecycle is below RESUMED, the new title and items are only stored and the
        // menu is not redrawn.
        if (app.lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            invalidate()
        }
    }
}
