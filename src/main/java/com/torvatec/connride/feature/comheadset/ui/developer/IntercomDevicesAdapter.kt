/*
 * Shows the paired intercom devices as swipeable rows and sends row actions back to
 * ComSettingsViewModel. The adapter owns the mutable list. updateIntercomDevices replaces the list
 * wholesale with new data from outside. moveItem reorders the list in place after a drag,
 * renumbers every entry and pushes the new order to the view model. Each view holder binds one
 * item's number, name and connection state. It turns clicks and the swipe button into view-model
 * calls that take a 0-based index derived from the bound device number.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.torvatec.connride.feature.comheadset.databinding.IntercomDeviceItemBinding
import com.torvatec.connride.feature.comheadset.model.intercom.IntercomDeviceItem
import com.torvatec.connride.feature.comheadset.ui.developer.views.SwipeLayoutButtonListener

import java.util.Collections
import kotlin.math.abs

class IntercomDevicesAdapter(private val comSettingsViewModel: ComSettingsViewModel) : RecyclerView.Adapter<IntercomDevicesAdapter.IntercomDeviceViewHolder>() {
    var intercomDeviceList: MutableList<IntercomDeviceItem> = ArrayList()
    override fun onBindViewHolder(holder: IntercomDeviceViewHolder, position: Int) {
        holder.setIntercomDevice(intercomDeviceList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntercomDeviceViewHolder {
        val binding = IntercomDeviceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IntercomDeviceViewHolder(binding, comSettingsViewModel)
    }

    override fun getItemCount(): Int {
        return intercomDeviceList.size
    }

    fun moveItem(from: Int, to: Int) {
        // Swapping only exchanges the two positions, e.g. from 0 to 2 on [A,B,C] gives [C,B,A], so
        // the numbers are rewritten afterwards.
        Collections.swap(intercomDeviceList, from, to)
        // Device numbers are the 1-based list positions
        intercomDeviceList.forEachIndexed { index: Int, intercomDeviceItem: IntercomDeviceItem -> intercomDeviceItem.deviceNumber = index + 1 }
        notifyItemMoved(from, to)
        // Both rows bind their new numbers, so a click or removal acts on the row's own index; the
        // payload keeps the dragged holder in place.
        notifyItemRangeChanged(minOf(from, to), abs(to - from) + 1, Unit)
        // The whole renumbered list is sent, so the view model receives the full new order and not
        // just the moved pair.
        comSettingsViewModel.setPairedBluetoothDevice(intercomDeviceList)
    }

    fun updateIntercomDevices(devices: List<IntercomDeviceItem>) {
        // The diff is computed before the list is cleared, because the callback reads
        // intercomDeviceList through the same reference and would otherwise see the new contents
        // as the old.
        val diffResult = DiffUtil.calculateDiff(IntercomDeviceDiffCallback(intercomDeviceList, devices))
        intercomDeviceList.clear()
        intercomDeviceList.addAll(devices)
        diffResult.dispatchUpdatesTo(this)
        notifyDataSetChanged()
    }

    class IntercomDeviceViewHolder(private val binding: IntercomDeviceItemBinding,
                                   private val viewModel: ComSettingsViewModel) : RecyclerView.ViewHolder(binding.root), SwipeLayoutButtonListener {
        init {
            binding.swipeButtonListener = this
        }

        override fun onClick() {
            // The "+" entry starts a scan for new devices; any other entry toggles its connection
            if (!binding.deviceName.isNullOrEmpty() && binding.deviceName == "+") {
                viewModel.scanBluetoothIntercomDevices()
            } else binding.deviceNumber?.let { viewModel.connectIntercomDevice(binding.isConnected, it - 1) }
        }

        override fun onRightButtonClicked() {
            // A device number of 3 becomes index 2; a null number skips the removal.
            binding.deviceNumber?.let { viewModel.removePairedDevice(it - 1) }
            binding.swipeLayout.animateReset()
        }

        fun setIntercomDevice(intercomDeviceItem: IntercomDeviceItem) {
            binding.deviceNumber = intercomDeviceItem.deviceNumber
            // An item without a name shows its bdAddress instead.
            binding.deviceName = intercomDeviceItem.deviceName ?: intercomDeviceItem.bdAddress
            binding.isConnected = intercomDeviceItem.isConnected
        }
    }
}
