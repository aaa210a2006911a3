/*
 * Shows and edits the audio settings of one ComHeadset device, picked by the MAC address stored in
 * the fragment arguments. Two LiveData sources work together: the ConHubDb headset list fills
 * selectedDevice, and the repository device list uses that device to leave the screen once it is
 * no longer connected. View-model LiveData sets the three sliders. The slider and switch listeners
 * send only user changes back to the view model. The reset toolbar action opens a confirmation
 * dialog that resets the selected device, and a 600 ms lock stops repeated taps from stacking
 * dialogs.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset.settings

import com.torvatec.connride.R
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.connride.feature.conhub.connectivity.ConHubConnectivity
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.fragment.settings.comheadset.mesh.ConHubComHeadsetMeshSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.lib.comheadset.constants.status.AudioDuckingLevel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.google.android.material.slider.Slider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.viewModel
import java.util.logging.Logger
import kotlin.LazyThreadSafetyMode

/**
 * Fragment that presents the settings for a single ComHeadset device.
 *
 * The device is identified by the MAC address passed in the fragment arguments.
 */
internal class ComHeadsetDeviceSettingsFragment : TabChildToolbarFragment() {

    private val logger = Logger.getLogger(ComHeadsetDeviceSettingsFragment::class.java.simpleName)
    /**
     * Read fresh on every access. The fragment must be built by newInstance, because
     * requireArguments throws when there are no arguments and the cast throws when the key is
     * missing.
     */
    private val deviceMacAddress: String get() = requireArguments().getString(ARG_DEVICE_MAC) as String
    /**
     * Resolved from Koin on first use without synchronization, so it must first be touched on the
     * main thread, as every caller here is.
     */
    private val comHeadsetViewModel by lazy(LazyThreadSafetyMode.NONE) { viewModel<ConHubComHeadsetViewModel>().value }
    /**
     * Fetched from Koin on each access rather than cached.
     */
    private val deviceRepository: ConHubService get() = getKoin().get()
    /**
     * Assigned in onCreateView, so nothing may touch it earlier.
     */
    private lateinit var binding: ComHeadsetDeviceSettingsBinding
    /**
     * Stays null until the ConHubDb list emits a device with the matching address. Until then,
     * reset and disconnect navigation do nothing.
     */
    private var selectedDevice: ConHubDeviceEntity? = null
    /**
     * Cleared when the reset dialog opens and set again 600 ms later by onToolbarItemSelected.
     */
    private var saveAllowed: Boolean = true


    /**
     * Forwards the checked state of the clicked compound button to onSwitchToggled.
     */
    private val clickListener = View.OnClickListener { view ->
        val switch = view as CompoundButton
        onSwitchToggled(switch.isChecked)
    }
    /**
     * Callback triggered when the switch is toggled.
     *
     * @param isChecked The new state of the switch.
     */
    fun onSwitchToggled(isChecked: Boolean) {
        // Same view-model call as the first option switch.
        comHeadsetViewModel.setOpenMesh(isChecked)
    }

