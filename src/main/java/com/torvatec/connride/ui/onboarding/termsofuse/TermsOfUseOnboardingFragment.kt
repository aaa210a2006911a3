/*
 * Shows the terms-of-use onboarding step: a scrollable text, links to the terms and privacy pages,
 * and an accept checkbox that gates the continue button. The checkbox listener drives
 * buttonEnabled in the FragmentViewModel, and clicks on the two link items open LegalInfoActivity.
 * Acceptance is recorded in blocksContinue, where the analytics, accepted-version and trial
 * settings are stored only after the text has been scrolled to its end and the box is checked.
 */
package com.torvatec.connride.ui.onboarding.termsofuse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.torvatec.connride.BuildConfig
import com.torvatec.connride.R
import com.torvatec.connride.databinding.TermsOfUseBinding
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.legal.LegalInfoActivity
import com.torvatec.connride.ui.onboarding.FragmentViewModel
import com.torvatec.connride.ui.onboarding.OnboardingFragment
import org.joda.time.DateTime

class TermsOfUseOnboardingFragment : OnboardingFragment(), View.OnClickListener {

    /**
     * Continue starts disabled and becomes enabled only through onAcceptChanged.
     */
    private val state = FragmentViewModel().apply {
        headerText.value = R.string.SID_CE_CR_APP_LEGAL_TERMS_OF_USE
        buttonText.value = R.string.terms_of_use_button_text

        headerVisible.value = true
        progressVisible.value = true
        buttonVisible.value = true
        buttonEnabled.value = false
        currentSubPage.value = 0
    }

    private lateinit var binding: TermsOfUseBinding

    override val fragmentViewModel get() = state

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TermsOfUseBinding.inflate(inflater, container, false).apply {
            acceptCheckBox.setOnCheckedChangeListener(::onAcceptChanged)
        }
        binding.fragment = this
        return binding.root
    }

    private fun onAcceptChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragmentViewModel.buttonEnabled.value = isChecked
    }

    override fun onClick(view: View) {
        when (view.id) {
            binding.termsOfUseItem.root.id -> {
                // Without an attached activity there is nothing to start the legal screen from, so
                // the click is ignored.
                val activity = activity ?: return
                val title = getString(R.string.SID_CE_CR_APP_LEGAL_TERMS_OF_USE)
                // The NA build flavor gets its own terms URL, and every other flavor uses the
                // default one.
                val url = if (BuildConfig.FLAVOR == "NA") getString(R.string.legal_terms_conditions_na) else getString(R.string.legal_terms_conditions)
                startActivity(LegalInfoActivity.createIntent(activity, title, url, true))
            }
            binding.privacyPolicyItem.root.id -> {
                val activity = activity ?: return
                val title = getString(R.string.SID_CE_CR_APP_LEGAL_PRIVACY)
                val url = if (BuildConfig.FLAVOR == "NA") getString(R.string.legal_privacy_policy_na) else getString(R.string.legal_privacy_policy)
                startActivity(LegalInfoActivity.createIntent(activity, title, url, true))
            }
        }
    }

    /**
     * Back presses are never consumed by this step.
     */
    override fun handlesBackPress() = false

    override fun blocksContinue(): Boolean {
        when {
            // a press first scrolls the text to its end
            binding.scrollView.fullScroll(View.FOCUS_DOWN) -> return true
            !binding.acceptCheckBox.isChecked -> return true
            else -> {
                // An existing analytics choice is left as it is, and true is written only when no
                // setting exists yet.
                if (!AppSettings.hasAnalyticsEnabledSetting()) {
                    AppSettings.setAnalyticsEnabled(true)
                }

                // Records a fixed version string as the accepted terms version.
                AppSettings.storeTermsOfUseAcceptedVersion("4.0.1")

                val trialSettings = TrialSettings.instance
                trialSettings.updateTrialSettings()
                // The first launch time is set only on the first acceptance, and the settings are
                // updated again so that the new time is included.
                if (!trialSettings.hasFirstAppLaunchTime()) {
                    trialSettings.setFirstAppLaunchTime(DateTime.now())
                    trialSettings.updateTrialSettings()
                }
                return false
            }
        }
    }
}
