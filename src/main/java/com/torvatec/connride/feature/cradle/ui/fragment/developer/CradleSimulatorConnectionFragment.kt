/*
 * Developer screen that connects to a LIN simulator host, sends a token frame and shows LSC status
 * values from incoming bike data. onCreateView fills the inputs from saved settings, wires the
 * buttons to LinSimulatorConnector, and observes its connection state to switch which controls are
 * enabled. Bike data arrives through a MotorbikeDataRegistry listener registered only between
 * onResume and onPause. Each update is posted to the UI thread before the status texts change.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore as MotorbikeDataRegistry
import com.torvatec.connride.feature.cradle.model.helpers.MainThreadRunner
import settings.BikeInfoUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.cnrd.feature.cradle.databinding.FragmentCradleSimulatorConnectionBinding
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.feature.cradle.CradleSimulation
import com.torvatec.connride.feature.cradle.model.lin.simulator.LinSimulatorConnector
import com.torvatec.connride.ui.dialog.MessageDialog
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@OptIn(ExperimentalStdlibApi::class, ExperimentalUnsignedTypes::class)
class CradleSimulatorConnectionFragment : BaseTabFragment() {

    private lateinit var binding: FragmentCradleSimulatorConnectionBinding

    /**
     * Shown for each status while there is no data or no connection.
     */
    private val placeholderText = "--"
    /**
     * Held as one instance so removeListener in onPause gets the same object that addListener got
     * in onResume.
     */
    private val dataObserver = MotorbikeDataRegistry.BikeDataListener {
        updateStatusOnData(it)
    }

    private fun updateStatusOnData(bikeData: BikeData?) {
        // Data arriving before onCreateView has created the binding is dropped.
        if (!this::binding.isInitialized) return
        // View updates are posted to the UI thread instead of assuming the listener is called on
        // it.
        MainThreadRunner.runOnMainThread {
            updateStatusTexts(bikeData)
        }

    }

    private fun updateStatusTexts(bikeData: BikeData?) {
        // A null bikeData or null status field shows the placeholder; otherwise the enum
        // constant's name is shown.
        binding.lscStateText.text = bikeData?.lscState?.name ?: placeholderText
        binding.lscRegistrationStatusText.text = bikeData?.lscRegistrationStatus?.name ?: placeholderText
        binding.lscMappingStatusText.text = bikeData?.lscMappingStatus?.name ?: placeholderText
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentCradleSimulatorConnectionBinding.inflate(inflater).also { binding ->
            binding.lifecycleOwner = viewLifecycleOwner
            binding.hostInput.setText(BikeInfoUtils.getSimulatorHost())
            // Restores the last used simulation type into the radio buttons.
            binding.lin2bleRadioButton.isChecked = LinSimulatorConnector.simulationType == CradleSimulation.SimulationType.LIN2BLE

            binding.connectButton.setOnClickListener {
                onConnectClick(binding, it)
            }

            binding.disconnectButton.setOnClickListener {
                onDisconnectClick(it)
            }

            binding.sendTokenButton.setOnClickListener {
                onSetTokenClick(binding, it)
            }

            // Observing with viewLifecycleOwner ties updates to the view's lifetime; a value
            // already held is delivered at once and sets the controls.
            LinSimulatorConnector.connectionState.observe(viewLifecycleOwner) { updateControlsEnabled(binding, it) }
        }
        return binding.root
    }

    private fun onConnectClick(b: FragmentCradleSimulatorConnectionBinding, view: View) {
        val host = b.hostInput.text.toString()
        // Anything other than the cradle button being checked means LIN2BLE.
        val simulationType = if (b.cradleRadioButton.isChecked) CradleSimulation.SimulationType.CRADLE else CradleSimulation.SimulationType.LIN2BLE

        // Saved on every connect attempt and restored into hostInput the next time the view is
        // created.
        BikeInfoUtils.setSimulatorHost(host)
        val port = b.portInput.text.toString().toIntOrNull() ?: run {
            MessageDialog().setMessage("Port must be a number").show(requireContext())
            return
        }
        LinSimulatorConnector.connect(host, port, simulationType)
    }

    private fun onDisconnectClick(view: View) {
        LinSimulatorConnector.disconnect()
    }

    private fun onSetTokenClick(b: FragmentCradleSimulatorConnectionBinding, view: View) {
        val input = b.tokenInput.text.toString()
        // Only exactly 16 characters are accepted, which as hex make 8 bytes; an exception from
        // parsing counts as invalid too, so e.g. 15 characters shows the error dialog.
        val token = if(input.length == 16) runCatching { input.hexToByteArray() }.getOrNull() else null
        if(token != null) {
            // The frame is sent on Dispatchers.IO, off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                LinSimulatorConnector.sendLinFrame(0x1C, token)
            }
        } else {
            MessageDialog().setMessage("Token must be an 8 byte HEX string (16 characters)").show(requireContext())
        }
    }

    private fun updateControlsEnabled(b: FragmentCradleSimulatorConnectionBinding, isConnected: Boolean) {
        b.hostInput.isEnabled = !isConnected
        b.portInput.isEnabled = !isConnected
        b.cradleRadioButton.isEnabled = !isConnected
        b.lin2bleRadioButton.isEnabled = !isConnected
        // On disconnect old status texts are reset to placeholders; on connect they keep their
        // values until data arrives.
        if(!isConnected) {
            b.lscStateText.text = placeholderText
            b.lscRegistrationStatusText.text = placeholderText
            b.lscMappingStatusText.text = placeholderText
        }
        // Host, port and type are locked while connected and the token controls unlocked, so
        // settings don't change during a connection and tokens are only sent while connected.
        b.tokenInput.isEnabled = isConnected
        b.sendTokenButton.isEnabled = isConnected
        b.connectButton.visibility = if (isConnected) View.GONE else View.VISIBLE
        b.disconnectButton.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Paired with removal in onPause, so data updates the screen only while it is resumed.
        MotorbikeDataRegistry.addListener(dataObserver)
    }

    override fun onPause() {
        // Removed before super.onPause, so no data callback is registered once pausing continues.
        MotorbikeDataRegistry.removeListener(dataObserver)
        super.onPause()
    }
}
