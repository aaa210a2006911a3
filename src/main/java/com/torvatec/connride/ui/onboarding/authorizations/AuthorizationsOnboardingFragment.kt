/*
 * Hosts an onboarding page whose content is driven by RecordingSettingsViewModel. onCreateView
 * inflates the binding, hands it the view model and registers this fragment with the view model
 * through bind. The view model then calls back here to open the disclaimer dialog or the location
 * and photo explanation screens. Results from those screens return through onActivityResult and go
 * back to the view model, and onResume asks it to refresh, so the page reflects what happened
 * while it was hidden. Continuing is never blocked, but each continue check first writes a fixed
 * shown-version name.
 */
package com.torvatec.connride.ui.onboarding.authorizations

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.FragmentAuthorizationsOnboardingBinding
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.ui.activity.settings.RecordingSettingsViewModel
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog
import com.torvatec.connride.ui.onboarding.FragmentViewModel
import com.torvatec.connride.ui.onboarding.OnboardingFragment
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.PhotoPermissionExplanationActivity
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Onboarding page for permissions. It also receives the recording-settings callbacks from
 * RecordingSettingsViewModel, which asks this fragment to show dialogs or explanation screens.
 */
class AuthorizationsOnboardingFragment : OnboardingFragment(),
    RecordingSettingsViewModel.RecordingSettingsListener {

    /**
     * Header, progress and an enabled continue button are all shown, starting at sub-page 0.
     */
    override val fragmentViewModel = FragmentViewModel().apply {
        headerText.setValue(StringResources.authorizationsOnboardingTitle)
        buttonText.setValue(StringResources.continueButtonText)
        isHeaderVisible.setValue(true)
        isProgressVisible.setValue(true)
        isButtonVisible.setValue(true)
        isButtonEnabled.setValue(true)
        currentSubPage.setValue(0)
    }

    /**
     * Provided by Koin and bound to this fragment as its listener in onCreateView.
     */
    private val viewModel: RecordingSettingsViewModel by viewModel()

    private lateinit var binding: FragmentAuthorizationsOnboardingBinding

    private val settingsRepository: IAppSettings by inject()

    /**
     * Only requestCode and resultCode are forwarded and the returned Intent is dropped, so the
     * view model decides from that pair alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentAuthorizationsOnboardingBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Using the view lifecycle stops the layout's LiveData bindings when the view is
        // destroyed, even if the fragment instance survives.
        binding.lifecycleOwner = viewLifecycleOwner

        viewModel.bind(this, viewLifecycleOwner)

        return binding.root
    }

    override fun showVersionUpdateRequired() {
        // The ONBOARDING style is chosen, the tag names the dialog in parentFragmentManager, and
        // this fragment is passed as the third argument.
        val fragment = RecordingDisclaimerDialog.newInstance(RecordingDisclaimerDialog.DialogStyle.ONBOARDING)
        fragment.show(parentFragmentManager, "RecordingDisclaimerDialog", this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the explanation screens started below.
        viewModel.refreshState()
    }

    override fun showPermissionDenied() {}

    override fun requestBackgroundLocation(requestCode: Int) {
        // Without a context, no screen is started and no result comes back for requestCode.
        context?.let { startActivityForResult(Intent(it, LocationPermissionExplanationActivity::class.java), requestCode) }
    }

    override fun requestStorage(requestCode: Int) {
        // The explanation screen's result returns through onActivityResult with this requestCode,
        // as in requestBackgroundLocation.
        context?.let { startActivityForResult(Intent(it, PhotoPermissionExplanationActivity::class.java), requestCode) }
    }

    override fun handlesBackPress() = false

    /**
     * Writes the shown-version setting as a side effect of each call, then returns false.
     */
    override fun blocksContinue(): Boolean {
        settingsRepository.allowRecordingShownVersionName = "4.0.1"
        return false
    }
}
