/*
 * Shows and edits the cradle settings of one ConHub device, picked by the MAC address in the
 * fragment arguments. onCreateView inflates the binding, wires the buttons, then calls
 * bindListeners and observeUpdateProgress. The ConHubDb device list sets selectedDevice and the
 * switch states. A switch press sends the change to CradleService and saves a copied entity back
 * to ConHubDb. A progress bar follows the primary and secondary values of CradleIconLiveData, and
 * devicesObserver pops the back stack once the selected device is listed but not connected.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.cradle

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.conhub.R
import com.torvatec.cnrd.feature.conhub.binding.BaseCradleSettingsBinding
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings.WirelessChargingType
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.cradle.service.CradleService
import com.torvatec.connride.feature.cradle.state.CradleIconLiveData
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent

@ExperimentalUnsignedTypes
class ConHubCradleSettingsFragment: TabChildToolbarFragment(), CradleSettingsView, KoinComponent {

    /**
     * Set in onCreateView; every listener and observer reads it, so it must be inflated before
     * they are registered.
     */
    private lateinit var binding: BaseCradleSettingsBinding
    /**
     * Null until the ConHubDb observer finds the entity for deviceMac; until then switch presses
     * save nothing and devicesObserver does nothing.
     */
    private var selectedDevice: ConHubDeviceEntity? = null

    /**
     * Resolved from Koin on every access rather than stored.
     */
    private val conHubViewModel: ConHubService
        get() = KoinJavaComponent.get(ConHubService::class.java)
    private val cradleViewModel: CradleService
        get() = KoinJavaComponent.get(CradleService::class.java)

    /**
     * Fails if the arguments or the key are missing; newInstance supplies both.
     */
    private val deviceMac: String
        get() = requireArguments().getString(ARG_DEVICE_MAC) as String

    private fun bindListeners() {
        binding.firstSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view.isPressed) {
                cradleViewModel.setBleEnabled(isChecked)
                selectedDevice?.copy(
                    chargingLedState = if (isChecked) (-1).toByte() else 0.toByte()
                )?.let { ConHubDb.insertOrReplace(it) }
            }
        }
        binding.secondSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view.isPressed) {
                cradleViewModel.setCradleEnabled(isChecked)
                selectedDevice?.copy(
                    wirelessChargingType = if (isChecked) WirelessChargingType.WIRELESS_CHARGING_MAX_POWER.name
                    else WirelessChargingType.WIRELESS_CHARGING_OFF.name
                )?.let { ConHubDb.insertOrReplace(it) }
            }
        }
        // Every emission of the device list reselects the matching entity, so after a save the
        // switches follow the stored value.
        ConHubDb.getAllDevices().observe(viewLifecycleOwner) { devices ->
            val definedDevice = devices.find { it.macAddress == deviceMac
            }
            if (definedDevice != null) bindDeviceSettings(definedDevice)
        }
    }

    private fun bindDeviceSettings(device: ConHubDeviceEntity) {
        selectedDevice = device
        // Only -1 counts as on; any other stored byte shows the switch off.
        binding.firstSwitch.isChecked = device.toCradleSettings().chargingLedState == (-1).toByte()
        binding.secondSwitch.isChecked =
            device.toCradleSettings().wirelessChargingType != WirelessChargingType.WIRELESS_CHARGING_OFF
    }

    private fun observeUpdateProgress() {
        val cradleIconLiveData = CradleIconLiveData.instance
        cradleIconLiveData.getPrimaryIcon().observe(viewLifecycleOwner) { progress ->
            binding.progressBar.progress = progress
            cradleIconLiveData.getSecondaryIcon().value?.let { max ->
                if (progress in 1..max) {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.secondaryButton.isEnabled = false
                } else {
                    binding.secondaryButton.isEnabled = true
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
        cradleIconLiveData.getSecondaryIcon().observe(viewLifecycleOwner) { updateSize ->
            binding.progressBar.max = updateSize
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BaseCradleSettingsBinding.inflate(
            LayoutInflater.from(ContextThemeWrapper(context, R.style.SettingsTitle))
        )
        binding.subtitleText.text = cradleViewModel.lastDeviceAddress

        binding.primaryButton.setOnClickListener {
            // The default settings are applied, and the screen closed, only after the user
            // confirms.
            with(DialogFactory) { requireContext().createConfirmDialog(
                StringResource(R.string.resetSettingsMessage)
            ) {
                cradleViewModel.applyDefaultSettings()
                navigateBack()
            } }.showInActivity()
        }
        binding.tertiaryButton.setOnClickListener {
            cradleViewModel.disableCradleMode()
            cradleViewModel.clearCache()
        }
        binding.secondaryButton.setOnClickListener {
            cradleViewModel.resetFirmwareState()
            // The bar shows at once, before any progress arrives; the progress observer later
            // hides it if progress falls outside 1..max.
            binding.progressBar.visibility = View.VISIBLE
        }
        bindListeners()
        observeUpdateProgress()

        conHubViewModel.getDevicesLiveData().observe(viewLifecycleOwner, devicesObserver)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so the button hides once the firmware is no longer
        // outdated.
        binding.secondaryButton.isVisible = cradleViewModel.isFirmwareOutdated()
    }

    /**
     * A device missing from the list is ignored; only a listed, non-connected device closes the
     * screen.
     */
    private val devicesObserver = Observer<List<ConHubDeviceItem>> { devices ->
        selectedDevice?.let { settings ->
            val dongle = devices.find { it.macAddress == settings.macAddress }
            if (dongle != null && dongle.status != ConHubDeviceStatus.CONNECTED) {
                parentFragmentManager.popBackStack()
            }
        }
    }

    companion object Factory {
        private const val ARG_DEVICE_MAC = "arg_device_mac"

        /**
         * deviceMac needs the argument that this factory puts in the bundle.
         */
        fun newInstance(macAddress: String) = ConHubCradleSettingsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DEVICE_MAC, macAddress)
            }
        }

    }
}
