/*
 * Shows the MONA HUD positioning screen for one device, named by the MAC address in the arguments.
 * The position is driven only through the HudMonaControls methods, and a toggle shows whether the
 * display is upright or inverted. Each emission of the repository's device list reloads the
 * device's settings and pushes them into the positioning controller. Changes reported back by the
 * controller are saved through a 500 ms throttle. screenState holds the last settings found and is
 * the base for nudging and saving, and the session controller is active only between onResume and
 * onPause.
 */
package com.torvatec.connride.feature.hud.ui.fragment.conhub

import com.torvatec.connride.feature.hud.HudMonaControls
import com.torvatec.connride.feature.hud.HudScreenState

import com.torvatec.connride.feature.hud.HudSessionController

import com.torvatec.connride.feature.hud.HudRepository

import com.torvatec.cnrd.feature.conhub.DrawableIds
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StringIds
import com.torvatec.connride.StyleRes

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.torvatec.cnrd.feature.hud.databinding.MonaConhubHudLayoutFragmentBinding

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.standalone.KoinComponent

/**
 * A fragment responsible for laying out the ConHubs MONA HUD layout and relaying the needed commands to the device.
 */
@DelicateCoroutinesApi
class MonaConHubHudLayoutFragment : Fragment(), HudMonaControls, KoinComponent {

