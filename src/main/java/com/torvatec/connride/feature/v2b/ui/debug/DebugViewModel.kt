/*
 * Backs a V2B debug screen. Reading and toggling settings pass straight through to the settings
 * repository. Inactivation runs in viewModelScope and reports problems through one string status
 * flow, which the screen observes and later clears.
 */
package com.torvatec.connride.feature.v2b.ui.debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DebugViewModel(
    private val v2BFeatureSettingsRepository: V2BFeatureSettingsRepository,
    private val v2BRepository: V2BRepository,
    private val activeBikeUseCase: ActiveBikeUseCase
) : ViewModel() {

    fun observeSettings() = v2BFeatureSettingsRepository.observeSettings
    fun setSettingW(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingW(enabled)
    fun setSettingY(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingY(enabled)
    fun setSettingZ(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingZ(enabled)
    fun setSettingB(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingB(enabled)
    fun setSettingC(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingC(enabled)
    fun setSettingD(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingD(enabled)
    fun setSettingE(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingE(enabled)
    fun setSettingG(enabled: Boolean) = v2BFeatureSettingsRepository.setSettingG(enabled)

    /**
     * A StateFlow drops a value equal to its current one, so an identical error twice in a row
     * reaches collectors once unless clearStatus runs in between; tryEmit on it always succeeds.
     */
    private val statusFlow = MutableStateFlow("")
    fun observeStatus(): Flow<String> = statusFlow

    fun disableFeature() {
        v2BFeatureSettingsRepository.setShowV2BFeature(false)
    }

    fun inactivateV2B() {
        viewModelScope.launch {
            // Without a Bluetooth connection nothing is sent; the status carries a prompt instead.
            if (!activeBikeUseCase.isConnected()) {
                statusFlow.tryEmit("you need to connect to the vehicle via Bluetooth")
                return@launch
            }

            // This is read from the repository's companion object, not from the injected instance.
            val configuration = V2BFeatureSettingsRepository.setting
            val result = v2BRepository.setTokenToBike(configuration)
            if (result.isSuccess) {
                // Only a successful write to the bike clears the active request-code flag; a
                // failure leaves it set.
                v2BFeatureSettingsRepository.setRequestCodeActive(false)
            } else {
                // A failure without an exception or message yields an empty status.
                statusFlow.tryEmit(result.exceptionOrNull()?.localizedMessage.orEmpty())
            }
        }
    }

    fun clearStatus() {
        statusFlow.tryEmit("")
    }
}
