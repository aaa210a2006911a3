/*
 * The mesh intercom's channel choice (written from ConHubComHeadsetMeshSettingsFragment's calls): a
 * list of the headset's nine channels, shown one-based; a tap hands the chosen channel's value
 * (MeshChannel.value) to the listener and closes the list.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset.mesh

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.torvatec.connride.R
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel

class MeshChannelSelectionDialog : DialogFragment() {

    private var onChannelSelected: ((Int) -> Unit)? = null

    fun setOnChannelSelectedListener(listener: (Int) -> Unit) {
        onChannelSelected = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val channels = MeshChannel.entries
        val names = channels.map { getString(R.string.com_headset_mesh_channel_number, it.value + 1) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.com_headset_mesh_channel)
            .setItems(names) { _, which -> onChannelSelected?.invoke(channels[which].value) }
            .setNegativeButton(R.string.com_headset_cancel, null)
            .create()
    }
}
