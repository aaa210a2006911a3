/*
 * Developer settings screen for the cradle feature. Each switch mirrors one boolean on
 * CradleSettings (or CradleFrameHandler's debugEnabled) and writes the new value straight back
 * when toggled. The buttons open child fragments, relaunch CradleActivity, clear onboarding flags
 * or start onboarding. The binding is created in onCreateView and must exist before onViewCreated
 * wires the controls.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.developer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsBinding
import com.torvatec.connride.feature.cradle.bikedata.CradleFrameHandler
import com.torvatec.connride.feature.cradle.model.helpers.CradleOnboardingLauncher
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.ui.tabfragment.TabChildFragment

@ExperimentalUnsignedTypes
class CradleDeveloperFragment : TabChildFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CradleSettingsBinding

    companion object {
        fun newInstance() = CradleDeveloperFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without the container, so the root is not attached and layout params from the
        // parent are not applied.
        binding = CradleSettingsBinding.inflate(inflater)
        // Ties layout data-binding observers to the view's lifecycle rather than the fragment's,
        // so they stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every switch follows the same order: isChecked is set from the stored value before the
        // listener is attached, so the initial assignment does not trigger a write back.
        binding.secondSwitch.apply {
            isChecked = CradleSettings.isConnectionDebugViewAccessibleFromConhub
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isConnectionDebugViewAccessibleFromConhub = isChecked
            }
        }

        binding.ninthSwitch.apply {
            isChecked = CradleSettings.isEspCompatibilityMode
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isEspCompatibilityMode = isChecked
            }
        }

        // Each of these buttons opens a screen through pushChild from TabChildFragment instead of
        // starting a new activity.
        binding.thirdButton.setOnClickListener {
            pushChild(CradleConnectionDebugFragment())
        }

        binding.seventhButton.setOnClickListener {
            pushChild(DeviceListFragment.newInstance())
        }

        binding.fourthButton.setOnClickListener {
            pushChild(CradleInfoFragment.newInstance())
        }

        binding.firstButton.setOnClickListener {
            pushChild(CradleManageSettingsFragment())
        }

        binding.sixthSwitch.apply {
            isChecked = CradleSettings.isShowMmcInputOverlay
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isShowMmcInputOverlay = isChecked
            }
        }

        binding.fourthSwitch.apply {
            isChecked = CradleSettings.isBackButtonEndsCradleMode
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isBackButtonEndsCradleMode = isChecked
            }
        }

        binding.seventhSwitch.apply {
            isChecked = CradleSettings.isDisableTouchLockDuringRide
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isDisableTouchLockDuringRide = isChecked
            }
        }

        binding.eighthSwitch.apply {
            isChecked = CradleSettings.isShowMmcFocusAndConnectionWarning
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isShowMmcFocusAndConnectionWarning = isChecked
            }
        }

        binding.thirdSwitch.apply {
            isChecked = CradleSettings.isAccelerationFromPhone
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isAccelerationFromPhone = isChecked
            }
        }

        binding.fifthSwitch.apply {
            isChecked = CradleSettings.isBankingAngleFromPhone
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isBankingAngleFromPhone = isChecked
            }
        }

        binding.fifthButton.setOnClickListener {
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a fragment context, and
            // SINGLE_TOP reuses an existing CradleActivity at the top of its task, which receives
            // onNewIntent instead of a new instance.
            Intent(requireContext(), CradleActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }.also {
                startActivity(it)
            }
        }

        // Only clears both completion flags; onboarding is not shown until something checks them
        // or sixthButton is pressed.
        binding.secondButton.setOnClickListener {
            CradleSettings.isCradleOnboardingCompleted = false
            CradleSettings.isMmcOnboardingCompleted = false
        }

        binding.sixthButton.setOnClickListener {
            CradleOnboardingLauncher.openOnboarding()
        }

        binding.tenthSwitch.apply {
            isChecked = CradleSettings.isFakeVinToSimulateCradleFromDifferentBike
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isFakeVinToSimulateCradleFromDifferentBike = isChecked
            }
        }

        binding.eleventhSwitch.apply {
            // Unlike the other switches, this one toggles a flag on CradleFrameHandler rather than
            // CradleSettings.
            isChecked = CradleFrameHandler.debugEnabled
            setOnCheckedChangeListener { _, isChecked ->
                CradleFrameHandler.debugEnabled = isChecked
            }
        }

        binding.firstSwitch.apply {
            isChecked = CradleSettings.isAllowControlWithMediaKeys
            setOnCheckedChangeListener { _, isChecked ->
                CradleSettings.isAllowControlWithMediaKeys = isChecked
            }
        }

    }

}
