/*
 * Shows developer controls for a connected cradle and sends each change to it. When the view is
 * created, a spinner is filled with custom charge values. The stored settings for the connected
 * device's address are read off the main thread and copied into radio buttons, switches and the
 * spinner, and only then are listeners attached. Each user change becomes a CradleDeviceSettings
 * object with one field set, and sendCommand both submits it and saves it under the device
 * address. If there is no device or no stored settings, the controls stay unset and no listeners
 * are attached.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import cradlesettings.CradleSettingsRepository
import cradlecommand.CradleCommandController
import logging.AppLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import com.torvatec.cnrd.feature.cradle.databinding.CradleDeveloperBinding
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings.WirelessChargingType
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionModel
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.inject

class CradleDeveloperCommandFragment : BaseTabFragment() {
    /**
     * Supplies the connected device, whose address is the key for stored settings.
     */
    private val cradleManager: BleConnectionModel by inject()
    private val commandController: CradleCommandController by inject()

    private lateinit var binding: CradleDeveloperBinding

    private fun loadSettings() {
        // Runs on the main dispatcher so the binding can be touched; only the repository read
        // moves to IO.
        lifecycleScope.launch(Dispatchers.Main) {
            val connectedDevice = cradleManager.getConnectedDevice()
            val macAddress = connectedDevice?.address
            if (macAddress == null) {
                AppLogger.d("No cradle connected")
            } else {
                val cradleSettings =
                    withContext(Dispatchers.IO) { CradleSettingsRepository.getSettings(macAddress) as? CradleDeviceSettings }
                if (cradleSettings == null) {
                    AppLogger.d("No cradle connected")
                    setUpListeners()
                } else {
                    cradleSettings.chargeMode?.also {
                        // 0 and 255 (-1 as a byte) have their own radio buttons; any other value is picked in the spinner
                        val isCustom = it != 0.toByte() &&
                                it != (-1).toByte()
                        binding.charge.isChecked = it == 0.toByte()
                        binding.lowSoc.isChecked = it == (-1).toByte()
                        binding.custom.isChecked = isCustom
                        binding.spinner.isEnabled = isCustom
                        // The adapter lists 1..254, so position p holds the value p + 1; a stored
                        // mode of 10 selects position 9.
                        if (isCustom) binding.spinner.setSelection((it.toInt() and 0xFF) - 1)
                    }
                    cradleSettings.switchOne?.also {
                        binding.handset.isChecked = it
                    }
                    cradleSettings.switchTwo?.also {
                        binding.pedalEcg.isChecked = it
                    }
                    // Buttons are matched to the enum by child index, so the layout's button order
                    // must follow WirelessChargingType's ordinal order. Children that are not
                    // RadioButtons still count toward the index.
                    cradleSettings.wirelessChargingType?.also {
                        for (index in 0 until binding.wirelessCharging.childCount) {
                            (binding.wirelessCharging.getChildAt(index) as? RadioButton)?.isChecked =
                                index == it.ordinal
                        }
                    }
                    // Listeners are attached after the stored values are applied, so checking the
                    // controls above does not send those values back as commands.
                    setUpListeners()
                }
            }
        }
    }

    private fun setUpListeners() {
        binding.sync.setOnClickListener {
            sendCommand(CradleDeviceSettings(syncTime = true))
        }
        binding.chargeGroup.setOnCheckedChangeListener { _, id ->
            when (id) {
                binding.charge.id -> 0
                binding.lowSoc.id -> 255
                // Custom takes the value the spinner currently shows, an Int from 1 to 254.
                binding.custom.id -> binding.spinner.selectedItem as Int
                else -> null
            }?.also {
                binding.spinner.isEnabled = (it != 0 &&
                        it != 255)
                // 255 passes the coercion and becomes the byte -1, the same form loadSettings
                // checks for; 0 stays 0.
                val command = it.coerceIn(0, 255).toByte()
                sendCommand(CradleDeviceSettings(chargeMode = command))
            }
        }
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected value is sent as the charge mode only while the custom charge radio
                // button is checked.
                if (!binding.custom.isChecked) return
                val item = binding.spinner.adapter.getItem(position) as Int
                val command = item.coerceIn(0, 255).toByte()
                sendCommand(CradleDeviceSettings(chargeMode = command))
            }

        }
        // Each toggle sends a settings object that carries only the changed field.
        binding.handset.setOnCheckedChangeListener { _, checked ->
            sendCommand(CradleDeviceSettings(switchOne = checked))
        }
        binding.pedalEcg.setOnCheckedChangeListener { _, checked ->
            sendCommand(CradleDeviceSettings(switchTwo = checked))
        }
        binding.wirelessCharging.setOnCheckedChangeListener { _, id ->
            Logger.getLogger("CradleManagerSettingsFragment").fine(id.toString())
            when (id) {
                binding.wirelessChargingOff.id -> WirelessChargingType.WIRELESS_CHARGING_OFF
                binding.wirelessChargingSpeedDep.id -> WirelessChargingType.WIRELESS_CHARGING_SPEED_DEPENDENT
                binding.wirelessChargingMinPower.id -> WirelessChargingType.WIRELESS_CHARGING_MIN_POWER
                binding.wirelessChargingMaxPower.id -> WirelessChargingType.WIRELESS_CHARGING_MAX_POWER
                else -> null
            }?.also {
                sendCommand(CradleDeviceSettings(wirelessChargingType = it))
            }
        }
    }

    /**
     * Submits first, then saves the same partial settings on IO under the connected address. With
     * no connected device the command is still submitted, but nothing is saved.
     */
    private fun sendCommand(command: CradleDeviceSettings) {
        commandController.submit(command)
        cradleManager.getConnectedDevice()?.address?.also {
            lifecycleScope.launch(Dispatchers.IO) {
                CradleSettingsRepository.saveSettings(it, command)
            }
        }
    }

    override fun onBackButtonClicked(): Boolean {
        // Returns true so the back press counts as handled once this child fragment is popped.
        popChildFragment(true)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CradleDeveloperBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.back.setOnClickListener {
            onBackButtonClicked()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ArrayAdapter<Int>(
            requireContext(),
            android.R.layout.simple_spinner_item
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            (1..254).toList().forEach { this.add(it) }
        }
        binding.spinner.adapter = adapter
        // Called after the adapter is set, so the setSelection call in loadSettings has items to
        // pick from.
        loadSettings()
    }
}
