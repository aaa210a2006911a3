/*
 * Shows the mesh intercom settings for a communication headset and passes the user's choices to
 * the shared view model. onCreateView inflates the themed binding and wires up the mic switch and
 * the channel row, so the channel dialog exists before onViewCreated or onDestroy use it.
 * onViewCreated binds the view model and keeps headset properties flowing into it while the view
 * is started. It also watches the mesh-inactive flag to decide when to show the group invite
 * dialog. Both dialogs are shown on the parent fragment manager and are dismissed in onDestroy if
 * they are still visible.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset.mesh

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.cnrd.feature.conhub.ConHubStyles
import com.torvatec.connride.feature.conhub.fragment.settings.comheadset.ConHubComHeadsetMeshSettingsBinding
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import kotlinx.coroutines.launch
import org.koin.android.viewmodel.ext.android.viewModel
import java.util.logging.Logger

class ConHubComHeadsetMeshSettingsFragment : BaseTabFragment() {

    private val viewModel: ConHubComHeadsetViewModel by viewModel()
    private lateinit var binding: ConHubComHeadsetMeshSettingsBinding
    private val logger = Logger.getLogger("ConHubComHeadsetMeshSettingsFragment")

    private lateinit var meshChannelSelectionDialog: MeshChannelSelectionDialog
    /**
     * Stays null until an invite is first shown, is replaced by each new invite, and is reset to
     * null in onDestroy.
     */
    private var groupInviteDialog: GroupMeshInviteDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contextThemeWrapper =
            ContextThemeWrapper(inflater.context, ConHubStyles.conHubTheme)
        binding = ConHubComHeadsetMeshSettingsBinding.inflate(
            LayoutInflater.from(contextThemeWrapper),
            container,
            false
        )

        setupSwitchListener()
        setupChannelSelection()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::meshChannelSelectionDialog.isInitialized && meshChannelSelectionDialog.isVisible) {
            meshChannelSelectionDialog.dismiss()
        }
        groupInviteDialog?.let { dialog ->
            if (dialog.isVisible) {
                dialog.dismiss()
            }
        }
        groupInviteDialog = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.setViewModel(viewModel)

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return; if the flow getter returns null, nothing is collected.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getComHeadsetPropertiesStateFlow()?.collect { viewModel.updateComHeadsetProperties(it) }
            }
        }
        observeMeshState()

        binding.groupingButton.setOnClickListener{ onGroupingClicked(it)}
    }

    private fun onGroupingClicked(view: View) {
        viewModel.startMeshIntercomGrouping()
    }

    private fun setupSwitchListener() {
        // The click fires after the switch has toggled, so isChecked is the new state; clicks from
        // a view that is not a SwitchCompat are ignored.
        binding.switchItem.itemSwitch.setOnClickListener { view ->
            (view as? SwitchCompat)?.let { switchComp ->
                viewModel.setMicOn(switchComp.isChecked)
            }
        }
    }

    private fun setupChannelSelection() {
        meshChannelSelectionDialog = MeshChannelSelectionDialog()
        // The dialog reports the chosen channel number, which is passed straight to the view
        // model.
        meshChannelSelectionDialog.setOnChannelSelectedListener(::onMeshChannelSelected)
        binding.channelItem.setOnClickListener(::showMeshChannelDialog)
    }

    private fun observeMeshState() {
        viewModel.getMeshInactive().observe(viewLifecycleOwner) { isInactive ->
            handleMeshStateChange(isInactive)
        }
    }

    private fun handleMeshStateChange(isInactive: Boolean) {
        val isDialogVisible = groupInviteDialog?.isVisible == true
        // While an invite is on screen and mesh is not off, further inactive updates are ignored,
        // so dialogs do not stack.
        if (isDialogVisible && viewModel.isMeshOn().value != false) return

        if (viewModel.isMeshOn().value == false && groupInviteDialog?.isVisible == true) {
            groupInviteDialog?.dismiss()
            return
        }

        // All three checks must pass; for example, inactive true with isMeshOn false shows
        // nothing.
        if (viewModel.isMeshToggled() && isInactive && viewModel.isMeshOn().value == true) {
            groupInviteDialog = GroupMeshInviteDialog(viewModel).apply {
                // Back press and outside taps cannot dismiss the invite.
                isCancelable = false
            }
            groupInviteDialog?.show(parentFragmentManager, "GroupMeshInviteDialog")
        }
    }


    private fun showMeshChannelDialog(view: View) {
        meshChannelSelectionDialog.show(parentFragmentManager, "MeshChannelSelectionDialog")
    }

    private fun onMeshChannelSelected(channel: Int) {
        viewModel.setMeshChannel(channel)
    }

    companion object
}
