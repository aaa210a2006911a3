/*
 * The mesh intercom's channel choice (written from ConHubComHeadsetMeshSettingsFragment's calls): a
 * list of the headset's nine channels, shown one-based; a tap hands the chosen channel's value
 * (MeshChannel.value) to the listener and closes the list. Its view is the fragment's own, so the
 * page's isVisible checks see it while it shows.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset.mesh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torvatec.connride.R
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel

class MeshChannelSelectionDialog : DialogFragment() {

    private var onChannelSelected: ((Int) -> Unit)? = null

    fun setOnChannelSelectedListener(listener: (Int) -> Unit) {
        onChannelSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(context).apply { setText(R.string.com_headset_mesh_channel) })
        MeshChannel.entries.forEach { channel ->
            list.addView(Button(context).apply {
                text = getString(R.string.com_headset_mesh_channel_number, channel.value + 1)
                setOnClickListener {
                    onChannelSelected?.invoke(channel.value)
                    dismiss()
                }
            })
        }
        return list
    }
}
