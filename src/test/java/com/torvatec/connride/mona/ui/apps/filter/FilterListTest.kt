/*
 * Checks the app filters for region DE. The case registers the plain Application as mySPIN
 * launcher and sets the controller's region to DE. It then builds FilterList on the controller's
 * app list manager. It expects "filter_all" and "filter_new" first, "filter_all" selected with
 * three apps, and a Navigation filter holding two of them. Cleanup clears the stored region and
 * unregisters the launcher.
 */
package com.torvatec.connride.mona.ui.apps.filter

import android.app.Application
import android.app.Notification
import com.bosch.myspin.launcherlib.MySpinLauncher
import com.bosch.myspin.launcherlib.internal.LauncherPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterListTest {

    @After
    fun unregister() {
        // the launcher keeps its preferences across tests: leave no region set
        LauncherPreferences.getInstance(RuntimeEnvironment.getApplication()).setRegionIsoCode(null)
        MySpinLauncher.sharedInstance().unregisterApplicationAsLauncher()
    }

    @Test
    fun filtersTheRegionsAppsThatAreNotInstalledByCategory() {
        val application: Application = RuntimeEnvironment.getApplication()
        MySpinLauncher.sharedInstance().registerApplicationAsLauncher(application, Notification())
        val controller = MySpinLauncher.sharedInstance().mySpinController
        // first throws NoSuchElementException if the region list has no entry with iso code DE.
        controller.currentRegion = controller.regionList.first { it.isoCode == "DE" }

        val list = FilterList(application, controller.appListManager)

        assertEquals(listOf("filter_all", "filter_new"), list.filters.take(2).map { it.id })
        assertEquals("filter_all", list.selectedFilter.id)
        // Sorted, so only which apps appear is checked, not their order.
        assertEquals(listOf("com.calimoto.calimoto", "com.spotify.music", "com.sygic.aura"),
            list.selectedFilter.apps.map { it.identifier }.sorted())
        val navigation = list.filters.first { it.id == "Navigation" }
        assertEquals(listOf("com.calimoto.calimoto", "com.sygic.aura"), navigation.apps.map { it.identifier }.sorted())
        // appCount must agree with the two apps listed just above.
        assertEquals(2, navigation.appCount)
    }
}
