/*
 * The invitation to form a mesh group (written from ConHubComHeadsetMeshSettingsFragment's calls),
 * shown while the mesh intercom is on but the headset reports no active mesh: "Group" starts the
 * headset's mesh grouping, "Cancel" closes the invitation.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset.mesh

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.torvatec.connride.R
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel

class GroupMeshInviteDialog(private val viewModel: ConHubComHeadsetViewModel) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.com_headset_mesh_group_title)
            .setMessage(R.string.com_headset_mesh_group_message)
            .setPositiveButton(R.string.com_headset_mesh_group_start) { _, _ -> viewModel.startMeshIntercomGrouping() }
            .setNegativeButton(R.string.com_headset_cancel, null)
            .create()
}
