/*
 * Lists Bluetooth devices from a CradleScanViewModel and reflects its connection and discovery
 * state. The view model is obtained in onViewCreated, where LiveData observers rebuild the list
 * adapter, set the title to the connection status type and switch the action button between scan
 * and scanning labels. onStart requests location permission if it is missing and starts the view
 * model listening, and onStop stops it, so listening spans only the started state.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.cnrd.feature.cradle.databinding.CradleListBinding2
import com.torvatec.connride.feature.cradle.device.DeviceListAdapter
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.DiscoveryStatus
import com.torvatec.connride.feature.cradle.viewmodels.CradleScanViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

class DeviceListFragment : TabChildFragment() {
    companion object {
        fun newInstance(): DeviceListFragment {
            return DeviceListFragment()
        }
    }

    private lateinit var viewModel: CradleScanViewModel
    private lateinit var binding: CradleListBinding2
    private lateinit var recyclerView: RecyclerView

    /**
     * Empty placeholder adapter shown until the first devices update replaces it.
     */
    private var deviceAdapter = DeviceListAdapter()

    private fun requestLocationPermission() {
        val context = requireContext()
        // Only asks when fine location is not yet granted, so later starts do not prompt again
        // once it is granted.
        if (!PermissionsUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionRequest(PermissionsUtil.Permission.LOCATION).request(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        this.binding = CradleListBinding2.inflate(inflater)
        val layoutManager = LinearLayoutManager(this.context)
        this.recyclerView = this.binding.recyclerView
        this.recyclerView.layoutManager = layoutManager
        this.recyclerView.adapter = this.deviceAdapter
        return this.binding.root
    }

    override fun handleBackPress(): Boolean {
        navigateBackInternal(true)
        return true
    }

    override fun onStart() {
        super.onStart()

        requestLocationPermission()

        this.viewModel.startListening()
        this.viewModel.refreshState()
        this.viewModel.stopDiscovery()
    }

    override fun onStop() {
        this.viewModel.stopListening()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned here rather than in onCreateView; onStart and onStop rely on it and only run
        // after this.
        this.viewModel = ViewModelProvider(this)[CradleScanViewModel::class.java]

        this.viewModel.devices.observe(this.viewLifecycleOwner, ::onDevicesChanged)
        // Null status values are dropped before they reach the handler.
        this.viewModel.status.observe(this.viewLifecycleOwner) { it?.let(::onConnectionStateChanged) }
        this.viewModel.discoveryStatus.observe(this.viewLifecycleOwner) { it?.let(::onDiscoveryStatusChanged) }

        this.binding.iconView.setOnClickListener(::onBackClicked)
        this.binding.actionButton.setOnClickListener(::onScanClicked)
    }

    private fun onDevicesChanged(devices: List<BluetoothDevice>) {
        // Each update builds a fresh adapter holding the new list and the view model instead of
        // updating the existing one, which also replaces the initial placeholder.
        this.recyclerView.adapter = DeviceListAdapter(devices, viewModel)
    }

    private fun onConnectionStateChanged(status: BleConnectionStatus) {
        // The title shows the status's Kotlin class name, so a subtype named Connected would
        // display as Connected.
        this.binding.titleText.text = status::class.simpleName
        // Forces every visible row to rebind after a status change.
        this.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun onDiscoveryStatusChanged(status: DiscoveryStatus) {
        // Disabled only while SCANNING; every other status enables it.
        this.binding.actionButton.isEnabled = status != DiscoveryStatus.SCANNING
        // context is null once detached, in which case the button text is set to null.
        this.binding.actionButton.text = context?.getText(getButtonLabelRes(status))
    }

    private fun onBackClicked(view: View) {
        handleBackPress()
    }

    private fun onScanClicked(view: View) {
        // The action button's click only calls stopDiscovery.
        this.viewModel.stopDiscovery()
    }

    private fun getButtonLabelRes(status: DiscoveryStatus) : Int {
        return if (status == DiscoveryStatus.SCANNING) {
            CradleResourceIds2.scanningLabel
        } else {
            CradleResourceIds2.scanLabel
        }
    }
}
