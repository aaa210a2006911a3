/*
 * Offers three head-up display modes as pager pages for one stored device and pushes the chosen
 * mode to the HUD. Page labels follow HudDisplayQuickSettingsValues order, so page index and
 * ordinal line up in both directions. onPageChanged derives new flags, saves them and then sends
 * visibility and auto-brightness to HudController, while onVisibilityChanged resets the pager from
 * the saved flags.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import android.content.Context
import android.content.res.Resources
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.hud.HudController
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class LandscapeConHubHudQuickSettingsFragment(device: ConHubDeviceEntity) : BaseQuickSettingsFragment(device) {

    /**
     * Reads appContext before its declaration in the class, which works because that property is a
     * getter with no backing field to initialise first.
     */
    private val options: List<InfoTextFragment> = HudDisplayQuickSettingsValues.values().map { value ->
        InfoTextFragment.newInstance(appContext.getString(value.textResId))
    }.toList()
    private val hudService: HudController = KoinJavaComponent.get(HudController::class.java)

    private val appContext: Context
        get() = WelviTixApplication.requireInstance().applicationContext

    override fun onPageChanged(page: Int) {
        // Page 0 keeps the HUD on with navigation shown, page 1 keeps it on with navigation
        // hidden, and page 2 turns the HUD off.
        device = QuickSettingsFragmentHelper.applyHudValue(device, HudDisplayQuickSettingsValues.values()[page])
        ConHubDb.insertOrReplace(device)
        hudService.setVisibilitySettings(device.toHudVisibility())
        hudService.setAutoBrightness(device.hudAutoBrightnessEnabled)
    }

    override fun onVisibilityChanged() {
        binding.viewPager.currentItem = QuickSettingsFragmentHelper.getHudValue(device).ordinal
    }

    override val pages get() = options

    enum class HudDisplayQuickSettingsValues(val textResId: Int) {
        HUD_QUICKSETTING_ON(ConHubStrings.hud_quicksetting_on),
        HUD_QUICKSETTING_ON_NAV_OFF(ConHubStrings.hud_quicksetting_on_nav_off),
        HUD_QUICKSETTING_OFF(ConHubStrings.hud_quicksetting_off);

        private val resources: Resources
            get() = WelviTixApplication.requireInstance().resources

        fun toDescription(): String {
            return resources.getString(textResId)
        }
    }
}
