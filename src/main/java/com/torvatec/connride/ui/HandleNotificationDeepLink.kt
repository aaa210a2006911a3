package com.torvatec.connride.ui

import android.net.Uri
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import org.koin.java.standalone.KoinJavaComponent

/**
 * Handle deep link for notification center.
 *
 * @param activity the activity that shows the resulting fragments in its more tab.
 * @param uri the uri to handle.
 */
internal fun handleNotificationDeepLink(activity: MainActivity, uri: Uri) {
    val childFragments = mutableListOf<TabChildFragment>()
    // Segments are handled in order, so "/notificationcenter/notification" gives the list fragment
    // first, then the details fragment.
    for (segment in uri.pathSegments) {
        // Segments other than these two are ignored.
        when (segment) {
            "notificationcenter" -> childFragments.add(KoinJavaComponent.get(TabChildFragment::class.java, "NotificationsFragment"))
            "notification" -> {
                // A missing or non-numeric id gives null instead of failing.
                val id = uri.getQueryParameter("id")?.toLongOrNull()
                childFragments.add(
                        KoinJavaComponent.get(TabChildFragment::class.java, "NotificationDetailsFragment", parameters = NotificationDetailsParameters(id))
                )
            }
        }
    }

    // Runs even when no segment matched, passing an empty list.
    activity.setChildFragments(TabFragmentContainer.TabPage.TAB_PAGE_MORE, childFragments)
}
