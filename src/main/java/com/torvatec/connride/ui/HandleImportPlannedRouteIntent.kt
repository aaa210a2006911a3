package com.torvatec.connride.ui

import android.net.Uri
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment

/**
 * Imports the planned route behind the Uri into the [ActivityFragment] once it is resumed.
 * For any other fragment the import is reported as done.
 *
 * @param uri of planned route.
 */
internal class HandleImportPlannedRouteIntent(private val uri: Uri) : (TabChildFragment) -> Unit {
    override fun invoke(fragment: TabChildFragment) {
        if (fragment is ActivityFragment) {
            // Everything below waits until the fragment is resumed, not until this call returns.
            fragment.runWhenResumed {
                val activityViewModel = fragment.viewModel
                // Leaves selection mode and switches to the planned tab before the import starts.
                activityViewModel.setSelectionActive(false)
                activityViewModel.selectTab(ActivityFragment.ActivityTabType.PLANNED)

                // Flag the import for analytics
                AnalyticsContext.routeImported = true

                // Runs after the analytics flag is set, so this import is recorded as imported.
                fragment.importTripsFromUriWithPermissionRequest(uri)
            }
        } else {
            // Other fragments skip the import but still post the done event, so anyone waiting on
            // it still receives it.
            EventBus.post(EventType.EVENT_TYPE_IMPORT_DONE)
        }
    }
}
