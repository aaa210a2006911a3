package com.torvatec.connride.feature

import android.content.Context
import com.torvatec.connride.feature.notificationcommon.MarkAllReadUseCase
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCase
import com.torvatec.connride.resetApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeaturesTest {

    @After
    fun tearDown() = resetApp()

    @Test
    fun loadingAndTogglesGateTheFeatures() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("features", Context.MODE_PRIVATE)

        // the application loaded the features at its start (Mona's needs the app's navigation); the jacket is switched off
        Features.setFeatureEnabled(FeatureId.JACKET, false)

        val observed = mutableListOf<Boolean>()
        FeatureToggleCache().observeFeature(FeatureId.JACKET).observeForever { observed += it }

        // present classes are loaded, a missing optional one is skipped
        assertTrue(Features.isFeatureLoaded(FeatureId.JACKET))
        assertTrue(Features.isFeatureLoaded(FeatureId.ALBATROS))
        assertFalse(Features.isFeatureLoaded(FeatureId.SAMPLE))
        assertEquals("Jacket", Features.getFeatureLabel(FeatureId.JACKET))
        assertFalse(FeatureAvailability.isAvailable(FeatureId.JACKET))

        Features.setFeatureEnabled(FeatureId.JACKET, true)
        assertTrue(FeatureAvailability.isAvailable(FeatureId.JACKET))
        assertEquals(listOf(false, true), observed)

        // an unloaded feature keeps its stored choice but is not enabled
        Features.setFeatureEnabled(FeatureId.SAMPLE, true)
        assertTrue(prefs.getBoolean("enabled_SAMPLE", false))
        assertFalse(Features.isFeatureEnabled(FeatureId.SAMPLE))

        // with the notification center switched off there are no unread messages and nothing to mark
        Features.setFeatureEnabled(FeatureId.NC, false)
        val unread = StandAloneContext.koinContext.get<UnreadMessagesUseCase>()
        assertFalse(unread.hasUnreadMessages())
        runBlocking { StandAloneContext.koinContext.get<MarkAllReadUseCase>().execute() }
    }
}
