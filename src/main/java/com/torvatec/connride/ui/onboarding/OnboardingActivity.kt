/*
 * Runs onboarding as a queue of required steps, one fragment at a time. advanceOnboarding moves
 * the queue head into currentStep and pushes the step being left onto history if it is
 * revisitable. showPrevious reverses this and puts the current step back at the front of the
 * queue. After each switch, updateProgress hands the step's FragmentViewModel to the activity view
 * model, which mirrors that step's UI state and continue events. The activity finishes once the
 * queue is empty.
 */
package com.torvatec.connride.ui.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.AnimRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.OnboardingBinding
import org.koin.android.viewmodel.ext.android.viewModel

class OnboardingActivity : AppCompatActivity(), OnboardingCallback {

    private val viewModel by viewModel<OnboardingActivityViewModel>()

    private lateinit var binding: OnboardingBinding

    /**
     * Only steps marked revisitable land here, most recent last, so back skips the others.
     */
    private val history = mutableListOf<OnboardingStep>()
    private val pendingSteps = mutableListOf<OnboardingStep>()

    /**
     * Null only before the first step is shown; onContinue and onBackPressed then skip the
     * fragment hooks.
     */
    private var currentStep: OnboardingStep? = null

    /**
     * Taken once in onCreate: a step stops being required while onboarding runs (accepted terms).
     */
    private var totalWeight = 0

    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    /**
     * Total weight minus every step still ahead, the shown one included; e.g. weights 1, 2, 1 with
     * the second shown give 4 - 1 - 2 = 1.
     */
    private fun getCompletedWeight(): Int {
        var completed = totalWeight
        pendingSteps.forEach {
            completed -= it.fragment.weight
        }
        currentStep?.let {
            completed -= it.fragment.weight
        }
        return completed
    }

    /**
     * The pop animations are the opposite pair of the enter ones; no back stack entry is added, so
     * back navigation goes through history rather than the fragment manager.
     */
    private fun showFragment(fragment: OnboardingFragment, forward: Boolean) {
        val enterAnim = if (forward) AnimRes.enterForward else AnimRes.enterBackward
        val popEnterAnim = if (forward) AnimRes.enterBackward else AnimRes.enterForward
        val exitAnim = if (forward) AnimRes.exitForward else AnimRes.exitBackward
        val popExitAnim = if (forward) AnimRes.exitBackward else AnimRes.exitForward

        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            replace(binding.fragmentContainer.id, fragment, fragment::class.java.name)
            commit()
        }
    }

    /**
     * resultCode only matters when the queue is empty; a null code from a continue event falls
     * back to RESULT_OK.
     */
    private fun advanceOnboarding(resultCode: Int? = RESULT_OK) {
        val nextStep = pendingSteps.removeFirstOrNull()

        if (nextStep == null) {
            logger.fine("No next onboarding fragment, close onboarding")
            finishWithResult(resultCode ?: RESULT_OK)
        } else {
            logger.fine("Showing next onboarding fragment: ${nextStep.fragment::class.java.simpleName}")

            // A non-revisitable step leaves no trace here, so a later back skips it, it is never
            // requeued, and its weight stays counted as completed.
            currentStep?.let {
                if (it.isRevisitable) {
                    history.add(it)
                }
            }

            currentStep = nextStep

            showFragment(nextStep.fragment, true)
            updateProgress(nextStep.fragment.fragmentViewModel)
        }
    }

    private fun showPrevious(): Boolean {
        val previousStep = history.removeLastOrNull()

        if (previousStep == null) {
            return false
        }

        logger.fine("Showing previous onboarding fragment: ${previousStep.fragment::class.java.simpleName}")

        // The step being left goes back to the front of the queue, so the next continue shows it
        // again.
        currentStep?.let {
            pendingSteps.add(0, it)
        }

        currentStep = previousStep

        showFragment(previousStep.fragment, false)
        updateProgress(previousStep.fragment.fragmentViewModel)

        return true
    }

    private fun updateProgress(fragmentViewModel: FragmentViewModel) {
        viewModel.setCurrentFragment(fragmentViewModel)
        viewModel.setCompletedProgress(getCompletedWeight())
    }

    override fun onContinue() {
        val currentStep = currentStep

        if (currentStep != null && currentStep.fragment.blocksContinue()) {
            // Fragment consumes the continue action itself.
            return
        }

        advanceOnboarding()
    }

    override fun onBackPressed() {
        val currentStep = currentStep

        if (currentStep != null && currentStep.fragment.handlesBackPress()) {
            // Fragment handles on back press
            return
        }

        // With no history left, the default back handling runs and closes onboarding without
        // setting a result.
        if (!showPrevious()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logger.fine("onCreate")

        // Passes this activity, which implements OnboardingCallback, so the view model's
        // continueOnboarding can reach onContinue.
        viewModel.bind(this, this)

        pendingSteps.clear()
        pendingSteps.addAll(onboardingSteps.filter { it.isRequired })

        totalWeight = pendingSteps.sumBy { it.fragment.weight }

        viewModel.setTotalProgress(totalWeight)

        // Events come from whichever step is current, through the view model's switchMap.
        viewModel.continueOnboardingEvent.observe(this) { resultCodeEvent ->
            advanceOnboarding(resultCodeEvent?.content)
        }

        // Must come before the first showFragment, which reads binding.fragmentContainer.
        binding = DataBindingUtil.setContentView(this, LayoutIds.onboardingActivity)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        if (pendingSteps.isNotEmpty()) {
            advanceOnboarding()
        } else {
            finishWithResult(RESULT_OK)
        }
    }

}
