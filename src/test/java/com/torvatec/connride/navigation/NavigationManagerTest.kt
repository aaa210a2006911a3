package com.torvatec.connride.navigation

import org.robolectric.RuntimeEnvironment
import com.torvatec.connride.navigation.component.NavigationComponent
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.navigation.model.MapPosition
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavigationManagerTest {

    private class FixedPositioning : Positioning() {
        override fun getPosition() = MapPosition()
    }

    /** A navigation library that is initialised as soon as it is asked to be. */
    private class ReadyInitializer(private val positioning: Positioning) : NavigationInitializer {
        val languages = mutableListOf<Locale>()
        override val mapDirectory = File("maps")
        override val standAloneComponents = emptyList<NavigationComponent>()
        override val navigationComponent: List<NavigationComponent> get() = listOf(positioning)
        override fun prepare(apiKey: String) {}
        override fun invokeWhenInitialized(block: NavigationInitializer.(scope: CoroutineScope) -> Unit) {
            NavigationInitializer.isInitialized = true
            block(this, GlobalScope)
        }
        override fun pause() {}
        override fun resume() {}
        override fun destroy() {}
        override fun setLanguage(locale: Locale) { languages += locale }
        override fun getNavigationLibraryVersion(listener: (String) -> Unit) = listener("test 1.0")
    }

    @Test
    fun createInstanceHandsOutTheLibraryComponentsAndStaysSingle() {
        val positioning = FixedPositioning()
        val initializer = ReadyInitializer(positioning)
        val manager = NavigationManager.createInstance(RuntimeEnvironment.getApplication(), initializer)

        assertSame(manager, NavigationManager.createInstance(RuntimeEnvironment.getApplication()))
        assertSame(manager, NavigationManager.getInstance())
        assertTrue(NavigationManager.isInitialized())
        assertSame(positioning, manager.positioning)
        assertNull(manager.guiding)
        assertEquals(File("maps"), manager.mapsDir)

        val heard = mutableListOf<Any>()
        manager.addNavigationStateListener(object : NavigationManager.NavigationStateListener {
            override fun onNavigationResumed() { heard += "resumed" }
            override fun onNavigationPaused() { heard += "paused" }
            override fun onLanguageChanged(locale: Locale) { heard += locale }
        })
        manager.resume()
        assertTrue(NavigationManager.isResumed())
        manager.setLanguage(Locale.GERMAN) { heard += "set ${it.language}" }
        manager.pause()
        assertFalse(NavigationManager.isResumed())
        manager.getNavigationLibraryVersion { heard += it }

        assertEquals(listOf("resumed", Locale.GERMAN, "set de", "paused", "test 1.0"), heard)
        assertEquals(listOf(Locale.GERMAN), initializer.languages)
    }
}
