/*
 * Shows Bluetooth devices as RecyclerView rows, each labelled with the device name. Tapping a row
 * asks the CradleScanViewModel, if one was given, to connect to that device. The view model's
 * status value is read only while a row is bound. It sets each row's background, its progress
 * indicator and, once the device is authenticated, whether the row can be clicked. A status change
 * therefore appears only after the rows are bound again. The device list is fixed when the adapter
 * is constructed.
 */
package com.torvatec.connride.feature.cradle.device

import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.viewmodels.CradleScanViewModel

class DeviceListAdapter(
    private val bluetoothDevices: List<BluetoothDevice> = emptyList(),
    private val listener: CradleScanViewModel? = null
) : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_cradle_device, parent, false)
            return DeviceViewHolder(view)

    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = bluetoothDevices[position]
        holder.itemView.findViewById<TextView>(R.id.deviceName)?.let {
            it.text = when {
                // Example: a device whose name is null or blank, such as "  ", shows its address
                // instead.
                device.name.isNullOrBlank() -> device.address
                else -> device.name
            }
        }

        // The listener is set again on every bind, so a recycled row always connects to the device
        // it currently shows.
        holder.itemView.setOnClickListener {
                notifyDeviceClicked(device)
        }

        // Only the row of the device the status refers to is highlighted; all others get the default look
        val status = listener?.status?.value
        when {
            // Rows match the status through BluetoothDevice equality, so at most the rows equal to
            // status.device take that status's look.
            status is BleConnectionStatus.Connecting && device == status.device -> {
                holder.itemView.findViewById<View>(R.id.deviceProgress)?.visibility = View.VISIBLE
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }

            status is BleConnectionStatus.Connected && device == status.device -> {
                holder.itemView.setBackgroundColor(Color.LTGRAY)
                holder.itemView.findViewById<View>(R.id.deviceProgress)?.visibility = View.INVISIBLE
            }

            status is BleConnectionStatus.Authenticating && device == status.device -> {
                holder.itemView.setBackgroundColor(Color.LTGRAY)
                holder.itemView.findViewById<View>(R.id.deviceProgress)?.visibility = View.VISIBLE
            }

            status is BleConnectionStatus.Authenticated && device == status.device -> {
                holder.itemView.setBackgroundColor(Color.GREEN)
                holder.itemView.findViewById<View>(R.id.deviceProgress)?.visibility = View.INVISIBLE
                // setOnClickListener above makes the view clickable again on every bind. This call
                // must therefore come after it, and a recycled row that leaves this state becomes
                // clickable on its next bind.
                holder.itemView.setClickable(false)
            }

            else -> {
                // Both properties are reset because the holder may be recycled from a highlighted
                // row.
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                holder.itemView.findViewById<View>(R.id.deviceProgress)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun getItemCount(): Int = bluetoothDevices.size

    private fun notifyDeviceClicked(device: BluetoothDevice) {
        // Without a listener a tap does nothing.
        listener?.connect(device)
    }
}
