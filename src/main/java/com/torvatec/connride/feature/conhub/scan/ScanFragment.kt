/*
 * Lists BLE devices found by a scan and connects the one the user taps in the center. onCreateView
 * inflates the themed layout, installs the adapter and starts a spinner. onResume registers
 * DevicesListener with BleConnectionController and starts scanning, and onPause undoes both and
 * pauses the spinner. Device lists reported by the controller go straight into the adapter.
 */
package com.torvatec.connride.feature.conhub.scan

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.conhub.ConHubLayouts
import com.torvatec.cnrd.feature.conhub.ConHubStyles
import com.torvatec.cnrd.feature.conhub.binding.ConHubToolbarBinding
import com.torvatec.connride.feature.conhub.adapter.ConHubItemClickType
import com.torvatec.connride.feature.conhub.adapter.ConHubViewHolder
import com.torvatec.connride.feature.conhub.adapter.ConnectivityDevicesAdapter
import com.torvatec.connride.feature.conhub.adapter.DeviceAdapterType
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.ViewHelper
import org.koin.standalone.KoinComponent

class ScanFragment : TabChildToolbarFragment(), ScanContract, KoinComponent {

    /**
     * Assigned in onCreateView. devicesAdapter and startSpinner both read it, so neither may run
     * before that.
     */
    private lateinit var binding: ConHubToolbarBinding
    /**
     * Declared lateinit, so onPause and onDestroyView test isInitialized before touching it.
     */
    private lateinit var spinnerAnimation: ValueAnimator

    private val devicesListener = DevicesListener()
    private val itemClickListener = ItemClickListener()

    private val devicesAdapter: ConnectivityDevicesAdapter
        get() {
            // Casts the adapter set in onCreateView on each access instead of keeping a reference,
            // so it always follows the current binding.
            return binding.recyclerView.adapter as ConnectivityDevicesAdapter
        }

    /**
     * The animator is created when none is started and reused while paused, because it needs
     * binding.spinner, which exists only after inflation.
     */
    private fun startSpinner() {
        // A paused animator still counts as started, so it is kept. One that was never created, or
        // was cancelled in onDestroyView, is rebuilt on the current binding's imageView.
        if (!::spinnerAnimation.isInitialized || !spinnerAnimation.isStarted) {
            spinnerAnimation = ViewHelper.createRotationAnimator(binding.imageView)
        }
        when {
            // isPaused is checked first because a paused animator is also started. After onResume,
            // a running animator matches neither branch and is left alone.
            spinnerAnimation.isPaused -> spinnerAnimation.resume()
            !spinnerAnimation.isStarted -> spinnerAnimation.start()
        }
    }

    /**
     * Undoes what onResume sets up: the listener is removed and the scan stopped before handing over to
     * the superclass.
     */
    override fun onPause() {
        // remove listener and stop scanning
        BleConnectionController.removeListener(devicesListener)
        BleConnectionController.stopScan()
        if (::spinnerAnimation.isInitialized) spinnerAnimation.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Cancelling clears isStarted, so the next onCreateView builds a new animator instead of
        // reusing one tied to the destroyed view.
        if (::spinnerAnimation.isInitialized) spinnerAnimation.cancel()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Wrapping the context in the settings style makes the layout resolve its theme attributes
        // against that style.
        val themedInflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), ConHubStyles.settings))
        binding = DataBindingUtil.inflate(themedInflater, ConHubLayouts.device_list_scan, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = ConnectivityDevicesAdapter(DeviceAdapterType.SCANNED, itemClickListener)
        startSpinner()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // add listener and start scanning
        BleConnectionController.addListener(devicesListener)
        BleConnectionController.startScan()
        startSpinner()
    }

    /**
     * Implementation of [BleConnectionController.DevicesListener] listening to devices and updating
     * the [devicesAdapter] accordingly.
     */
    private inner class DevicesListener : BleConnectionController.DevicesListener {

        override fun onDevicesChanged(devices: List<ConHubDeviceEntity>) {
            devicesAdapter.setDevices(devices)
        }
    }

    private inner class ItemClickListener : ConHubViewHolder.ConHubItemClickListener {

        override fun onItemClick(item: ConHubDeviceEntity, clickType: ConHubItemClickType) {
            when (clickType) {
                ConHubItemClickType.CENTER -> {
                    // The device goes to the controller to connect, then the screen is left. Click
                    // types other than CENTER do nothing.
                    BleConnectionController.connectDevice(item, true)
                    navigateBack()
                }
                else -> {}
            }

        }
    }

}
