package com.torvatec.connride.ui.onboarding

import androidx.fragment.app.Fragment

abstract class OnboardingFragment : Fragment() {

    abstract val fragmentViewModel: FragmentViewModel

    /**
     * Return true to consume back, so the activity does not go to the previous step.
     */
    open fun handlesBackPress(): Boolean {
        return false
    }

    /**
     * Return true to stop continue from advancing to the next step.
     */
    open fun blocksContinue(): Boolean {
        return false
    }

    // The weight of this fragment. Used to calculate the progress.
    open val weight = 1

}
