/*
 * Backs a developer settings screen: it exposes LiveData streams from the status, preferences and
 * login use cases, forwards toggle changes to those use cases, and runs sync, deletion and token
 * actions. Every stream is fetched once at construction, so each getter hands out the same
 * instance for the ViewModel's lifetime. Slow actions run in viewModelScope on Dispatchers.IO, so
 * they stop when the ViewModel is cleared. Their outcomes reach the UI through postValue on the
 * messages stream, because they run off the main thread.
 */
package com.torvatec.connride.feature.dirc.ui.developer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUserHandlingUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeaturePreferencesUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureStatusUseCase
import com.torvatec.connride.feature.dirc.DircListSource
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.UserInformation
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.map2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent

class DircDeveloperSettingsViewModel(
	private val synchronizationUseCase: DircSyncer,
	dataUseCase: DircListSource,
	private val developerSettingsUseCase: DircFeatureStatusUseCase,
	private val settingsUseCase: DircFeaturePreferencesUseCase,
	private val customerLoginUserUseCase: CustomerLoginUserUseCase,
	private val customerLoginUseCase: CustomerLoginUseCase,
	private val userHandlingUseCase: DircFeatureUserHandlingUseCase
) : ViewModel(), KoinComponent {
	/**
	 * Carries no data; only onSettingToggled(true) emits on it.
	 */
	private val unitEvent = LiveEvent<Unit>()
	private val customerLoginState = customerLoginUserUseCase.user
	private val syncIntervalSetting = developerSettingsUseCase.getFailureCount()
	private val lastSyncSetting = developerSettingsUseCase.getProgress()
	private val uploadIntervalSetting = developerSettingsUseCase.getPendingCount()
	private val retryCountSetting = developerSettingsUseCase.getSyncCount()
	/**
	 * Turns the observed item list into its size; a null list gives a null count rather than zero.
	 */
	private val pendingObjectCount = dataUseCase.observeItems().map2 { it?.size }
	private val pendingUploadCount = developerSettingsUseCase.getDownloadCount()
	private val failedUploadCount = developerSettingsUseCase.getUploadCount()
	private val deletedObjectCount = developerSettingsUseCase.getDeletionCount()
	/**
	 * One-shot text messages wrapped in Event, posted from the IO coroutines below.
	 */
	private val messages = MutableLiveData<Event<String>>()
	private val loggedInState = customerLoginUserUseCase.tokenExpiredState
	private val developerFlagA = developerSettingsUseCase.getSyncFlag()
	private val settingsFlagA = settingsUseCase.getUserHandlingEnabled()
	private val settingsFlagB = settingsUseCase.getPolicyAccepted()

	/**
	 * Invalidates only the access token; onClearCustomerData invalidates the refresh token
	 * instead.
	 */
	private fun logoutCustomer() {
		customerLoginUserUseCase.invalidateAccessToken()
	}

	fun setLoginBypass(fakeLoggedIn: Boolean) {
		customerLoginUserUseCase.setLoginFlag(fakeLoggedIn)
	}

	fun setSettingFlagA(flag: Boolean) {
		settingsUseCase.setEnabled(flag)
	}
	fun setSettingFlagB(flag: Boolean) {
		settingsUseCase.setAutoDownload(flag)
	}
	fun setDeveloperFlag(flag: Boolean) {
		developerSettingsUseCase.setCloudSync(flag)
	}

	fun getRetryCountSetting() = retryCountSetting
	fun getUploadIntervalSetting() = uploadIntervalSetting
	fun getPendingUploadCount() = pendingUploadCount
	fun getFailedUploadCount() = failedUploadCount
	fun getDeletedObjectCount() = deletedObjectCount
	fun getPendingObjectCount(): LiveData<Int?> = pendingObjectCount
	fun getMessageEvents(): LiveData<Event<String>> = messages
	fun getUnitEvent(): LiveData<Event<Unit>> = unitEvent
	fun getLastSyncSetting() = lastSyncSetting
	fun getSyncIntervalSetting() = syncIntervalSetting
	fun getCustomerLoginState(): LiveData<UserInformation> = customerLoginState
	fun getLoggedInState() = loggedInState
	fun getSettingFlagB() = settingsFlagB
	fun getSettingFlagA() = settingsFlagA
	fun getDeveloperFlag() = developerFlagA

	fun onCheckForUpdatesClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			// A null decrypted access token skips the call and posts a login prompt instead.
			if (customerLoginUserUseCase.getDecryptedAccessToken() != null) {
				synchronizationUseCase.clearPlannedTracks()
			} else {
				messages.postValue(Event("Please login before start query for data in the cloud"))
			}
		}
	}

	fun onDeleteDataClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			userHandlingUseCase.deleteLocalData()
		}
	}

	fun onLogoutClicked() {
		logoutCustomer()
	}

	fun onClearCustomerData() {
		customerLoginUserUseCase.invalidateRefreshToken()
	}

	/**
	 * Turning the switch off writes false right away. Turning it on leaves the preference
	 * unchanged and only emits unitEvent. The preference becomes true only if a later call, such
	 * as setSettingFlagA(true), writes it.
	 */
	fun onSettingToggled(toggled: Boolean) {
		if(!toggled) {
			settingsUseCase.setEnabled(toggled)
		} else {
			unitEvent.setEvent(Unit)
		}
	}

	fun onRefreshAccessTokenClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			// Only HashedGcidResult.Success counts as success; any other result, including null,
			// falls to the else branch and posts the error message.
			val result = awaitNextValue(customerLoginUseCase.refresh())
			when (result) {
				is HashedGcidResult.Success -> messages.postValue(Event("Successfully refreshed token"))
				else -> messages.postValue(Event("Error during refresh"))
			}
		}
	}

	fun onResetDeveloperSettings() {
		developerSettingsUseCase.clearState()
	}

	fun onSyncPlacesClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			// Calls syncData with no argument, unlike onUploadNowClicked.
			synchronizationUseCase.syncData()
		}
	}

	fun onUnlinkDataClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			userHandlingUseCase.prepareDataForNewUser()
		}
	}

	fun onUploadNowClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			// Differs from onSyncPlacesClicked only by passing false to syncData.
			synchronizationUseCase.syncData(false)
		}
	}

	fun resetLastSyncTime() {
		// Stores 0L as the timestamp rather than clearing it, so readers see zero, not an absent
		// value.
		developerSettingsUseCase.setTimestamp(0L)
	}
}
