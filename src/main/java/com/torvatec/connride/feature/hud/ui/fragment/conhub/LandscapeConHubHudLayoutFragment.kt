/*
 * Shows a landscape HUD positioning screen for one device, named by the MAC address in the
 * arguments, where the user nudges the displayed position with four arrow buttons or external
 * controls and flips between upright and inverted. Device settings are looked up in the repository
 * whenever its observed device list emits. The first settings found are pushed into the
 * positioning controller. Changes reported back by the controller are written to the repository
 * through a 500 ms throttle. screenState holds the last settings found and is the base for both
 * nudging and saving, so nothing moves or saves until settings exist. The session controller is
 * marked active only between onResume and onPause.
 */
package com.torvatec.connride.feature.hud.ui.fragment.conhub

import com.torvatec.connride.feature.hud.HudLandscapeControls
import com.torvatec.connride.feature.hud.HudScreenState

import com.torvatec.connride.feature.hud.HudSessionController

import com.torvatec.cnrd.feature.conhub.DrawableIds
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StyleRes

import com.torvatec.connride.persistence.settings.UnitSettings

import com.torvatec.connride.feature.hud.HudRepository

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.torvatec.cnrd.feature.hud.databinding.LandscapeConhubHudLayoutFragmentBinding

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.standalone.KoinComponent

/**
 * A fragment responsible for laying out the ConHubs landscape HUD layout and relaying the needed commands to the device.
 */
@DelicateCoroutinesApi
class LandscapeConHubHudLayoutFragment : Fragment(), HudLandscapeControls, KoinComponent {

