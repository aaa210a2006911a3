/*
 * Shows the cloud backup onboarding page and turns its view model's user events into onboarding
 * progress. Choosing later continues at once with RESULT_OK. Login or account creation starts
 * CloudBackupOnboardingActivity with the matching ContentType under request code 12349, and any
 * result from it that is not cancelled becomes the continue event. An observed LOGGED_IN status
 * also continues with RESULT_OK. The page is marked as shown as soon as the observers are set up,
 * whatever the user chooses.
 */
package com.torvatec.connride.ui.onboarding.cloudbackup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.EventObserver
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.FragmentCloudBackupOnboardingBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.ui.onboarding.FragmentViewModel
import com.torvatec.connride.ui.onboarding.OnboardingFragment
import org.koin.android.viewmodel.ext.android.viewModel

class CloudBackupOnboardingFragment : OnboardingFragment() {

    /**
     * The host's continue button is hidden and disabled, so this page advances only through
     * continueEvent.
     */
    override val fragmentViewModel = FragmentViewModel().apply {
        headerText.setValue(StringResources.cloudBackupOnboardingTitle)
        buttonText.setValue(StringResources.continueButtonText)
        isHeaderVisible.setValue(true)
        isProgressVisible.setValue(true)
        isButtonVisible.setValue(false)
        isButtonEnabled.setValue(false)
        currentSubPage.setValue(0)
    }

    private val viewModel: CloudBackupViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCloudBackupOnboardingBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        setupViewModel()
        return binding.root
    }

    @Suppress("RedundantLambdaArrow")
    private fun setupViewModel() {
        // Each handler records an analytics event before it acts.
        viewModel.dismissEvents.observe(viewLifecycleOwner, EventObserver {
            AnalyticsMessage.trackRegisterLaterClicked()
            fragmentViewModel.continueEvent.setEvent(Activity.RESULT_OK)
        })
        viewModel.loginEvents.observe(viewLifecycleOwner, EventObserver {
            AnalyticsMessage.trackLoginClicked()
            // Skipped when there is no context.
            context?.let {
                val intent = Intent(it, CloudBackupOnboardingActivity::class.java)
                intent.putExtra("extra_content_type", CloudBackupOnboardingActivity.ContentType.LOGIN)
                // 12349 is the code that onActivityResult checks to match this request; the
                // account-creation path uses the same code.
                startActivityForResult(intent, 12349)
            }
        })
        viewModel.createAccountEvents.observe(viewLifecycleOwner, EventObserver {
            AnalyticsMessage.trackRegistrationClicked()
            context?.let {
                val intent = Intent(it, CloudBackupOnboardingActivity::class.java)
                intent.putExtra("extra_content_type", CloudBackupOnboardingActivity.ContentType.CREATE_ACCOUNT)
                startActivityForResult(intent, 12349)
            }
        })
        // If the status already holds LOGGED_IN when observed, the page continues right away.
        viewModel.loginStatus.observe(viewLifecycleOwner) {
            onLoginStatusChanged(it)
        }

        AppSettings.setCloudBackupShown(true)
    }

    private fun onLoginStatusChanged(loginStatus: LoginStatusUseCase.LoginStatus?) {
        if (loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_IN) {
            AppSettings.setCloudBackupShown(true)
            fragmentViewModel.continueEvent.setEvent(Activity.RESULT_OK)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Example: RESULT_OK (-1), or 3213 from completeOnboarding, continues with that code,
        // while RESULT_CANCELED (0), including the activity's missing-extra exit, does not.
        if (requestCode == 12349
            && resultCode != Activity.RESULT_CANCELED) {
            fragmentViewModel.continueEvent.setEvent(resultCode)
        }
    }


}
