/*
 * Runs a step-by-step overlay that teaches the MMC keys on top of the cradle activity, only until
 * onboarding is stored as completed and only while a BLE device is connected. start() subscribes
 * to MMC input availability and to back stack changes, then picks the first step. The activity
 * feeds keys through handleKey: the expected key advances the step, and any other key shakes the
 * hint icon. Every step change passes through setStep into showStep, which swaps the overlay
 * content. Finishing MMC_LEFT stores completion and calls stop(), which unregisters both listeners
 * and hides the overlay.
 */
package com.torvatec.connride.feature.cradle.ui.activity

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleRowBinding
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.fragment.home.CradleHomeFragment
import com.torvatec.connride.foundation.resources.StringResources
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class CradleMmcTutorialController(
    private val activity: CradleActivity
) {
    private val bleModel by KoinJavaComponent.inject(CradleBleModel::class.java)
    /**
     * The home fragment is looked up again on every read, and first throws if no
     * CradleHomeFragment is attached. A null indicator size falls back to 0.
     */
    private val startMargin
        get() =
            (activity.supportFragmentManager.fragments.first { it is CradleHomeFragment } as CradleHomeFragment).leftMenuIndicatorSize ?: 0
    private val endPadding
        get() =
            (activity.supportFragmentManager.fragments.first { it is CradleHomeFragment } as CradleHomeFragment).viewWidthWithMargins

    /**
     * Null means the tutorial is inactive and the overlay is hidden. isActive and handleKey both
     * depend on this.
     */
    private var currentStep: MmcTutorialStep? = null

    private fun isBleConnected(): Boolean {
        return bleModel.findConnectedDevice() != null
    }

    private val inputAvailabilityObserver = Observer<Boolean> {
        onInputAvailabilityChanged(it)
    }

    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        onBackStackChanged()
    }

    /**
     * While waiting on MMC_MENU_UP, availability turning true moves on to MMC_DOWN. On any other
     * step, availability dropping to false or null falls back through showInitialStep, which picks
     * MMC_MENU_UP unless the LiveData value reads true.
     */
    private fun onInputAvailabilityChanged(available: Boolean?) {
        if (currentStep == MmcTutorialStep.MMC_MENU_UP && available == true) {
            advanceStep()
        } else if (currentStep != MmcTutorialStep.MMC_MENU_UP && available != true) {
            showInitialStep()
        }
    }

    private fun onBackStackChanged() {
        updateLayoutMargins()
    }

    /**
     * When another fragment is current, this pops the top back stack entry. It then selects page 0
     * of the home fragment.
     */
    private fun showHomeFragment() {
        if (activity.getCurrentCradleFragment() !is CradleHomeFragment) {
            activity.supportFragmentManager.popBackStack(null, 0)
        }
        (activity.supportFragmentManager.fragments.first { it is CradleHomeFragment } as CradleHomeFragment).selectPage(0)
    }

    /**
     * MMC_MENU_UP is skipped when MMC input is already available.
     */
    private fun showInitialStep() {
        val initialStep =
            if (LinMmcInputAvailability.availableState.value == true) MmcTutorialStep.MMC_DOWN
            else MmcTutorialStep.MMC_MENU_UP
        setStep(initialStep)
    }

    /**
     * Setting the same step again does nothing, so repeated availability callbacks don't restart
     * the fade animations.
     */
    private fun setStep(step: MmcTutorialStep?) {
        if (currentStep != step) {
            currentStep = step
            showStep(step)
        }
    }

    /**
     * handled is true only for a wrong key, which the tutorial consumes. singleAmount is true
     * whenever the tutorial is active, and both are false when it is inactive.
     */
    class KeyHandleResult(
        val handled: Boolean,
        val singleAmount: Boolean
    )

    /**
     * Both listeners are removed before the step is cleared, so no callback can reopen the overlay
     * after it is hidden.
     */
    fun stop() {
        LinMmcInputAvailability.availableState.removeObserver(inputAvailabilityObserver)
        activity.supportFragmentManager.removeOnBackStackChangedListener(backStackListener)

        setStep(null)
    }

    fun start() {
        // This does nothing once onboarding is completed or when no BLE device is connected, so
        // isActive stays false.
        if (!CradleSettings.isMmcOnboardingCompleted && isBleConnected()) {
            LinMmcInputAvailability.availableState.observeForever(inputAvailabilityObserver)
            activity.supportFragmentManager.addOnBackStackChangedListener(backStackListener)
            showInitialStep()
        }
    }

    val isActive: Boolean
        get() = currentStep != null

    fun handleKey(mmcKey: MmcKey): KeyHandleResult {
        val currentStep = this.currentStep ?: return KeyHandleResult(
            handled = false,
            singleAmount = false
        )

        return when (mmcKey) {
            // MMC_MENU_UP expects a null key and mmcKey is non-null, so on that step every key
            // falls to the else branch and is shaken and consumed.
            currentStep.expectedMmcKey -> {
                advanceStep()
                KeyHandleResult(
                    handled = false,
                    singleAmount = true
                )
            }

            else -> {
                // Wrong key: shake the hint and consume the input
                animateKeyPress(mmcKey)
                KeyHandleResult(
                    handled = true,
                    singleAmount = true
                )
            }
        }
    }

    // Damped offsets of the shake animation shown for a wrong key
    private val shakeOffsets = listOf(25f, -21f, 18f, -15f, 13f, -11f, 0f)

    /**
     * UP and DOWN shake along Y and all other keys along X. UP and LEFT negate the offsets so the
     * first jolt goes in the pressed direction: DOWN first moves the icon 25 px down, UP moves it
     * 25 px up. The final 0 returns the icon to rest.
     */
    private fun animateKeyPress(mmcKey: MmcKey) {
        val property = when (mmcKey) {
            MmcKey.UP, MmcKey.DOWN -> View.TRANSLATION_Y
            else -> View.TRANSLATION_X
        }

        val positive = setOf(MmcKey.UP, MmcKey.LEFT).contains(mmcKey)
        var offsets = shakeOffsets
        if (positive) {
            offsets = offsets.map { -it }
        }

        val animator = ObjectAnimator.ofFloat(
                activity.binding.mmcTutorialOverlay.iconView,
                property,
                *offsets.toFloatArray()
        )
        animator.duration = 650
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }


    /**
     * For MMC_MENU_UP and MMC_DOWN, the home fragment is brought back and set to page 0 before the
     * overlay is shown.
     */
    private fun showStep(step: MmcTutorialStep?) {
        val mmc = activity.binding.mmcTutorialOverlay
        if (step == null) {
            mmc.root.visibility = View.GONE
        } else {
            if (setOf(MmcTutorialStep.MMC_MENU_UP, MmcTutorialStep.MMC_DOWN).contains(step)) {
                showHomeFragment()
            }
            mmc.root.visibility = View.VISIBLE
            // Fade the icon out before swapping in the content of the new step
            mmc.iconView.animate().setDuration(250).alpha(0f).withEndAction {
                // The new drawable and text are applied only after the 250 ms fade-out ends, and
                // applyStepContent fades them back in.
                applyStepContent(mmc, step)
            }.start()
        }
    }

    private fun applyStepContent(
        mmc: CradleRowBinding,
        step: MmcTutorialStep
    ) {
        // Both when blocks cover every enum value, so a new step needs a drawable and a string
        // here.
        mmc.iconView.setImageResource(
            when (step) {
                MmcTutorialStep.MMC_MENU_UP -> R.drawable.cradle_mmc_row_highlight
                MmcTutorialStep.MMC_DOWN -> R.drawable.cradle_mmc_down
                MmcTutorialStep.MMC_UP -> R.drawable.cradle_mmc_up
                MmcTutorialStep.MMC_RIGHT -> R.drawable.cradle_mmc_right
                MmcTutorialStep.MMC_LEFT -> R.drawable.cradle_mmc_left
            }
        )
        mmc.iconView.animate().setDuration(250).alpha(1f).start()

        mmc.titleText.setText(
            StringResources.getString(
                when (step) {
                    MmcTutorialStep.MMC_MENU_UP -> R.string.cradle_mmc_menu_intro
                    MmcTutorialStep.MMC_DOWN -> R.string.cradle_mmc_menu_down
                    MmcTutorialStep.MMC_UP -> R.string.cradle_mmc_menu_up
                    MmcTutorialStep.MMC_RIGHT -> R.string.cradle_mmc_menu_right
                    MmcTutorialStep.MMC_LEFT -> R.string.cradle_mmc_menu_left
                }
            )
        )
        mmc.titleText.animate().setDuration(250).alpha(1f).start()
    }

    /**
     * The next step comes from the enum declaration order: ordinal + 1. For example, MMC_UP (2)
     * goes to MMC_RIGHT (3), and a null step yields index 1, MMC_DOWN. MMC_LEFT is last, so
     * reaching it completes onboarding rather than indexing past the end.
     */
    private fun advanceStep() {
        if (currentStep == MmcTutorialStep.MMC_LEFT) {
            CradleSettings.isMmcOnboardingCompleted = true
            stop()
        } else {
            val step = MmcTutorialStep.values()[(currentStep?.ordinal ?: 0) + 1]
            setStep(step)
        }
    }

    /**
     * When the home fragment is current, the container is offset at its start by the left menu
     * indicator and padded at its end by the home view width. On other fragments both values are
     * zero. Reassigning layoutParams applies the changed margin.
     */
    fun updateLayoutMargins() {
        val isHomeFragmentVisible = activity.getCurrentCradleFragment() is CradleHomeFragment
        val mmcLayout = activity.binding.mmcTutorialOverlay.containerLayout
        val params = mmcLayout.layoutParams as FrameLayout.LayoutParams

        params.marginStart = if (isHomeFragmentVisible) startMargin else 0

        mmcLayout.setPadding(0, 0, if (isHomeFragmentVisible) endPadding else 0, 0)
        mmcLayout.layoutParams = params
    }

    /**
     * Order matters because advanceStep walks the ordinals. A null expectedMmcKey marks a step
     * that is left through input availability, not through a key press.
     */
    enum class MmcTutorialStep(val expectedMmcKey: MmcKey?) {
        MMC_MENU_UP(null),
        MMC_DOWN(MmcKey.DOWN),
        MMC_UP(MmcKey.UP),
        MMC_RIGHT(MmcKey.RIGHT),
        MMC_LEFT(MmcKey.LEFT),
    }
}
