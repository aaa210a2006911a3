/*
 * Checks SharedPrefsFeatureStore against real preferences: its defaults before anything is stored,
 * that each feature's observable is delivered to observers on change, and that choices written by
 * one store are read by a fresh store on the same file.
 */
package com.torvatec.connride.feature

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain Application replaces the app's own class, so the app's start-up code does not run and
 * the store is exercised alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPrefsFeatureStoreTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("features", Context.MODE_PRIVATE)

    @Test
    fun togglesPersistAndReachObservers() {
        val store = SharedPrefsFeatureStore(prefs)
        // defaults while nothing is stored
        assertTrue(store.isEnabled(FeatureId.NC))
        assertTrue(store.isEnabled(FeatureId.CONHUB))
        assertFalse(store.isEnabled(FeatureId.JACKET))
        assertFalse(store.isEnabled(FeatureId.COM_HEADSET))

        val observed = mutableListOf<Boolean>()
        store.observeFeature(FeatureId.JACKET).observeForever { observed += it }
        assertSame(store.observeFeature(FeatureId.JACKET), store.observeFeature(FeatureId.JACKET))

        store.setEnabled(FeatureId.JACKET, true)
        store.setEnabled(FeatureId.NC, false)
        // The first false is the value observeForever delivers at once; the NC change does not
        // reach the jacket's observer.
        assertEquals(listOf(false, true), observed)

        // a new store on the same preferences reads the stored choices
        val reopened = SharedPrefsFeatureStore(prefs)
        assertTrue(reopened.isEnabled(FeatureId.JACKET))
        assertFalse(reopened.isEnabled(FeatureId.NC))
        // Stored under "enabled_" plus the feature's enum name.
        assertTrue(prefs.getBoolean("enabled_JACKET", false))
    }
}
