/*
 * Exposes ConHub to the rest of the app as a single object and hands each call to a ConHubService
 * resolved from Koin. The service is looked up again on every call, and only while the CONHUB
 * feature is enabled. When the feature is disabled, each method returns a harmless default
 * instead: null, an empty string, or a new LiveData.
 */
package com.torvatec.connride.feature.conhub.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.controller.DeviceController
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import org.koin.java.standalone.KoinJavaComponent

/**
 * Access point for ConHub, only available when enabled
 * by the [Features] system.
 */
object ConHubFacade {

    @JvmStatic
    val instance get() = this

    private fun getService(): ConHubService? {
        // Evaluated on each call, so switching the feature on or off takes effect on the next
        // facade call without any caching.
        return if (Features.isFeatureEnabled(FeatureId.CONHUB)) {
            KoinJavaComponent.get(ConHubService::class.java)
        } else {
            null
        }
    }

    fun startScanning() {
        getService()?.startScanning()
    }

    fun getDevicesLiveData(): LiveData<List<ConHubDeviceItem>> {
        // The fallback is a new MutableLiveData that nothing keeps a reference to, so observers of
        // it never receive a value.
        return getService()?.getDevicesLiveData() ?: MutableLiveData<List<ConHubDeviceItem>>()
    }

    fun getMainFragment(): TabChildToolbarFragment? {
        return getService()?.getMainFragment()
    }

    fun getStateLiveData(): LiveData<ConHubSettings> {

        // When disabled, callers get a LiveData that already holds ConHubSettings with all four
        // arguments false.
        return getService()?.getStateLiveData()
            ?: LiveDataFactory.newLiveDataWithValue(ConHubSettings(false, false, false, false))
    }

    fun findCradleSettings(macAddress: String): CradleDeviceSettings? {
        return getService()?.findCradleSettings(macAddress)
    }

    fun getCradleTypeId(): String? {
        return getService()?.getCradleTypeId()
    }

    fun getCradleName(): String {
        // Names fall back to an empty string, while the type-id getters fall back to null.
        return getService()?.getCradleName() ?: ""
    }

    fun getHudTypeId(): String? {
        return getService()?.getHudTypeId()
    }

    fun getHudName(): String {
        return getService()?.getHudName() ?: ""
    }

    fun getJacketTypeId(): String? {
        return getService()?.getJacketTypeId()
    }

    fun getJacketName(): String {
        return getService()?.getJacketName() ?: ""
    }

    fun loadQuickSettings(macAddress: String, result: (DeviceController?) -> Unit): Unit? {
         // Returns null when the service is unavailable, and in that case result is never invoked.
         return getService()?.loadQuickSettings(macAddress, result)
    }

    fun updateDeviceStatus(macAddress: String, status: ConHubDeviceStatus) {
        getService()?.updateDeviceStatus(macAddress, status)
    }

    fun saveCradleSettings(macAddress: String, settings: CradleDeviceSettings): Unit? {
        return getService()?.saveCradleSettings(macAddress, settings)
    }
}