    /** Navigates back to the main screen when the selected device is no longer connected. */
    private val devicesObserver: Observer<List<ConHubDeviceItem>> = object : Observer<List<ConHubDeviceItem>> {
        override fun onChanged(devices: List<ConHubDeviceItem>) {
            // Does nothing while selectedDevice is unresolved. If the repository list emits before
            // ConHubDb finds the headset, the check waits for the next emission.
            selectedDevice?.let { device ->
                val conhubDevice = devices.find { it.macAddress == device.macAddress }
                // A device missing from the list does not trigger navigation. Only a listed device
                // whose status differs from CONNECTED does.
                if (conhubDevice != null && conhubDevice.status != ConHubDeviceStatus.CONNECTED) {
                    logger.fine("Device ${device.macAddress} is not connected, navigating back to ConHubMainFragment")
                    parentFragmentManager.beginTransaction().replace(R.id.fragment_container, ConHubMainFragment()).addToBackStack(null).commit()
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // The themed wrapper applies the ComHeadset settings style to every inflated view without
        // changing the host activity theme.
        val contextWrapper = ContextThemeWrapper(inflater.context, R.style.ComHeadsetSettingsTheme)
        binding = ComHeadsetDeviceSettingsBinding.inflate(LayoutInflater.from(contextWrapper), container, false)

        // If no entry matches, the previous selectedDevice is kept. A later matching entry
        // replaces it.
        ConHubDb.getAllDevices().observe(viewLifecycleOwner) { devices ->
            devices.find { it.macAddress == deviceMacAddress }?.let { selectedDevice = it }
        }

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment survives.
        deviceRepository.getDevicesLiveData().observe(viewLifecycleOwner, devicesObserver)

        return binding.root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Lets LiveData bound in the layout refresh while the view is alive.
        binding.lifecycleOwner = this.viewLifecycleOwner
        binding.viewModel = comHeadsetViewModel

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and starts again on each return to
            // STARTED, so properties are not processed in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // When the flow is null, the block finishes at once and nothing is collected until
                // the next start.
                comHeadsetViewModel.getComHeadsetPropertiesStateFlow()?.collect { properties ->
                    comHeadsetViewModel.updateComHeadsetProperties(properties)
                }
            }
        }

        setListeners()
        setupSettingsClick()

        // Setting a slider value in code fires its change listener with fromUser false. The
        // companion handlers ignore that case, so these updates are not written back to the
        // headset.
        comHeadsetViewModel.getMicSensitivityLevel().observe(viewLifecycleOwner) { updateSensitivityLevel(it) }
        comHeadsetViewModel.getMicGainLive().observe(viewLifecycleOwner) { updateGainLevel(it) }
        comHeadsetViewModel.getDuckingLevel().observe(viewLifecycleOwner) { updateDuckingLevel(it) }
    }

    private fun updateSensitivityLevel(level: MicrophoneSensitivityLevel) {
        // The enum position becomes the slider position, for example the third constant becomes
        // 2.0f. The Material slider throws if that value falls outside its range or step.
        binding.sensitivity.slider.value = level.ordinal.toFloat()
    }

    private fun updateGainLevel(level: MicrophoneGainLevel) {
        binding.gain.slider.value = level.ordinal.toFloat()
    }

    private fun updateDuckingLevel(level: AudioDuckingLevel) {
        binding.ducking.slider.value = level.ordinal.toFloat()
    }

    /** Navigates to the child headset settings fragment: the headset's mesh intercom page. */
    private fun setupSettingsClick() {
        binding.childSettingsButton.setOnClickListener {
            // The mesh page works on the same view model, so both screens address the same
            // headset.
            pushChildFragment(ConHubComHeadsetMeshSettingsFragment())
        }
    }

    /** Displays a confirmation dialog before applying certain settings. */
    private fun showConfirmDialog() {
        with(DialogFactory) {
            requireContext().createConfirmDialog(StringResource(R.string.com_headset_reset_dialog_info_text)) { onConfirmed() }
        }.setTitle(getString(R.string.com_headset_reset_dialog_title_text)).setHeaderVisible(true).showInActivity()
    }

    /**
     * Called when the confirmation dialog is accepted.
     */
    private fun onConfirmed() {
        selectedDevice?.let {
            // Does nothing when the device has not been resolved yet.
            ConHubConnectivity.resetSettings(it, true)
        }
    }

    /** Attaches listeners to the UI components (sliders and switches). */
    private fun setListeners() {
        // Each slider handler truncates the float with toInt, so a value of 2.0f is sent to the
        // view model as level 2.
        binding.sensitivity.slider.addOnChangeListener { slider, value, fromUser ->
            onSensitivitySlider(this, slider, value, fromUser)
        }
        binding.gain.slider.addOnChangeListener { slider, value, fromUser ->
            onGainSlider(this, slider, value, fromUser)
        }
        binding.ducking.slider.addOnChangeListener { slider, value, fromUser ->
            onDuckingSlider(this, slider, value, fromUser)
        }
        binding.firstOption.switchCompat.setOnClickListener { toggleFirstOption(it) }
        binding.secondOption.switchCompat.setOnClickListener { toggleSecondOption(it) }
    }

    /**
     * Handles a click on the first option switch.
     *
     * @param eachOption The clicked view, expected to be [SwitchCompat].
     */
    private fun toggleFirstOption(eachOption: View) {
        // Clicks from any view other than a SwitchCompat are ignored.
        if (eachOption is SwitchCompat) {
            comHeadsetViewModel.setOpenMesh(eachOption.isChecked)
        }
    }

    /**
     * Handles a click on the second option switch.
     *
     * @param eachOption The clicked view, expected to be [SwitchCompat].
     */
    private fun toggleSecondOption(eachOption: View) {
        if (eachOption is SwitchCompat) {
            comHeadsetViewModel.setEqualizerEnabled(eachOption.isChecked)
        }
    }

    /**
     * Handles toolbar item selection.
     * Shows confirmation dialog on save if allowed.
     */
    override fun onMenuItemSelected(itemId: Int): Boolean =
        when (itemId) {
            R.id.action_reset -> {
                // Example: a tap at 0 ms shows the dialog, a tap at 300 ms returns false, and a
                // tap at 700 ms shows it again.
                if (saveAllowed) {
                    showConfirmDialog()
                    saveAllowed = false
                    // Runs in the fragment's scope. If the fragment is destroyed before the delay
                    // ends, the flag stays false for that instance.
                    lifecycleScope.launch {
                        delay(600L)
                        saveAllowed = true
                    }
                    true
                } else {
                    false
                }
            }
            else -> super.onMenuItemSelected(itemId)
        }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.setTitle(R.string.com_headset_settings_title)
        toolbar.inflateMenu(R.menu.com_headset_settings_menu)
    }

