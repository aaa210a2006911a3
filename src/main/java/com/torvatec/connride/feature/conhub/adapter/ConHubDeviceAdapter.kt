/*
 * Lists ConHub device entities in a RecyclerView, keeping only those whose status fits the
 * adapter's type. setDevices filters and replaces the list, onBindViewHolder hands each entity to
 * its holder and sets which of the two image buttons show, and clicks pass through the holder to
 * the shared listener.
 */
package com.torvatec.connride.feature.conhub.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.conhub.binding.ConHubDeviceItemBinding
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity

internal class ConHubDeviceAdapter(
    private val adapterType: DeviceAdapterType,
    private val clickListener: ConHubViewHolder.ConHubItemClickListener
) : RecyclerView.Adapter<ConHubViewHolder>() {

    /**
     * Backing list, filled only by setDevices and indexed by position in onBindViewHolder.
     */
    private val devices = ArrayList<ConHubDeviceEntity>()

    /**
     * Updates the visibility of the settings and cancel button.
     *
     * @param binding      The bindable item the button visibilities are changed for.
     * @param setVisible   Whether to set the settings button visible.
     * @param cancelVisible   Whether to set the cancel button visible.
     */
    private fun updateButtonVisibility(
        binding: ConHubDeviceItemBinding,
        setVisible: Boolean,
        cancelVisible: Boolean
    ) {
        // secondImage acts as the settings button and firstImage as the cancel button, matching
        // the click wiring in onBindViewHolder; GONE frees their space in the row.
        binding.secondImage.visibility = if (setVisible) View.VISIBLE else View.GONE
        binding.firstImage.visibility = if (cancelVisible) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(holder: ConHubViewHolder, position: Int) {
        holder.bind(devices[position])

        // Setup button and visibility.
        val binding = holder.binding
        // Listeners are set again on every bind, so a recycled row reports through its own holder,
        // which sends the entity currently bound to it.
        binding.secondImage.setOnClickListener {
            holder.notifySettingsClicked()
        }
        binding.firstImage.setOnClickListener {
            holder.notifyCancelClicked()
        }
        // SCANNED rows show neither button, PAIRED rows only cancel, and CONNECTED rows both.
        when (adapterType) {
            DeviceAdapterType.SCANNED -> updateButtonVisibility(binding, false, false)
            DeviceAdapterType.PAIRED -> updateButtonVisibility(binding, false, true)
            DeviceAdapterType.CONNECTED -> updateButtonVisibility(binding, true, true)
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConHubViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ConHubDeviceItemBinding.inflate(inflater, parent, false)
        return ConHubViewHolder(binding, clickListener)
    }

    fun setDevices(newDevices: List<ConHubDeviceEntity>) {
        devices.clear()
        val filteredDevices = ArrayList<ConHubDeviceEntity>()
        for (device in newDevices) {
            // PAIRED also accepts CONNECTING, so a device being connected stays in the paired
            // list; for example, a PAIRED adapter given SCANNED, CONNECTING and CONNECTED devices
            // keeps just the CONNECTING one.
            val acceptedStatuses = when (adapterType) {
                DeviceAdapterType.SCANNED -> listOf(ConHubDeviceStatus.SCANNED)
                DeviceAdapterType.PAIRED -> listOf(ConHubDeviceStatus.PAIRED, ConHubDeviceStatus.CONNECTING)
                DeviceAdapterType.CONNECTED -> listOf(ConHubDeviceStatus.CONNECTED)
            }
            if (acceptedStatuses.contains(device.status)) {
                filteredDevices.add(device)
            }
        }

        devices.addAll(filteredDevices)
        // Redraws every row, since the filtered list can differ from the old one at any position;
        // empty input leaves an empty list.
        notifyDataSetChanged()
    }
}
internal typealias ConnectivityDevicesAdapter = ConHubDeviceAdapter
