/*
 * Shows a developer screen for the connected cradle's settings. After the view exists, the spinner
 * is filled with the values 1 to 254 and loadSettings reads the stored settings for the connected
 * device's address on an IO coroutine, then writes them into the radio buttons, switches and
 * spinner on the main thread. setUpListeners runs on every path only after that, so filling the
 * widgets does not send commands. Each handler builds a CradleDeviceSettings holding only the
 * changed field and hands it to updateCommand, which applies it and saves it for the device
 * address.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import com.torvatec.cnrd.feature.cradle.databinding.FragmentManageCradleSettingsBinding
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.manager.settings.CradleSettingsController
import com.torvatec.connride.feature.cradle.model.helpers.CratosToaster
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes

/**
 * Developer screen to view and change the settings of the connected cradle.
 */
@ExperimentalUnsignedTypes
internal class CradleManageSettingsFragment : TabChildFragment() {
    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentManageCradleSettingsBinding

    /**
     * Both dependencies are resolved lazily from Koin on first access.
     */
    private val bleModel: CradleBleModel by KoinJavaComponent.inject(CradleBleModel::class.java)
    private val settingsModel: CradleSettingsController by KoinJavaComponent.inject(CradleSettingsController::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated without a parent container, so the root gets no layout params from one.
        binding = FragmentManageCradleSettingsBinding.inflate(inflater)
        // Ties the binding's observation to the view lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.spinner.apply {
            // Position p holds the value p + 1, so 0 and 255 are left to radioButton5 and
            // radioButton6.
            adapter = ArrayAdapter<Int>(
                requireContext(),
                android.R.layout.simple_spinner_item
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }.apply {
                (1..254).forEach(::add)
            }
        }

        loadSettings()
    }

    /**
     * Returns true to mark the press as consumed after navigating back.
     */
    override fun handleBackPress() = true.also { navigateBackInternal(true) }

    /**
     * Load the current settings from the cradle
     */
    private fun loadSettings() {
        // With no connected device, the run branch toasts and still attaches listeners.
        bleModel.findConnectedDevice()
            ?.run { address }
            ?.let { macAddress ->
                GlobalScope.launch(Dispatchers.IO) {
                    // A null lookup result also attaches listeners, on the main thread, so the
                    // screen stays usable without stored settings.
                    ConHubFacade.findCradleSettings(macAddress)?.let {
                        GlobalScope.launch(Dispatchers.Main) {
                            // 0 and -1 (0xFF) select the fixed options, and any other byte counts
                            // as a custom level.
                            it.chargingLedState?.let { state ->
                                val isCustom = state != 0.toByte() && state != (-1).toByte()

                                binding.radioButton5.isChecked = state == 0.toByte()
                                binding.radioButton6.isChecked = state == (-1).toByte()
                                binding.radioButton7.isChecked = isCustom

                                binding.spinner.isEnabled = isCustom

                                // Converts the byte to 0..255 and subtracts 1 for the position:
                                // byte 0x0A gives 10, position 9, which holds 10.
                                if (isCustom) binding.spinner.setSelection((state.toInt() and 0xFF) - 1)
                            }
                            it.isHidAvailable?.let {
                                binding.switch1.isChecked = it
                            }
                            it.mmcFromHid?.let {
                                binding.switch2.isChecked = it
                            }
                            // Selects the child whose index equals the enum ordinal, so the child
                            // order must follow the enum order.
                            it.wirelessChargingType?.let { mode ->
                                for (i in 0 until binding.radioGroup1.childCount) {
                                    val child = binding.radioGroup1.getChildAt(i)
                                    (child as? RadioButton)?.isChecked = i == mode.ordinal
                                }
                            }

                            // Runs last, so the checks set above do not trigger updateCommand.
                            setUpListeners()
                        }
                    } ?: GlobalScope.launch(Dispatchers.Main) { setUpListeners() }
                }
            } ?: run {
            CratosToaster.toast("No cradle connected")
            setUpListeners()
        }
    }

    /**
     * Adds listeners to the different UI elements
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setUpListeners() {
        binding.imageView.apply {
            setOnClickListener {
                handleBackPress()
            }
        }

        binding.button.apply {
            setOnClickListener {
                // Sends only the flag to delete paired devices, with no other field set.
                updateCommand(CradleDeviceSettings(deletePairedDevices = true))
            }
        }

        // Maps the checked button to 0, 255 or the spinner's current value, and ignores unknown
        // ids.
        binding.radioGroup2.setOnCheckedChangeListener { _, checkedId ->
            val code = when (checkedId) {
                binding.radioButton5.id -> 0
                binding.radioButton6.id -> 255
                binding.radioButton7.id -> binding.spinner.selectedItem as Int
                else -> return@setOnCheckedChangeListener
            }

            // The spinner only stays editable for a custom level.
            binding.spinner.isEnabled = code != 0 && code != 255

            // Clamping keeps the value in 0..255, so toByte turns 255 into -1, the same byte
            // loadSettings checks for.
            updateCommand(CradleDeviceSettings(chargingLedState = code.coerceIn(0, 255).toByte()))
        }

        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A spinner pick is sent as a custom LED level only while the custom option is chosen.
                if (!binding.radioButton7.isChecked) return
                val value = binding.spinner.adapter.getItem(position) as Int
                updateCommand(CradleDeviceSettings(chargingLedState = value.coerceIn(0, 255).toByte()))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        binding.switch1.setOnCheckedChangeListener { _, isChecked ->
            updateCommand(CradleDeviceSettings(isHidAvailable = isChecked))
        }

        binding.switch2.setOnCheckedChangeListener { _, isChecked ->
            updateCommand(CradleDeviceSettings(mmcFromHid = isChecked))
        }

        binding.radioGroup1.setOnCheckedChangeListener { _, checkedId ->
            Logger.getLogger("CradleManagerSettingsFragment").fine(checkedId.toString())

            // This maps by button id, not by child index, and any other id yields null so that
            // nothing is sent.
            val type = when (checkedId) {
                binding.radioButton3.id -> CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_OFF
                binding.radioButton4.id -> CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_SPEED_DEPENDENT
                binding.radioButton2.id -> CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MIN_POWER
                binding.radioButton1.id -> CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MAX_POWER
                else -> null
            }

            type?.let {
                updateCommand(CradleDeviceSettings(wirelessChargingType = type))
            }
        }
    }

    /**
     * Applies partial settings to the cradle
     */
    private fun updateCommand(settings: CradleDeviceSettings) {
        // The settings are applied at once, even when no device is connected to save them.
        settingsModel.applySettings(settings)

        bleModel.findConnectedDevice()
            ?.run { address }
            ?.let { macAddress: String ->
                GlobalScope.launch(Dispatchers.IO) {
                    // Runs on GlobalScope, so the save continues even after the fragment is gone.
                    ConHubFacade.saveCradleSettings(macAddress, settings)
                }
            }
    }
}