    companion object {

        /**
         * Read back by the deviceMac getter, whose cast fails if the fragment was built without
         * newInstance.
         */
        private const val ARG_DEVICE_MAC = "arg_device_mac"

        fun newInstance(macAddress: String) = MonaConHubHudLayoutFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DEVICE_MAC, macAddress)
            }
        }
    }

    /**
     * Starts a new run only when no earlier run is still pending.
     */
    class ThrottledExecutor {

        private var job: Job? = null

        /**
         * Calls made while a job is pending are dropped. The function runs once, 500 ms after the
         * first call, on GlobalScope's default dispatcher.
         */
        fun runThrottled(function: () -> Unit) {
            if (job == null || job?.isCompleted == true) {
                job = GlobalScope.launch {
                    delay(500)
                    function()
                }
            }
        }
    }

    private val deviceMac: String
        get() = requireArguments().getString(ARG_DEVICE_MAC) as String

    private lateinit var binding: MonaConhubHudLayoutFragmentBinding
    private lateinit var hudPositioningController: HudPositioningController

    /**
     * Null until settings are found for deviceMac. Nudging and committing return early while it is
     * null.
     */
    private var screenState: HudScreenState? = null
    private val hudRepository: HudRepository
        get() = getKoin().get<HudRepository>()
    private val hudSessionController: HudSessionController
        get() = getKoin().get<HudSessionController>()
    private val throttledExecutor = ThrottledExecutor()

    /**
     * commitPosition saves nothing before the first load or while applySettings is running.
     */
    private var hasLoaded = false
    private var isApplyingSettings = false

    /**
     * Nothing in this class sets this, so the controller is always given null here.
     */
    private var listener: ((Int) -> Unit)? = null

    /**
     * Chooses the axis that movePosition drives and the label and icons shown by updateToggleView.
     */
    private var isInverted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val themedInflater = LayoutInflater.from(
            ContextThemeWrapper(
                inflater.context,
                StyleRes.DateStampBlockStyle
            )
        )

        binding = DataBindingUtil.inflate(
            themedInflater,
            LayoutIds.fragment_mona_con_hub_hud_layout,
            container,
            false
        )

        binding.lifecycleOwner = viewLifecycleOwner

        // binding is assigned before refreshToggleView, which would otherwise return early. The
        // controller exists before the observer can fire.
        setUpViews()
        refreshToggleView()

        // Follows the view lifecycle, so callbacks stop when the view is destroyed.
        hudRepository.observeDevices().observe(viewLifecycleOwner, devicesObserver)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        hudSessionController.setActive(true)
    }

    override fun onPause() {
        hudSessionController.setActive(false)
        super.onPause()
    }

    override fun movePosition(delta: Int) {
        // When inverted the delta moves the horizontal alignment, otherwise the vertical one.
        adjustPosition(delta, isInverted)
    }

    override fun toggleOrientation() {
        toggleInverted()
    }

    private fun setUpViews() {
        // Controller changes are routed through the throttle, so several moves within 500 ms cause
        // one commit.
        hudPositioningController = HudPositioningController(
            binding.gridInclude,
            {
                throttledExecutor.runThrottled {
                    commitPosition()
                }
            },
            listener,
            context
        )
    }

    private fun updateToggleView() {
        val labelResource: Int
        val currentResource: Int
        if (isInverted) {
            labelResource = StringIds.hud_label_inverted
            currentResource = DrawableIds.ic_hud_inverted
        } else {
            labelResource = StringIds.hud_label_upright
            currentResource = DrawableIds.ic_hud_upright
        }
        binding.orientationToggle.setText(labelResource)
        val buttonBackground = ContextCompat.getDrawable(requireContext(), currentResource)
        binding.orientationToggle.setCompoundDrawablesWithIntrinsicBounds(buttonBackground, null, null, null)

        // The side image always shows the opposite orientation of the toggle's icon. For example,
        // inverted shows the upright image.
        val currentSideImageResource: Int
        if (isInverted) {
            currentSideImageResource = DrawableIds.ic_hud_upright
        } else {
            currentSideImageResource = DrawableIds.ic_hud_inverted
        }
        binding.orientationImage.setImageResource(currentSideImageResource)
    }

    private fun adjustPosition(positionDelta: Int, changeHorizontalPosition: Boolean) {
        // The base value is the controller's live alignment, applied over the active position from
        // screenState.
        val position = screenState?.activePosition?.copy(
            horizontalAlign = hudPositioningController.currentHorizontalAlign(),
            verticalAlign = hudPositioningController.currentVerticalAlign()
        ) ?: return

        val currentPosition = if (changeHorizontalPosition) {
            position.horizontalAlign
        } else {
            position.verticalAlign
        }
        // A step of 0.1 is subtracted and the result clamped to 0..1. With horizontalAlign 0.95
        // and delta -1, 1.05 is clamped to 1.
        val newPositionValue =
            (currentPosition - (0.1F * positionDelta)).coerceIn(0F..1F)
        // A press at a bound, where nothing would change, never reaches the controller.
        if (newPositionValue == currentPosition) {
            return
        }

        hudPositioningController.setPosition(
            if (changeHorizontalPosition) {
                position.copy(horizontalAlign = newPositionValue)
            } else {
                position.copy(verticalAlign = newPositionValue)
            }
        )
    }

    private val devicesObserver =
        Observer<List<Pair<String, String>>> {
            val settings =
                hudRepository.findSettings(deviceMac)
            screenState = settings
            if (settings == null) {
                return@Observer
            }
            // Unlike the landscape screen, every emission re-applies the stored position to the
            // controller, not only the first one.
            applySettings(settings)

            hudSessionController.updateSettings(settings)

            hasLoaded = true
        }

    private fun setInverted(isInverted: Boolean) {
        if (this.isInverted == isInverted) {
            return
        }

        this.isInverted = isInverted
        refreshToggleView()
    }

    private fun applySettings(settings: HudScreenState) {
        // commitPosition returns early while this flag is set.
        isApplyingSettings = true

        val position = settings.activePosition
        hudPositioningController.setPosition(
            position
        )

        isApplyingSettings = false
    }

    private fun commitPosition() {
        // Compares the controller's current alignment with the active position and saves only when
        // they differ. Only the orientation entry at activeIndex is replaced in the saved list.
        if (!hasLoaded || isApplyingSettings) {
            return
        }

        val settings = screenState ?: return
        val activePosition = settings.activePosition
        val position = hudPositioningController.currentHorizontalAlign()
        val verticalPosition = hudPositioningController.currentVerticalAlign()

        val newPosition =
            activePosition.copy(
                horizontalAlign = position,
                verticalAlign = verticalPosition
            )

        if (activePosition == newPosition) {
            return
        }

        hudRepository.saveSettings(
            deviceMac,
            settings.copy(
                orientations = settings.orientations.mapIndexed { index, hudOrientationPositions ->
                    if (index == settings.activeIndex) {
                        newPosition.copy()
                    } else {
                        hudOrientationPositions
                    }
                }
            )
        )
    }

    private fun toggleInverted() {
        setInverted(!isInverted)
    }

    private fun refreshToggleView() {
        // setInverted can run through toggleOrientation before onCreateView, and then the view is
        // refreshed later during onCreateView.
        if (!::binding.isInitialized) {
            // Not yet initialised
            return
        }

        updateToggleView()
    }
}
