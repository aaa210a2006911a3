/*
 * Reacts to switch-press packets from the jacket. It parses the bytes, checks which presses count,
 * picks the configured action from the settings and runs it, then reports the press to the state
 * updater. Most actions pass a favourite-setting ordinal to the powerbank controller. Home
 * navigation instead reads the favourites table on the IO dispatcher and navigates on the main
 * dispatcher.
 */
package com.torvatec.connride.feature.jacket.model.ble.communication

import android.util.Log
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.feature.jacket.SwitchPressFunctionality
import com.torvatec.connride.feature.jacket.ui.navigation.JacketNavigation
import com.torvatec.connride.persistence.room.dao.PlaceDao
import state.JacketStateUpdater
import com.torvatec.connride.feature.jacket.JacketSettings
import powerbank.PowerbankController
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SwitchPressHandler : KoinComponent {
    /**
     * Resolved once through Koin when the object is first used.
     */
    private val dao: PlaceDao = get()

    private fun handleFunctionality(functionality: SwitchPressFunctionality) {
        Log.d("SwitchPressHandler", functionality.ordinal.toString())
        when (functionality) {
            SwitchPressFunctionality.LED_BLINK -> PowerbankController.applyFavouriteSetting(
                SwitchPressFunctionality.LED_BLINK.favoriteSettingsOrdinal
            )

            SwitchPressFunctionality.NAVIGATE_HOME -> navigateToFirstFavorite()
            SwitchPressFunctionality.LIGHTS -> PowerbankController.applyFavouriteSetting(
                SwitchPressFunctionality.LIGHTS.favoriteSettingsOrdinal
            )

            SwitchPressFunctionality.HEATING -> PowerbankController.applyFavouriteSetting(
                SwitchPressFunctionality.HEATING.favoriteSettingsOrdinal
            )

            SwitchPressFunctionality.NONE -> PowerbankController.applyFavouriteSetting(
                SwitchPressFunctionality.NONE.favoriteSettingsOrdinal
            )

            else -> {}
        }
    }

    private fun navigateToFirstFavorite() {
        // Launched in GlobalScope, so the work is not tied to any screen's lifecycle and continues
        // after the caller returns.
        GlobalScope.launch(AppDispatchers.main) {
            val favorite = withContext(AppDispatchers.io) {
                dao.getFavorites().firstOrNull()
            }
            // With no stored favourites, nothing happens.
            if (favorite != null) {
                JacketNavigation.navigateToFavourite(favorite)
            }
        }
    }

    fun handlePacket(byteArray: ByteArray) {
        val decodedPacket = JacketPacket.parse(byteArray)
        // Because && binds tighter than ||, a mechanical press always counts, while a capacitive
        // press counts only when the capacitive switch is enabled.
        if (decodedPacket.isMechanicalPress() || decodedPacket.isMechanicalLongPress() ||
            (decodedPacket.isCapacitivePress() || decodedPacket.isCapacitiveLongPress()) &&
            JacketSettings.isCapacitiveSwitchEnabled()
        ) {
            val level = JacketSettings.getSwitchPressFunctionality()
            val functionality = with(SwitchPressFunctionality) {
                val effectiveLevel =
                    if (isUnsupported(level)) JacketSettings.getDefaultSwitchPressFunctionality() else level
                this.fromOrdinal(effectiveLevel)
            }
            handleFunctionality(functionality)
        }
        // Every press is reported here, including a capacitive press that the check above skipped
        // because the capacitive switch is disabled.
        if (decodedPacket.isCapacitiveLongPress() || decodedPacket.isMechanicalPress() ||
            decodedPacket.isCapacitivePress() || decodedPacket.isMechanicalLongPress()
        ) {
            JacketStateUpdater.notifySwitchPressed()
        }
    }

}
