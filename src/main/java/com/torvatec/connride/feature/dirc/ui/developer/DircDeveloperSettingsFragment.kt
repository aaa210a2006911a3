/*
 * Shows the DirC developer settings screen bound to its view model and turns view-model messages
 * into short toasts. When the view model emits its unit event, setting flag A is turned on at once
 * if read-external-storage is already granted. Otherwise the fragment asks for the permission held
 * by permissionRequest and sets the flag from the granted or denied outcome. Permission results
 * from the system are forwarded to that same request object.
 */
package com.torvatec.connride.feature.dirc.ui.developer

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.EventObserver
import com.torvatec.connride.feature.dirc.databinding.DircDeveloperSettingsFragmentBinding
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * A simple [TabChildFragment] subclass.
 */
internal class DircDeveloperSettingsFragment : TabChildFragment() {

    private val viewModel by viewModel<DircDeveloperSettingsViewModel>()

    private val permissionRequest = PermissionRequest(PermissionsUtil.Permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = DircDeveloperSettingsFragmentBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // Observed with the view lifecycle, so no toast is shown after the view is destroyed.
        viewModel.getMessageEvents().observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it.content, Toast.LENGTH_SHORT).show()
        }

        viewModel.getUnitEvent().observe(viewLifecycleOwner, EventObserver {

            // DirC developer settings require Android system permission READ_EXTERNAL_STORAGE
            if (PermissionsUtil.isPermissionStringGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                viewModel.setSettingFlagA(true)
            } else {
                // A denial writes false, so the flag tracks the refused permission.
                permissionRequest.request(this, { viewModel.setSettingFlagA(true) }, denied = { _, _ ->
                    viewModel.setSettingFlagA(false)
                })
            }
        })

        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
