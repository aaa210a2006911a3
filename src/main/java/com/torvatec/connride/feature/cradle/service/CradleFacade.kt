package com.torvatec.connride.feature.cradle.service

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.KeyEvent

import androidx.lifecycle.LiveData

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.room.entity.Bike

import org.koin.java.standalone.KoinJavaComponent

/**
 * Central, always-safe entry point for cradle functionality.
 *
 * The service is resolved explicitly via [CradleService] only when the [FeatureId.CRADLE] feature is enabled.
 *
 * All methods provide safe defaults when the cradle feature is disabled.
 */
object CradleFacade : ConnectionStateProvider {

    val instance get() = this

    /**
     * The names the app's screens use: the cradle's bike is connected, the cradle is in use.
     */
    fun isBikeConnected(): Boolean = isCradleConnected

    val isCradleEnabled: Boolean
        get() = isCradleConnected

    /**
     * The service is resolved on every access and never cached, so a feature toggle takes effect
     * on the next call. While the feature is disabled, no Koin lookup happens.
     */
    private fun resolveService(): CradleService? = if (Features.isFeatureEnabled(FeatureId.CRADLE)) {
        KoinJavaComponent.get<CradleService>(CradleService::class.java)
    } else {
        null
    }

    // --- State & Connectivity ---
    override val connectionState: LiveData<Boolean>
        get() = resolveService()?.connectionState ?: LiveDataFactory.newLiveDataWithValue(false)

    /**
     * With the feature disabled, every flag reads false and every nullable value reads null.
     */
    val isCradleConnected: Boolean
        get() = resolveService()?.isCradleConnected() ?: false

    val isCradleCharging: Boolean
        get() = resolveService()?.isCradleCharging() ?: false

    val isBleReady: Boolean
        get() = resolveService()?.isBleReady() ?: false

    val isCradleModeEnabled: Boolean
        get() = resolveService()?.isCradleModeEnabled() ?: false

    val isLinInputAvailable: Boolean
        get() = resolveService()?.isLinInputAvailable() ?: false

    // --- UI & Icons ---
    val icon: Drawable?
        get() = resolveService()?.icon

    val activeIcon: Drawable?
        get() = resolveService()?.activeIcon

    // --- Bike Entity ---
    val bikeEntity: Bike?
        get() = resolveService()?.bikeEntity

    // --- Actions ---
    fun handleKeyEvent(event: KeyEvent): Boolean {
        // With the feature disabled, key events are never consumed.
        return resolveService()?.handleKeyEvent(event) ?: false
    }

    fun launchCradleActivity(context: Context, enforceNavigation: Boolean) {
        resolveService()?.launchCradleActivity(context, enforceNavigation)
    }

    /**
     * Forwards to the service's setCradleMode.
     */
    fun setOrientationListening(listeningEnabled: Boolean) {
        resolveService()?.setCradleMode(listeningEnabled)
    }

    fun setOrientationLocked(lock: Boolean) {
        resolveService()?.setOrientationLocked(lock)
    }

    fun setBikeEntity(active: Bike?) {
        resolveService()?.bikeEntity = active
    }

    /**
     * The return type is Unit?. The safe call makes it null when the feature is disabled.
     */
    fun setCradleEnabled(enabled: Boolean) = resolveService()?.setCradleEnabled(enabled)
}
