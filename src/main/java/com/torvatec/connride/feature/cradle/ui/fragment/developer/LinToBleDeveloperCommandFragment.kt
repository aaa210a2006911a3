/*
 * Shows the toggles and buttons that drive the connected LIN2BLE gateway through the injected
 * command controller. Once the view exists, the settings stored for the connected device's address
 * are loaded on the IO dispatcher and copied onto the two switches. Only after that are the
 * control listeners attached, so no control other than back reacts until the settings lookup has
 * finished. Switch and all-on/all-off actions pass settings to the controller and also store
 * them under the device address, while the other buttons send one-shot commands that are never
 * stored.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.torvatec.cnrd.feature.cradle.databinding.FragmentLinToBleDeveloperCommandBinding
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.conhub.fragment.settings.lintoble.LinToBleCommand
import com.torvatec.connride.feature.conhub.fragment.settings.lintoble.LinToBleSettings
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.feature.cradle.model.ble.manager.settings.CradleSettingsController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.torvatec.connride.AppLogger
import org.koin.android.ext.android.inject
import settings.CradleSettingsRepository

class LinToBleDeveloperCommandFragment : BaseTabFragment() {

    /**
     * Assigned in onCreateView, and later written by the settings coroutine, so it must not be
     * read before the view is created.
     */
    private lateinit var binding: FragmentLinToBleDeveloperCommandBinding
    private val bleModel: CradleBleModel by inject()
    private val commandSender: CradleSettingsController by inject()

    /**
     * Returns true so the host treats the back press as handled after the child fragment is
     * popped.
     */
    override fun handleBackPress(): Boolean {
        navigateBackInternal(true)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentLinToBleDeveloperCommandBinding.inflate(inflater)
        // Tying data binding to the view lifecycle stops binding observers when the view is
        // destroyed, even if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        // Back is wired here instead of in bindListeners, so it still works when no settings are
        // found.
        binding.backButton.setOnClickListener(::onBackClicked)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called after the view exists because the loaded values are written straight into the
        // bound switches.
        loadSettings()
    }

    private fun loadSettings() {
        // The device lookup runs on the main thread, and only the repository read is moved to IO.
        lifecycleScope.launch(Dispatchers.Main) {
            val connectedLin2bleGateway = bleModel.findConnectedDevice()
            // Both missing-gateway paths log the same message and return before bindListeners, which
            // leaves all controls except back without handlers.
            if (connectedLin2bleGateway == null) {
                AppLogger.debug("No LIN2BLE gateway connected")
                return@launch
            }
            val macAddress = connectedLin2bleGateway.address
            if (macAddress == null) {
                AppLogger.debug("No LIN2BLE gateway connected")
                return@launch
            }

            // Load relevant settings for gateway
            val cradleSettings = withContext(Dispatchers.IO) {
                // The safe cast turns a missing record or a settings object of another type into
                // null, and that null takes the else branch.
                CradleSettingsRepository.loadSettings(macAddress) as? LinToBleSettings
            }
            if (cradleSettings != null) {
                // A null field leaves the switch at its layout state. Because no change listener
                // is attached yet, restoring a stored true only checks the switch and does not
                // send firstSwitch = true back to the gateway.
                cradleSettings.firstSwitch?.let { binding.firstSwitch.isChecked = it }
                cradleSettings.secondSwitch?.let { binding.secondSwitch.isChecked = it }
                // Listeners are bound only after the stored switch states have been applied
                bindListeners()
            } else {
                AppLogger.debug("No LIN2BLE gateway connected")
                bindListeners()
            }
        }
    }

    /**
     * Runs once for each finished settings lookup and attaches the handler for every control
     * except back.
     */
    private fun bindListeners() {
        binding.allOnButton.setOnClickListener(::onAllOnClicked)
        binding.allOffButton.setOnClickListener(::onAllOffClicked)
        binding.firstSwitch.setOnCheckedChangeListener(::onFirstToggled)
        binding.secondSwitch.setOnCheckedChangeListener(::onSecondToggled)
        binding.resetButton.setOnClickListener(::onResetClicked)
        binding.readButton.setOnClickListener(::onReadClicked)
        binding.writeButton.setOnClickListener(::onWriteClicked)
        binding.pingButton.setOnClickListener(::onPingClicked)
        binding.versionButton.setOnClickListener(::onVersionClicked)
        binding.option6Button.setOnClickListener(::onOption6Clicked)
        binding.option7Button.setOnClickListener(::onOption7Clicked)
        binding.option8Button.setOnClickListener(::onOption8Clicked)
        binding.option9Button.setOnClickListener(::onOption9Clicked)
        binding.option10Button.setOnClickListener(::onOption10Clicked)
        binding.option11Button.setOnClickListener(::onOption11Clicked)
        binding.option12Button.setOnClickListener(::onOption12Clicked)
        binding.stopButton.setOnClickListener(::onStopClicked)
    }

    private fun onAllOnClicked(view: View) {
        // For example, a tap builds LinToBleSettings(allOn = true), hands it to the controller and
        // stores it for the current gateway address.
        sendAndSaveCommand(LinToBleSettings(allOn = true))
    }

    private fun onAllOffClicked(view: View) {
        sendAndSaveCommand(LinToBleSettings(allOff = true))
    }

    /**
     * Receives the new checked state, so turning the first switch off sends and stores firstSwitch
     * = false.
     */
    private fun onFirstToggled(button: CompoundButton, isChecked: Boolean) {
        sendAndSaveCommand(LinToBleSettings(firstSwitch = isChecked))
    }

    private fun onSecondToggled(button: CompoundButton, isChecked: Boolean) {
        sendAndSaveCommand(LinToBleSettings(secondSwitch = isChecked))
    }

    private fun onResetClicked(view: View) {
        // One-shot command: it goes only to the controller, and nothing is stored in the
        // repository.
        commandSender.sendCommand(LinToBleCommand(reset = true))
    }

    private fun onReadClicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(read = true))
    }

    private fun onWriteClicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(write = true))
    }

    private fun onPingClicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(ping = true))
    }

    private fun onVersionClicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(version = true))
    }

    private fun onOption6Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option6 = true))
    }

    private fun onOption7Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option7 = true))
    }

    private fun onOption8Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option8 = true))
    }

    private fun onOption9Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option9 = true))
    }

    private fun onOption10Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option10 = true))
    }

    private fun onOption11Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option11 = true))
    }

    private fun onOption12Clicked(view: View) {
        commandSender.sendCommand(LinToBleCommand(option12 = true))
    }

    private fun onStopClicked(view: View) {
        // Calls the controller's stop with no payload and no stored state.
        commandSender.stop()
    }

    private fun onBackClicked(view: View) {
        handleBackPress()
    }

    /**
     * The controller always receives the settings first. If no device or address is available, the
     * method returns after that, so the command is sent but not stored. The store itself is
     * launched on IO and not awaited, and it holds the settings object exactly as passed, with
     * only the one field that the caller set.
     */
    private fun sendAndSaveCommand(settings: LinToBleSettings) {
        commandSender.saveSettings(settings)

        val connectedLin2bleGateway = bleModel.findConnectedDevice() ?: return
        val macAddress = connectedLin2bleGateway.address ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            CradleSettingsRepository.saveSettings(macAddress, settings)
        }
    }
}
