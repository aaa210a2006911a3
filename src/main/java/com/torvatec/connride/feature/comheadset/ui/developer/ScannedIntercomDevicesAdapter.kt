/*
 * Lists scanned intercom devices as single-choice checkboxes, with a "None" entry at index 0 ahead
 * of the scanned devices. updateIntercomDevices rebuilds the backing list and notifies the
 * RecyclerView. Binding ties each checkbox to checkedIndex and to the view model's selectedDevice,
 * so the row the user ticks becomes the device the view model holds.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.torvatec.connride.databinding.ScannedDeviceItemBinding
import com.torvatec.connride.feature.comheadset.model.intercom.IntercomDeviceItem

class ScannedIntercomDevicesAdapter(private val comSettingsViewModel: ComSettingsViewModel) :
        RecyclerView.Adapter<ScannedIntercomDevicesAdapter.IntercomDeviceViewHolder>() {

    /**
     * updateIntercomDevices puts the "None" placeholder back at index 0 on every update, so
     * scanned devices start at index 1.
     */
    var intercomDeviceList: MutableList<IntercomDeviceItem> = mutableListOf(IntercomDeviceItem(deviceName = "None"))

    /**
     * Position of the ticked row; it starts at 0, so "None" is shown ticked until the user picks a
     * device.
     */
    var checkedIndex = 0

    override fun onBindViewHolder(holder: IntercomDeviceViewHolder, position: Int) {
        val item = intercomDeviceList[position]
        holder.setIntercomDevice(item)

        // The listener of the holder's previous bind is dropped first, so the tick set below does
        // not fire it.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = position == checkedIndex
        // Only a tick changes the selection, because unticking does nothing. The listener keeps
        // the position and item from this bind.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkedIndex = position
                comSettingsViewModel.selectedDevice = item
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): IntercomDeviceViewHolder {
        val binding = ScannedDeviceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IntercomDeviceViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return intercomDeviceList.size
    }

    fun updateIntercomDevices(devices: List<IntercomDeviceItem>) {
        // Diffs only the scanned part. With more than one entry the "None" row is skipped, so an
        // old list of ["None", A, B] compares [A, B] against the new devices.
        val dcb = DiffUtil.calculateDiff(ScannedDeviceDiffCallback(intercomDeviceList.subList(if (intercomDeviceList.size > 1) 1 else 0, intercomDeviceList.size), devices))

        intercomDeviceList.clear()
        intercomDeviceList.add(IntercomDeviceItem(deviceName = "None"))
        intercomDeviceList.addAll(devices)

        dcb.dispatchUpdatesTo(this)

        this.notifyDataSetChanged()
    }

    class IntercomDeviceViewHolder
        constructor(private val binding: ScannedDeviceItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        lateinit var checkBox: CheckBox

         fun setIntercomDevice(intercomDeviceItem: IntercomDeviceItem) {
            checkBox = binding.cbDevices
            binding.cbDevices.text = intercomDeviceItem.deviceName
        }
    }
}
