/*
 * Tests, under Robolectric, that the settings repository persists values in a shared-preferences
 * file, so a fresh repository on the same file reads them back. They also check that app sorting
 * follows a saved order, that an unknown stored zoom mode reads as NONE, and that reset restores
 * defaults. The first test registers the repository in Koin as MonaSettings before it calls
 * MySpinAppSorting, and stop ends Koin after every test.
 */
package com.torvatec.connride.mona

import android.app.Application
import android.content.Context
import com.bosch.myspin.launcherlib.App
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.data.settings.MonaSettingsRepositoryImpl
import com.torvatec.connride.mona.data.settings.SkipWaypointZoomMode
import com.torvatec.connride.mona.myspin.apps.MySpinAppSorting
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonaSettingsTest {

    /**
     * Every repository in these tests is built on this one "mona_settings" file, so what one
     * instance writes another can read.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mona_settings", Context.MODE_PRIVATE)

    @After
    fun stop() = StandAloneContext.stopKoin()

    /**
     * The proxy answers only getIdentifier, with id; every other App method returns null, so
     * sorting here can depend only on identifiers.
     */
    private fun app(id: String) = Proxy.newProxyInstance(App::class.java.classLoader, arrayOf(App::class.java)) { _, m, _ ->
        if (m.name == "getIdentifier") id else null
    } as App

    @Test
    fun savedAppOrderSortsAppsAndNewAppsGoLast() {
        StandAloneContext.startKoin(listOf(module { single<MonaSettings> { MonaSettingsRepositoryImpl(prefs) } }))
        val (maps, music, phone, weather) = listOf("maps", "music", "phone", "weather").map(::app)

        MySpinAppSorting.saveOrder(listOf(phone, maps, music))
        // Weather is missing from the saved order, so it sorts after phone, maps and music even
        // though it comes first in the input.
        val sorted = listOf(weather, music, maps, phone).sortedWith(MySpinAppSorting.getComparator())

        assertEquals(listOf("phone", "maps", "music", "weather"), sorted.map(App::getIdentifier))
        // a new repository on the same file reads the saved order
        assertEquals(listOf("phone", "maps", "music"), MonaSettingsRepositoryImpl(prefs).appSortOrder)
    }

    @Test
    fun zoomModeFallsBackToNoneAndResetClearsEverything() {
        val settings = MonaSettingsRepositoryImpl(prefs)
        settings.skipWaypointZoomMode = SkipWaypointZoomMode.ZOOM_ON_WAYPOINT
        settings.skipWaypointDelay = 5
        assertEquals(SkipWaypointZoomMode.ZOOM_ON_WAYPOINT, MonaSettingsRepositoryImpl(prefs).skipWaypointZoomMode)

        // a name that no constant has any more reads as NONE
        prefs.edit().putString("skipWaypointZoomMode", "ZOOM_FAR").commit()
        assertEquals(SkipWaypointZoomMode.NONE, settings.skipWaypointZoomMode)

        settings.reset()
        assertEquals(0, settings.skipWaypointDelay)
        assertNull(settings.appSortOrder)
        assertEquals(true, settings.showTutorialPopup)
    }
}