    companion object {
        /**
         * The key shared by newInstance and the deviceMacAddress getter.
         */
        private const val ARG_DEVICE_MAC = "arg_device_mac"

        /**
         * Creates a new instance of [ComHeadsetDeviceSettingsFragment].
         *
         * @param macAddress The MAC address to bind to the fragment.
         * @return New fragment instance.
         */
        fun newInstance(macAddress: String): ComHeadsetDeviceSettingsFragment =
            ComHeadsetDeviceSettingsFragment().apply {
                arguments = Bundle().apply { putString(ARG_DEVICE_MAC, macAddress) }
            }

        /**
         * Handles mic sensitivity slider changes.
         *
         * @param slider The slider view.
         * @param value New slider value.
         * @param fromUser Whether the change originated from user input.
         */
        private fun onSensitivitySlider(parent: ComHeadsetDeviceSettingsFragment, slider: Slider, value: Float, fromUser: Boolean) {
            // Using parent as the receiver makes comHeadsetViewModel resolve on that fragment
            // instance from inside the companion.
            parent.apply {
                // Skips changes made in code by the update*Level methods, which would otherwise
                // echo the same level back to the device.
                if (fromUser) {
                    comHeadsetViewModel.setMicSensitivity(value.toInt())
                }
            }
        }

        /**
         * Handles mic gain slider changes.
         *
         * @param slider The slider view.
         * @param value New slider value.
         * @param fromUser Whether the change originated from user input.
         */
        private fun onGainSlider(parent: ComHeadsetDeviceSettingsFragment, slider: Slider, value: Float, fromUser: Boolean) {
            parent.apply {
                if (fromUser) {
                    // Same fromUser filter as the sensitivity slider, sending the truncated
                    // position as the gain level.
                    comHeadsetViewModel.setMicGainLevel(value.toInt())
                }
            }
        }

        /**
         * Handles ducking slider changes.
         *
         * @param slider The slider view.
         * @param value New slider value.
         * @param fromUser Whether the change originated from user input.
         */
        private fun onDuckingSlider(parent: ComHeadsetDeviceSettingsFragment, slider: Slider, value: Float, fromUser: Boolean) {
            parent.apply {
                if (fromUser) {
                    // Same fromUser filter, sending the truncated position as the ducking level.
                    comHeadsetViewModel.setAudioDuckingLevel(value.toInt())
                }
            }
        }
    }
}
