/*
 * Developer screen that sends single jacket commands and shows the last sync time and the raw
 * status. Each button opens a list dialog built from an enum's names, and the chosen position goes
 * straight to the matching JacketCommandService setter, so the item order must match what the
 * service expects. The status views are filled once in onCreateView. After that they are refreshed
 * through a callback on JacketBleConnectionHolder, which is registered in onResume and cleared in
 * onPause.
 */
package com.torvatec.connride.feature.jacket.ui.developer

import jacket.JacketCommandService
import jacket.JacketStringResources
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketLevelType
import com.torvatec.connride.feature.jacket.databinding.JacketCommandFragmentBinding
import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.communication.ChargingStrategy
import com.torvatec.connride.feature.jacket.model.ble.communication.FavouriteSettings
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData
import com.torvatec.connride.feature.jacket.model.ble.communication.Level
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.koin.standalone.KoinComponent

class JacketCommandFragment : BaseTabFragment(), KoinComponent {
    /**
     * Set in onCreateView; refreshStatusViews reads it, and the holder callback that calls it is
     * only registered later, in onResume.
     */
    private lateinit var binding: JacketCommandFragmentBinding

    /**
     * Resolved through getKoin() when the fragment is constructed, not when its view is created.
     */
    private val commandService: JacketCommandService =
        getKoin().get<JacketCommandService>()
    /**
     * Shows only the time of day, e.g. 14:05:09, with no date.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

    /**
     * Selects which setter and title label showFavouriteDialog uses.
     */
    enum class JacketFavoriteType {
        CAPACITIVE, MECHANICAL
    }

    /**
     * Joins the bytes with dashes, e.g. 0x0A and 0xFF give "0A-FF".
     */
    private fun bytesToHexString(bytes: ByteArray): String {
        return bytes.joinToString("-") { byteToHex(it) }
    }

    /**
     * Masking with 0xFF gives the unsigned value, so the byte -1 formats as "FF" and not as a
     * sign-extended value.
     */
    private fun byteToHex(byte: Byte): CharSequence {
        return String.format("%02X", byte.toInt() and 0xFF)
    }

    /**
     * Null when no model is connected; either part of the pair may also be null.
     */
    private fun getLastSyncAndStatus(): Pair<LocalDateTime?, JacketStatusData?>? {
        return JacketBleConnectionHolder.currentModel()?.syncAndStatus()
    }

    /**
     * The dialog lists Level names in declaration order and which is the chosen position, so
     * picking the third entry sends 2 to the setter for this type.
     */
    private fun showLevelDialog(type: JacketLevelType) {
        AlertDialog.Builder(requireContext())
            .setTitle(
                String.format(
                    getString(JacketStringResources.selectValueTitleFormat), getString(
                        when (type) {
                            JacketLevelType.HEAT -> JacketStringResources.heatLevelLabel
                            JacketLevelType.VENT -> JacketStringResources.ventLevelLabel
                            JacketLevelType.PUMP -> JacketStringResources.pumpLevelLabel
                        }
                    )
                )
            )
            .setItems(Level.values().map(Level::name).toTypedArray()) { _, which ->
                when (type) {
                    JacketLevelType.HEAT -> commandService.setHeatLevel(which)
                    JacketLevelType.VENT -> commandService.setVentLevel(which)
                    JacketLevelType.PUMP -> commandService.setPumpLevel(which)
                }
            }
            .show()
    }

    /**
     * Same index rule as showLevelDialog, using the order of FavouriteSettings.
     */
    private fun showFavouriteDialog(type: JacketFavoriteType) {
        AlertDialog.Builder(requireContext())
            .setTitle(
                String.format(
                    getString(JacketStringResources.selectValueTitleFormat), getString(
                        when (type) {
                            JacketFavoriteType.CAPACITIVE -> JacketStringResources.capacitiveFavouriteLabel
                            JacketFavoriteType.MECHANICAL -> JacketStringResources.mechanicalFavouriteLabel
                        }
                    )
                )
            )
            .setItems(FavouriteSettings.values().map(FavouriteSettings::name).toTypedArray()) { _, which ->
                when (type) {
                    JacketFavoriteType.CAPACITIVE -> commandService.setCapacitiveFavourite(which)
                    JacketFavoriteType.MECHANICAL -> commandService.setMechanicalFavourite(which)
                }
            }
            .show()
    }

    /**
     * Passes the chosen position in ChargingStrategy order to setChargingStrategy.
     */
    private fun showChargingStrategyDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(
                String.format(
                    getString(JacketStringResources.selectValueTitleFormat),
                    getString(JacketStringResources.chargingStrategyLabel)
                )
            )
            .setItems(ChargingStrategy.values().map(ChargingStrategy::name).toTypedArray()) { _, which ->
                commandService.setChargingStrategy(which)
            }
            .show()
    }

    /**
     * Reads the holder twice, once for each view. It falls back to "never" and "--" when there is
     * no model, no sync time or no status.
     */
    private fun refreshStatusViews() {

        binding.lastSyncText.text = String.format(
            getString(
                JacketStringResources.lastSyncFormat, getLastSyncAndStatus()?.first?.let {
                    timeFormatter.format(it)
                } ?: "never"
            )
        )

        binding.statusText.text = String.format(
            getString(
                JacketStringResources.statusFormat,
                getLastSyncAndStatus()?.second?.toBytes()?.let { bytesToHexString(it) } ?: "--"
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = JacketCommandFragmentBinding.inflate(inflater, container, false).apply {
            // Lets the binding observe this fragment's lifecycle.
            lifecycleOwner = this@JacketCommandFragment

            heatButton.setOnClickListener { showLevelDialog(JacketLevelType.HEAT) }
            ventButton.setOnClickListener { showLevelDialog(JacketLevelType.VENT) }
            pumpButton.setOnClickListener { showLevelDialog(JacketLevelType.PUMP) }
            capacitiveFavouriteButton.setOnClickListener {
                showFavouriteDialog(JacketFavoriteType.CAPACITIVE)
            }
            mechanicalFavouriteButton.setOnClickListener {
                showFavouriteDialog(JacketFavoriteType.MECHANICAL)
            }
            chargingStrategyButton.setOnClickListener {
                showChargingStrategyDialog()
            }
        }

        // Fills the status views once, because the holder callback is only registered in onResume.
        refreshStatusViews()
        return binding.root
    }

    override fun onPause() {
        // Cleared before super.onPause, so holder updates no longer redraw the views while the
        // fragment is paused.
        JacketBleConnectionHolder.setCallback(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Replaces any callback set on the holder; each holder update then redraws both status
        // lines.
        JacketBleConnectionHolder.setCallback { refreshStatusViews() }
    }
}
