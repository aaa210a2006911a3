/*
 * Holds the allow-recording screen's state as non-null LiveData and forwards user actions to a
 * listener delegate. Each change handler first writes its own value and then notifies the
 * delegate, so the delegate already sees the new state when called. The disclaimer flag gates the
 * other two options through mediator sources: clearing it clears them as well.
 */
package com.torvatec.connride.ui.activity.settings

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.NonNullMediatorLiveData

import com.torvatec.connride.StringResources
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar.NavigationIconType

class AllowRecordingViewModel : DelegatingViewModel<AllowRecordingViewModel.AllowRecordingListener>() {

    /**
     * Each callback receives the switch's new state; because every call goes through delegate?.,
     * actions are dropped while no listener is bound.
     */
    interface AllowRecordingListener {
        fun onPhotoPermissionRequested(value: Boolean)
        fun onSpeedRecordingRequested(value: Boolean)
        fun onBackgroundLocationRequested(value: Boolean)
        fun onContinueClicked()
    }

    /**
     * All three options start off until the screen or the activity changes them.
     */
    private val disclaimerAccepted: NonNullMutableLiveData<Boolean> = LiveDataFactory.newNonNullMutableLiveData(false)
    private val speedRecordingEnabled: NonNullMediatorLiveData<Boolean> = LiveDataFactory.newNonNullMediator(false)
    private val autoEmbedPicturesEnabled: NonNullMediatorLiveData<Boolean> = LiveDataFactory.newNonNullMediator(false)

    private val navigationIconType: NonNullMutableLiveData<NavigationIconType> =
        LiveDataFactory.newNonNullMutableLiveData(NavigationIconType.CLOSE)

    private val styleRes: NonNullMediatorLiveData<Int> = LiveDataFactory.newNonNullMediator(StringResources.allowRecordingText)

    /**
     * Only the false case is handled: setting the disclaimer back to true leaves both options off
     * until they are turned on again. When a source is added while the mediator is active, its
     * callback also runs with the current value, false, which merely re-sets false.
     */
    init {
        // Both options are switched off as soon as the disclaimer flag is cleared
        speedRecordingEnabled.addNonNullSource(disclaimerAccepted) { if (!it) speedRecordingEnabled.setValue(false) }
        autoEmbedPicturesEnabled.addNonNullSource(disclaimerAccepted) { if (!it) autoEmbedPicturesEnabled.setValue(false) }
    }

    fun getStyleRes(): NonNullLiveData<Int> = styleRes

    fun getNavigationIconType(): NonNullLiveData<NavigationIconType> = navigationIconType

    fun getAutoEmbedPicturesEnabled(): NonNullLiveData<Boolean> = autoEmbedPicturesEnabled

    fun getSpeedRecordingEnabled(): NonNullLiveData<Boolean> = speedRecordingEnabled

    fun getDisclaimerAccepted(): NonNullLiveData<Boolean> = disclaimerAccepted

    fun setAutoEmbedPicturesEnabled(value: Boolean) = autoEmbedPicturesEnabled.setValue(value)

    fun setNavigationIconType(navigationIcon: NavigationIconType) {
        navigationIconType.setValue(navigationIcon)
    }

    fun setSpeedRecordingEnabled(value: Boolean) = speedRecordingEnabled.setValue(value)

    fun setDisclaimerAccepted(value: Boolean) = disclaimerAccepted.setValue(value)

    fun onContinueClicked() {
        delegate?.onContinueClicked()
    }

    fun onAutoEmbedChanged(value: Boolean) {
        setAutoEmbedPicturesEnabled(value)
        delegate?.onPhotoPermissionRequested(value)
    }

    fun onSpeedRecordingChanged(value: Boolean) {
        setSpeedRecordingEnabled(value)
        delegate?.onSpeedRecordingRequested(value)
    }

    /**
     * The background location switch writes the disclaimer flag itself; e.g. switching it off sets
     * the flag to false, the mediators clear both options, and the delegate receives false.
     */
    fun onBackgroundLocationChanged(value: Boolean) {
        setDisclaimerAccepted(value)
        delegate?.onBackgroundLocationRequested(value)
    }
}
