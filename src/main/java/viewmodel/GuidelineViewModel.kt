/*
 * Maps a device type to the ordered pages of its connection guide, each page a title and a text
 * string resource. loadPages takes the cradle's type name as a string and knows only the MMC,
 * while buildPages covers ConHub's device types. deviceType holds the ConHub type that a guide
 * screen observes, set through setDeviceType.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.R
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.GuidelinePage
import settings.CradleSettingsRepository

/**
 * The pages of a connection guide: the cradle's guide for a device type (a type it has no guide for
 * has none), and ConHub's guide for one of its device types, whose type the guide shows.
 */
class GuidelineViewModel : ViewModel() {

    private val deviceTypeLiveData = MutableLiveData<ConHubDeviceType>()

    /** The ConHub device type whose guide is shown. */
    val deviceType: LiveData<ConHubDeviceType> get() = deviceTypeLiveData

    /**
     * Sets the LiveData value directly, so this must be called on the main thread.
     */
    fun setDeviceType(type: ConHubDeviceType) {
        deviceTypeLiveData.value = type
    }

    /**
     * Matches against the name that CradleSettingsRepository gives the MMC: that name gives its
     * three pages (turn, press, sides), and any other string gives an empty list.
     */
    fun loadPages(deviceType: String, context: Context): List<GuidelinePage> = when (deviceType) {
        CradleSettingsRepository.mmcDeviceType() -> listOf(
            GuidelinePage(R.string.mmc_guideline_turn_title, R.string.mmc_guideline_turn_text),
            GuidelinePage(R.string.mmc_guideline_press_title, R.string.mmc_guideline_press_text),
            GuidelinePage(R.string.mmc_guideline_sides_title, R.string.mmc_guideline_sides_text)
        )
        else -> emptyList()
    }

    /** The steps that connect a device of the ConHub device type. */
    fun buildPages(deviceType: ConHubDeviceType, context: Context): List<GuidelinePage> = when (deviceType) {
        // The when has no else branch, so every ConHubDeviceType needs a branch here, and a new
        // type fails to compile until its pages are added. The cradle's three pages end with the
        // shared pairing page.
        ConHubDeviceType.CRADLE -> listOf(
            GuidelinePage(R.string.guideline_cradle_power_title, R.string.guideline_cradle_power_text),
            GuidelinePage(R.string.guideline_cradle_phone_title, R.string.guideline_cradle_phone_text),
            GuidelinePage(R.string.guideline_pair_title, R.string.guideline_pair_text)
        )
        // HUD, jacket and camera each have two pages: switching the device on, then the same
        // closing page.
        ConHubDeviceType.HUD -> listOf(
            GuidelinePage(R.string.guideline_hud_power_title, R.string.guideline_hud_power_text),
            GuidelinePage(R.string.guideline_close_title, R.string.guideline_close_text)
        )
        ConHubDeviceType.JACKET -> listOf(
            GuidelinePage(R.string.guideline_jacket_power_title, R.string.guideline_jacket_power_text),
            GuidelinePage(R.string.guideline_close_title, R.string.guideline_close_text)
        )
        // The LIN2BLE gateway's guide ends on switching on the ignition, with no closing page.
        ConHubDeviceType.LIN2BLE -> listOf(
            GuidelinePage(R.string.guideline_lin_to_ble_plug_title, R.string.guideline_lin_to_ble_plug_text),
            GuidelinePage(R.string.guideline_lin_to_ble_ignition_title, R.string.guideline_lin_to_ble_ignition_text)
        )
        ConHubDeviceType.COMHEADSET -> listOf(
            GuidelinePage(R.string.guideline_com_headset_power_title, R.string.guideline_com_headset_power_text),
            GuidelinePage(R.string.guideline_com_headset_pair_title, R.string.guideline_com_headset_pair_text)
        )
        ConHubDeviceType.CAMERA -> listOf(
            GuidelinePage(R.string.guideline_camera_power_title, R.string.guideline_camera_power_text),
            GuidelinePage(R.string.guideline_close_title, R.string.guideline_close_text)
        )
    }
}
