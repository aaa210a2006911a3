/*
 * Hosts the permission settings screen by inflating a data-bound layout under a fixed theme and
 * handing the layout and itself to PermissionSettingsViewModel. It turns the view model's
 * Navigator2 callbacks into launches of the matching permission explanation activity. The view
 * model decides from the current grant state whether a show or an open callback runs, and this
 * fragment only picks the target activity. Permission states are re-read on every resume, so the
 * bound views follow changes made while the screen was not in front.
 */
package com.torvatec.connride.ui.more.permissionsetting

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.PermissionSettingsFragmentBinding
import com.torvatec.connride.ui.permissions.BaseExplanationActivity
import com.torvatec.connride.ui.permissions.BatteryOptimizationExplanationActivity
import com.torvatec.connride.ui.permissions.ContactsPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.OverlayPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.PhotoPermissionExplanationActivity
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Each show/open pair targets the same explanation activity class. The only difference is
 * start versus startForResign.
 */
class PermissionSettingsFragment : TabChildToolbarFragment(), PermissionSettingsViewModel.Navigator2 {

    /**
     * Set in onCreateView; reading it before then throws, since it is lateinit.
     */
    private lateinit var binding: PermissionSettingsFragmentBinding

    /**
     * Obtained through Koin's viewModel delegate on first access rather than constructed here.
     */
    private val viewModel: PermissionSettingsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater parameter is shadowed by one built on a ContextThemeWrapper, so views in
        // this layout resolve attributes from StyleRes.themeRes instead of the host's theme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, StyleRes.themeRes))
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PermissionSettingsFragmentBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Uses the view lifecycle rather than the fragment's, so the binding's LiveData observers
        // stop when the view is destroyed even if the fragment instance lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        // Passes this fragment as the Navigator2 that the view model's check methods call back on.
        viewModel.bind(this, viewLifecycleOwner)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from an explanation activity, so the views show
        // current grants; it is skipped when the fragment has no context.
        context?.let {context ->  viewModel.refreshPermissionStates(context)}
    }


    /**
     * Reached when background location is already granted; context is null once the fragment is
     * detached, and then no activity starts.
     */
    override fun openBackgroundLocationSettings() {
        context?.let { BaseExplanationActivity.startForResign(it, LocationPermissionExplanationActivity::class.java) }
    }

    /**
     * Reached only when the view model finds background location not granted.
     */
    override fun showBackgroundLocationExplanation() {
        context?.let { BaseExplanationActivity.start(it, LocationPermissionExplanationActivity::class.java) }
    }

    override fun showBatteryOptimizationExplanation() {
        context?.let { BaseExplanationActivity.start(it, BatteryOptimizationExplanationActivity::class.java) }
    }

    override fun openBatteryOptimizationSettings() {
        context?.let { BaseExplanationActivity.startForResign(it, BatteryOptimizationExplanationActivity::class.java) }
    }

    override fun showContactsExplanation() {
        context?.let { BaseExplanationActivity.start(it, ContactsPermissionExplanationActivity::class.java) }
    }

    override fun openContactsSettings() {
        context?.let { BaseExplanationActivity.startForResign(it, ContactsPermissionExplanationActivity::class.java) }
    }

    override fun showPhotoExplanation() {
        context?.let { BaseExplanationActivity.start(it, PhotoPermissionExplanationActivity::class.java) }
    }

    override fun openPhotoSettings() {
        context?.let { BaseExplanationActivity.startForResign(it, PhotoPermissionExplanationActivity::class.java) }
    }


    override fun showOverlayExplanation() {
        context?.let { BaseExplanationActivity.start(it, OverlayPermissionExplanationActivity::class.java) }
    }

    override fun openOverlaySettings() {
        context?.let { BaseExplanationActivity.startForResign(it, OverlayPermissionExplanationActivity::class.java) }
    }
}
