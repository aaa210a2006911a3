/*
 * Decides when to offer map downloads and shows one popup that leads to the map screens in the
 * More tab. Callers observe mapUpdateInfo and pass each value to showMapUpdateDialog. That method
 * checks persisted settings, records the showing and hands a message to showPopupDialog.
 * showPopupDialog builds the dialog, whose first button replaces the More tab's children with the
 * download and update map screens. Settings are written before the dialog is shown, so the showing
 * is recorded even if the fragment is detached or a dialog is already visible.
 */
package com.torvatec.connride.ui.status

import android.view.View
import androidx.lifecycle.LiveData
import com.torvatec.connride.AppResources
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.livedata.mapNotNull
import com.torvatec.connride.navigation.model.MapUpdateInfo
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.more.downloadmaps.DownloadMapsFragment
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import org.joda.time.Duration

/**
 * Tag under which the popup is added; showPopupDialog checks it so that only one such dialog is
 * visible at a time.
 */
private const val DIALOG_TAG = "ShowBaseMapUpdateDialogUseCase"

class ShowMapUpdateDialogUseCase(
    private val appSettings: IAppSettings,
    mapInfoRepository: MapInfoSource
) {
    /**
     * Passes each map info value through the project's mapNotNull extension with an identity
     * lambda, exposing it as non-null MapUpdateInfo.
     */
    private val mapUpdateInfoLiveData: LiveData<MapUpdateInfo> = mapInfoRepository
        .mapInfoLiveData
        .mapNotNull { mapInfo -> mapInfo }

    val mapUpdateInfo: LiveData<MapUpdateInfo>
        get() = mapUpdateInfoLiveData

    /**
     * True only when more than 1440 whole minutes have passed since the last regional dialog.
     * standardMinutes truncates, so 24 hours and 59 seconds gives exactly 1440 and is not yet due.
     */
    private val isUpdateCheckDue: Boolean
        get() = Duration(System.currentTimeMillis() - appSettings.lastMapUpdateDialogShownTime).standardMinutes > 24 * 60

    fun showMapUpdateDialog(fragment: TabChildFragment, mapUpdateInfo: MapUpdateInfo) {
        val context = fragment.context ?: return
        // Base map updates are limited to one dialog per new map and regional updates to one per
        // day; both paths fall through to the same dialog.
        if (mapUpdateInfo.isBaseMapUpdate()) {
            val newMap = mapUpdateInfo.getNewMap() ?: return
            if (appSettings.isBaseMapUpdateNotificationShown(newMap)) {
                // only show a base map update dialog once
                return
            }
            appSettings.setBaseMapUpdateNotificationShown(newMap)
        } else if (mapUpdateInfo.getRegions().isEmpty() || !isUpdateCheckDue) {
            // An update of no region offers nothing to download.
            return
        } else {
            appSettings.lastMapUpdateDialogShownTime = System.currentTimeMillis()
        }
        // The region count both selects the plural form and fills the format argument, so 3
        // regions picks the plural text with 3 inserted.
        val title = context.resources.getQuantityString(
            AppResources.MAP_UPDATE_REGIONS,
            mapUpdateInfo.getRegions().size,
            mapUpdateInfo.getRegions().size
        )
        val negativeButton = context.getString(StringResources.MAPS_NOTIFICATION_LATER)
        showPopupDialog(fragment, title, negativeButton)
    }

    /**
     * Replaces the More tab's child fragments with the download screen and the update screen, in
     * that order, and does nothing if the fragment has no tab container.
     */
    private fun openMapsTab(fragment: TabChildFragment, view: View) {
        val fragments = listOf<TabChildToolbarFragment>(
            DownloadMapsFragment(),
            UpdateMapsFragment()
        )

        fragment.getTabContainer()?.setChildFragments(TabFragmentContainer.TabPage.TAB_PAGE_MORE, fragments)
    }

    fun showPopupDialog(
        fragment: TabChildFragment,
        message: String,
        cancelButtonText: String
    ) {
        // Returns silently when the fragment has no context or fragment manager, so no dialog
        // appears and no error is raised.
        val context = fragment.context ?: return
        val fragmentManager = fragment.fragmentManager ?: return

        val dialog = PopupDialogFragment().apply {
            setMessage(message)
            addButton(context.getString(StringResources.NOTIFICATION_GO_TO_MAPS), false, { view -> openMapsTab(fragment, view) })
            addButton(cancelButtonText, true)
        }

        // The dialog is built even when this check skips it; a dialog already visible under the
        // same tag takes precedence.
        if (!fragmentManager.hasVisibleFragment(DIALOG_TAG)) {
            dialog.show(fragmentManager, DIALOG_TAG)
        }
    }

    /**
     * Shows the same two-button popup with the app-update-required text, so its first button also
     * opens the map screens.
     */
    fun showAppUpdateRequiredDialog(fragment: TabChildFragment, mapUpdateInfo: MapUpdateInfo) {
        val context = fragment.context ?: return
        val title = context.getString(StringResources.APP_UPDATE_MAPS_REQUIRED)
        val negativeButtonTitle = context.getString(StringResources.CANCEL_UPPERCASE)
        showPopupDialog(fragment, title, negativeButtonTitle)
    }
}
