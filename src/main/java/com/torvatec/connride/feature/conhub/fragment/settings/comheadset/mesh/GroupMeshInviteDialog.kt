/*
 * The invitation to form a mesh group (written from ConHubComHeadsetMeshSettingsFragment's calls),
 * shown while the mesh intercom is on but the headset reports no active mesh: "Start grouping"
 * starts the headset's mesh grouping, "Cancel" closes the invitation. Its view is the fragment's
 * own, so the page's isVisible checks see it while it shows.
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
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel

class GroupMeshInviteDialog(private val viewModel: ConHubComHeadsetViewModel) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.com_headset_mesh_group_title) })
            addView(TextView(context).apply { setText(R.string.com_headset_mesh_group_message) })
            addView(Button(context).apply {
                setText(R.string.com_headset_mesh_group_start)
                setOnClickListener {
                    viewModel.startMeshIntercomGrouping()
                    dismiss()
                }
            })
            addView(Button(context).apply {
                setText(R.string.com_headset_cancel)
                setOnClickListener { dismiss() }
            })
        }
    }
}
