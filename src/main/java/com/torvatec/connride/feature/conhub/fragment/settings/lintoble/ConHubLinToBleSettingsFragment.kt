/*
 * Shows settings for the LinToBle feature of one ConHub device, identified by the MAC address
 * given to newInstance. Start and stop buttons and an enable switch are wired to LinToBleHandler
 * and ConHubSettings, and ConHubProgress values drive a progress bar. Device lists from ConHubDb
 * keep selectedDevice current, and a second observer acts once that device is reported with a
 * status other than CONNECTED. The toolbar action has two paths: a tap opens a confirm dialog that
 * disconnects the selected device, while a five-second hold opens an exit dialog that deactivates
 * the handler and pops the fragment.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.lintoble

import android.annotation.SuppressLint
import appmode.AppModeHolder
import com.torvatec.cnrd.feature.conhub.ConHubIds
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.cnrd.feature.conhub.ConHubStyles
import com.torvatec.cnrd.feature.conhub.R
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.feature.conhub.ConHubSettings
import conhub.LinToBleHandler
import com.torvatec.cnrd.feature.conhub.databinding.ConHubLinToBleSettingsBinding
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.k06.AppMode
import com.torvatec.connride.model.PlainStringResource
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import org.koin.standalone.KoinComponent
import progress.ConHubProgress
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ExperimentalUnsignedTypes
class ConHubLinToBleSettingsFragment : TabChildToolbarFragment(), KoinComponent {

    private lateinit var binding: ConHubLinToBleSettingsBinding
    /**
     * Read from the arguments on each access; the cast throws if the address is missing, and
     * newInstance always puts it there.
     */
    private val deviceMac: String get() = requireArguments().getString(ARG_DEVICE_MAC) as String
    /**
     * Looked up from Koin on every access rather than held in a field.
     */
    private val linToBleHandler: LinToBleHandler get() = getKoin().get<LinToBleHandler>()

    /**
     * Null until a device list from ConHubDb contains an entry matching deviceMac; until then the
     * disconnect dialog does nothing and the status observer ignores updates.
     */
    private var selectedDevice: ConHubDeviceEntity? = null

    /**
     * actionReady is cleared by the long-press runnable so that the following ACTION_UP is
     * swallowed; actionAllowed blocks a second dialog for 600 ms after one is shown.
     */
    private var actionReady = true
    private var actionAllowed = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(R.menu.conhub_lin_to_ble_settings)
        // The handler uses the main looper, so the runnable shows its dialog on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            actionReady = false
            showDisconnectDialog()
        }
        // Holding the item for five seconds opens the exit dialog instead of the action
        toolbar.findViewById<View>(ConHubIds.linToBleAction)?.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // If the finger lifts first, ACTION_UP removes this callback; otherwise the
                    // runnable fires while the item is still held.
                    handler.postDelayed(runnable, 5000L)
                }

                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(runnable)
                    // The timer is cancelled before this call, so after a long press
                    // onMenuItemSelected sees actionReady false and only resets it.
                    return@setOnTouchListener onMenuItemSelected(view.id)
                }

                MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(runnable)
                    actionReady = true
                }
            }
            // Every other event, including ACTION_DOWN, is reported as a click on the toolbar
            // itself.
            return@setOnTouchListener toolbar.performClick()
        }
    }

    override fun onMenuItemSelected(itemId: Int): Boolean {
        if (itemId == ConHubIds.linToBleAction) {
            if (actionReady) {
                if (actionAllowed) {
                    with(DialogFactory) {
                        requireContext().createConfirmDialog(
                            PlainStringResource(getString(ConHubStrings.linToBleName))
                        ) {
                            selectedDevice?.let {
                                BleConnectionController.disconnectDevice(it)
                            }
                        }
                    }.setTitle(getString(ConHubStrings.linToBleActionTitle)).setHeaderVisible(true)
                        .showInActivity(requireContext())
                    // A tap within 600 ms of the last dialog returns false below instead of
                    // stacking dialogs; the coroutine runs in lifecycleScope, so it ends with the
                    // fragment.
                    actionAllowed = false
                    lifecycleScope.launch {
                        delay(600L)
                        actionAllowed = true
                    }
                } else {
                    return false
                }
            } else {
                // The long press already handled this touch
                actionReady = true
            }
            return true
        } else {
            return super.onMenuItemSelected(itemId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConHubLinToBleSettingsBinding.inflate(
            LayoutInflater.from(ContextThemeWrapper(inflater.context, ConHubStyles.conHubTheme)),
            container,
            false
        )
        binding.startButton.setOnClickListener {
            // Clears the stop-all flag first, then starts only while the fragment is attached to a
            // context.
            linToBleHandler.setStopAll(stopAll = false)
            context?.let { linToBleHandler.start(it, overrideSafetyMode = true) }
        }
        binding.stopButton.setOnClickListener {
            linToBleHandler.stop(isSafetyModeStop = false)
            // Shown right away; onProgressChanged hides it again once progress falls outside
            // 1..max.
            binding.progressBar.visibility = View.VISIBLE
        }
        // The switch is set before its listener exists, and the listener also checks isPressed, so
        // only user toggles write to ConHubSettings.
        binding.modeSwitch.setChecked(ConHubSettings.isLinToBleEnabled())
        binding.modeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                ConHubSettings.setLinToBleEnabled(enabled = isChecked)
                // onLinToBleEnabled runs only when the switch is turned on; turning it off just
                // stores the flag.
                if (isChecked) ConHubSettings.onLinToBleEnabled()
            }
        }
        // Replaces the placeholder text inside the title string with the feature name.
        binding.toolbar.title = getString(ConHubStrings.linToBleSettingsTitle).replace(
            getString(ConHubStrings.titlePlaceholder),
            getString(ConHubStrings.linToBleName)
        )

        observeProgress()

        // A list without a matching MAC leaves the previous selectedDevice in place.
        ConHubDb.getAllDevices().observe(viewLifecycleOwner) { devices ->
            devices.find { it.macAddress == deviceMac }?.let { selectedDevice = it }
        }

        BleConnectionController.deviceListLiveData.observe(viewLifecycleOwner, devicesObserver)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume because the running state and app mode can change while paused;
        // start is shown only in AppMode.UNRESTRICTED.
        binding.stopButton.visibility =
            if (linToBleHandler.isRunning(false)) View.VISIBLE else View.GONE
        binding.startButton.visibility =
            if (AppModeHolder.instance.currentMode() == AppMode.UNRESTRICTED) View.VISIBLE else View.GONE
    }

    private fun observeProgress() {
        ConHubProgress.progress().observe(viewLifecycleOwner) { onProgressChanged(it) }
        ConHubProgress.maxProgress().observe(viewLifecycleOwner) { onMaxChanged(it) }
    }

    private fun onProgressChanged(progress: Int) {
        binding.progressBar.progress = progress
        // With max 100, progress 0 or 101 hides the bar and enables stop, while progress 40 shows
        // the bar and disables stop. With no max yet, only the bar value changes; with max 0 the
        // range is empty, so the bar stays hidden.
        ConHubProgress.maxProgress().value?.let { max ->
            if (progress in 1..max) {
                binding.progressBar.visibility = View.VISIBLE
                binding.stopButton.isEnabled = false
            } else {
                binding.stopButton.isEnabled = true
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun onMaxChanged(max: Int) {
        binding.progressBar.max = max
    }

    /**
     * Ignores lists until selectedDevice is known, and does nothing when that device is absent; it
     * acts only on a present entry whose status is not CONNECTED.
     */
    private val devicesObserver = Observer<List<ConHubDeviceItem>> { devices ->
        if (null != selectedDevice) {
            // Check if the selected device is still connected!
            devices.find { it.macAddress == selectedDevice!!.macAddress }?.also { device ->
                if (device.status != ConHubDeviceStatus.CONNECTED) {
                    navigateBack()
                }
            }
        }
    }

    private fun showDisconnectDialog() {
        // Confirming deactivates the handler and then pops this fragment.
        with(DialogFactory) {
            requireContext().createConfirmDialog(StringResource(ConHubStrings.linToBleExitMessage)) {
                linToBleHandler.setActive(false); navigateBack()
            }
        }.showInActivity(requireContext())
    }

    companion object {
        private const val ARG_DEVICE_MAC = "arg_device_mac"

        /**
         * The only shown way to supply ARG_DEVICE_MAC, which deviceMac requires.
         */
        fun newInstance(macAddress: String): ConHubLinToBleSettingsFragment {
            val fragment = ConHubLinToBleSettingsFragment()
            val bundle = Bundle()
            bundle.putString(ARG_DEVICE_MAC, macAddress)
            fragment.arguments = bundle
            return fragment
        }
    }
}