    companion object {

        /**
         * Read back by the deviceMac getter. A fragment built without newInstance has no such
         * argument, and its cast fails on first access.
         */
        private const val ARG_DEVICE_MAC = "arg_device_mac"

        fun newInstance(macAddress: String) = LandscapeConHubHudLayoutFragment().apply {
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
         * A call made while a job is still pending is dropped, not queued. The function runs once,
         * 500 ms after the first call of a burst. The job is launched in GlobalScope with its
         * default dispatcher, so the function runs on a background thread.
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

    private lateinit var binding: LandscapeConhubHudLayoutFragmentBinding
    private lateinit var hudPositioningController: HudPositioningController

    /**
     * Null until the devices observer finds settings for deviceMac. adjustPosition and
     * commitPosition return early while it is null.
     */
    private var screenState: HudScreenState? = null
    /**
     * These getters resolve from Koin on every access instead of caching the instance.
     */
    private val hudRepository: HudRepository
        get() = getKoin().get<HudRepository>()
    private val hudSessionController: HudSessionController
        get() = getKoin().get<HudSessionController>()
    private val unitSettings: UnitSettings
        get() = getKoin().get<UnitSettings>()
    private val throttledExecutor = ThrottledExecutor()

    /**
     * hasLoaded makes the observer apply settings to the controller only once and keeps
     * commitPosition from saving before that first load. commitPosition also returns early while
     * isApplyingSettings is set.
     */
    private var hasLoaded = false
    private var isApplyingSettings = false

    /**
     * Kept so that a listener set before onCreateView can be handed to the controller when
     * setUpViews builds it.
     */
    private var listener: ((Int) -> Unit)? = null

    /**
     * Selects which axis movePosition drives and which button pair gets a background in
     * updateButtons.
     */
    private var isInverted = false
    private var mmcAvailable = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val themedInflater = LayoutInflater.from(
            ContextThemeWrapper(
                inflater.context,
                StyleRes.DateStampBlockStyle
            )
        )

        binding = DataBindingUtil.inflate(
            themedInflater,
            LayoutIds.fragment_landscape_con_hub_hud_layout,
            container,
            false
        )

        binding.lifecycleOwner = viewLifecycleOwner

        // binding must be assigned first, or updateButtons returns without styling anything. The
        // controller is built before the observer is registered, so the observer's first callback
        // finds it ready.
        setUpViews()
        updateButtons()

        // Tied to the view lifecycle, so updates arrive only while the view is started and stop
        // when it is destroyed.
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

    override fun setPositionListener(listener: (Int) -> Unit) {
        this.listener = listener
        // If the view does not exist yet, the stored listener is passed to the controller in
        // setUpViews instead.
        if (::hudPositioningController.isInitialized) {
            hudPositioningController.setListener(this.listener)
        }
    }

    override fun movePosition(delta: Int) {
        // When inverted the delta moves the horizontal alignment, otherwise the vertical one.
        adjustPosition(delta, isInverted)
    }

    override fun toggleOrientation() {
        toggleInverted()
    }

    override fun onMmcAvailabilityChanged(mmcAvailable: Boolean) {
        setMmcAvailable(mmcAvailable)
    }

    private fun setUpViews() {
        // The controller's change callback goes through the throttle, so a burst of moves produces
        // one commit 500 ms after it starts.
        hudPositioningController =
            HudPositioningController(
                binding.gridInclude,
                {
                    throttledExecutor.runThrottled {
                        commitPosition()
                    }
                },
                listener,
                context,
                unitSettings.distanceUnit
            )

        // adjustPosition subtracts, so up with +1 lowers verticalAlign by 0.1, for example from
        // 0.5 to 0.4. Left with +1 lowers horizontalAlign in the same way.
        binding.upButton.setOnClickListener {
            adjustPosition(1, false)
        }

        binding.downButton.setOnClickListener {
            adjustPosition(-1, false)
        }

        binding.leftButton.setOnClickListener {
            adjustPosition(1, true)
        }

        binding.rightButton.setOnClickListener {
            adjustPosition(-1, true)
        }

        binding.rotateButton.setOnClickListener {
            toggleInverted()
        }
    }

    /**
     * The target depends on the current rotation, so the icon keeps turning one way through 90,
     * 180, 270 and then 0. For example, rotation 90 with inverted set gives 180, and rotation 180
     * with upright set gives 270.
     */
    private fun updateRotationIcon() {
        val rotationAngle = if (isInverted) {
            if (binding.rotateButton.rotation < 180f) 180f else 0f
        } else {
            if (binding.rotateButton.rotation < 90f) 90f else 270f
        }

        // When going from 270 to 0, the icon first jumps to -90, which looks the same as 270. The
        // animation then turns a quarter forward instead of three quarters back.
        if (rotationAngle == 0f) {
            binding.rotateButton.rotation = -90f
        }

        binding.rotateButton.animate()
            .rotation(rotationAngle)
            .setDuration(250)
            .start()
    }

    /**
     * The base value is the controller's live alignment, applied on top of the active position
     * from screenState.
     */
    private fun adjustPosition(positionDelta: Int, changeHorizontalAlignment: Boolean) {
        val position = screenState?.activePosition?.copy(
            horizontalAlign = hudPositioningController.currentHorizontalAlign(),
            verticalAlign = hudPositioningController.currentVerticalAlign()
        ) ?: return

        val currentPosition = if (changeHorizontalAlignment) {
            position.horizontalAlign
        } else {
            position.verticalAlign
        }
        // Each step is 0.1 and the result is clamped to 0..1. With verticalAlign 0.05 and delta
        // +1, 0.05 - 0.1 = -0.05 is clamped to 0.
        val newPositionValue =
            (currentPosition - (0.1F * positionDelta)).coerceIn(0F..1F)
        // This stops a press at a bound, where the value is already 0 or 1, from reaching the
        // controller.
        if (newPositionValue == currentPosition) {
            return
        }

        hudPositioningController.setPosition(
            if (changeHorizontalAlignment) {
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
            // Only the first settings found are pushed into the controller. Later emissions update
            // only screenState and the session controller.
            if (!hasLoaded) {
                applySettings(settings)
            }

            hudSessionController.updateSettings(settings)

            hasLoaded = true
        }

    private fun setInverted(isInverted: Boolean) {
        if (this.isInverted == isInverted) {
            return
        }

        this.isInverted = isInverted
        updateButtons()
    }

    private fun setMmcAvailable(mmcAvailable: Boolean) {
        if (this.mmcAvailable == mmcAvailable) {
            return
        }

        this.mmcAvailable = mmcAvailable
        updateButtons()
    }

    private fun applySettings(settings: HudScreenState) {
        // commitPosition checks this flag and returns while it is set.
        isApplyingSettings = true

        val position = settings.activePosition
        hudPositioningController.setPosition(
            position
        )

        isApplyingSettings = false
    }

    private fun commitPosition() {
        // Reads the controller's current alignment, returns if it equals the active position, and
        // otherwise saves settings in which only the active orientation entry is replaced.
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

    private fun updateButtons() {
        // The interface methods can reach here through setInverted or setMmcAvailable before
        // onCreateView has run.
        if (!::binding.isInitialized) {
            // Not yet initialised
            return
        }

        val primaryBackground = if (mmcAvailable) {
            DrawableIds.hud_button_background_mmc
        } else {
            DrawableIds.hud_button_background
        }

        val effectivePrimaryBackground = if (isInverted) {
            // Resource 0 clears the background. Upright styles up/down and clears left/right, and
            // inverted does the opposite. mmcAvailable chooses which drawable is used.
            0
        } else {
            primaryBackground
        }

        val effectiveRotatedBackground = if (isInverted) {
            primaryBackground
        } else {
            0
        }

        binding.upButton.setBackgroundResource(effectivePrimaryBackground)
        binding.downButton.setBackgroundResource(effectivePrimaryBackground)
        binding.leftButton.setBackgroundResource(effectiveRotatedBackground)
        binding.rightButton.setBackgroundResource(effectiveRotatedBackground)

        updateRotationIcon()
    }
}
