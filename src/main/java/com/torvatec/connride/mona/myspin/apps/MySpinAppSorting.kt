package com.torvatec.connride.mona.myspin.apps

import com.torvatec.connride.mona.data.settings.MonaSettings
import com.bosch.myspin.launcherlib.App
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object MySpinAppSorting : KoinComponent {
    private val settings: MonaSettings by inject()

    /**
     * Get sorting comparator for installed apps.
     *
     * The installed apps will be sorted in order defined with [saveOrder]. New installed apps are sorted to the
     * end of the list.
     */
    fun getComparator(): Comparator<App> = AppOrderComparator(settings.appSortOrder.orEmpty())

    /**
     * Save current custom app ordering.
     *
     * From now on the app list will display apps in the saved order and new installed applications will be
     * ordered at the end of the list.
     */
    fun saveOrder(appList: List<App>) {
        // This replaces the whole saved order. Apps left out of the list count as new from then on
        // and sort last.
        settings.appSortOrder = appList.map(App::getIdentifier)
    }

    private class AppOrderComparator(
        private val appOrder: List<String>
    ) : Comparator<App> {

        override fun compare(app1: App?, app2: App?): Int {
            // indexOf gives -1 for a null app and for an identifier that was never saved. Both
            // count as new apps.
            val position1 = appOrder.indexOf(app1?.identifier)
            val position2 = appOrder.indexOf(app2?.identifier)

            // when neither app has a saved position, return 0 to indicate objects equality
            if (position1 < 0 && position2 < 0) return 0

            // new installed apps are last in list
            if (position1 < 0) return 1
            if (position2 < 0) return -1

            // Both positions are valid list indices here, so the subtraction cannot overflow. For
            // example, positions 3 and 1 give 2, so app2 sorts first.
            return position1 - position2
        }

    }
}
