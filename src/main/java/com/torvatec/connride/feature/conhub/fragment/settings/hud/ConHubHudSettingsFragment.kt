/*
 * Shows and edits the HUD settings of one ConHub device, chosen by the MAC address passed through
 * newInstance. Edits made with the switches, the brightness slider, the preview positioner and the
 * render-rate options are not shown right away; each one writes a changed copy of the stored
 * entity through ConHubDb.insertOrReplace. The fragment observes ConHubDb.getAllDevices, so each
 * write comes back through onSettingsChanged, which refreshes the widgets and pushes the new
 * values to the HUD controller. Position writes are throttled, and the screen pops itself when the
 * device reports a status other than connected.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.conhub.ConHubLayouts
import com.torvatec.cnrd.feature.conhub.ConHubStyles
import com.torvatec.cnrd.feature.conhub.binding.HudSettingsBinding
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.hud.HudController
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import kotlin.ExperimentalUnsignedTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent

/**
 * The settings UI for the HUD.
 */
@ExperimentalUnsignedTypes
class ConHubHudSettingsFragment : TabChildToolbarFragment(), HudSettingsMarker, KoinComponent {

    private lateinit var binding: HudSettingsBinding

    private lateinit var hudPositioningController: HudPreviewPositioner

    /**
     * Latest entity for this device from the database, and the base that every edit copies; edits
     * made before the first emission are dropped.
     */
    private var settings: ConHubDeviceEntity? = null
    private var settingsBound = false
    /**
     * Guards bindAdapter so the slider adapter and the auto-brightness switch are set only from
     * the first emission.
     */
    private var adapterSet = false

    private val devicesObserver = Observer<List<ConHubDeviceItem>> { devices ->
        onDevicesChanged(devices)
    }

    private val throttledExecutor = ThrottledExecutor()

    private val onDeviceSettingsChangedListener = object : OnDeviceSettingsChangedListener {
        override fun onOpacityChanged(opacity: Int) {
            // The slider reports a percentage and the entity stores a fraction, so 75 becomes
            // 0.75.
            val newBrightness = opacity / 100f
            // Skips the write when nothing changed, which stops a database emission from writing
            // itself back again.
            if (newBrightness == settings?.hudBrightness) return

            settings?.copy(hudBrightness = newBrightness)?.let { ConHubDb.insertOrReplace(it) }
        }

        override fun onPositionChanged(offsetX: Float, offsetY: Float) {
            if (offsetX == settings?.hudScreenOffsetX &&
                offsetY == settings?.hudScreenOffsetY
            ) {
                return
            }

            // Drag updates can arrive quickly, so only the newest pair in each 250 ms window is
            // written.
            throttledExecutor.runThrottled(offsetX to offsetY) {
                settings
                    ?.copy(hudScreenOffsetX = it.first, hudScreenOffsetY = it.second)
                    ?.let { ConHubDb.insertOrReplace(it) }
            }
        }
    }

    /**
     * Callback for device list changes; reacts when this device is no longer connected.
     */
    private fun onDevicesChanged(devices: List<ConHubDeviceItem>) {
        // Only a device that is listed with a status other than CONNECTED closes the screen; if
        // the device is missing from the list, nothing happens.
        devices
            .firstOrNull { it.macAddress == deviceMac }
            ?.takeIf { it.status != ConHubDeviceStatus.CONNECTED }
            ?.let { parentFragmentManager.popBackStack() }
    }

    /**
     * Both services are looked up through Koin on every access rather than cached.
     */
    private val conHubService: ConHubService get() = KoinJavaComponent.get(ConHubService::class.java)
    private val hudService: HudController get() = KoinJavaComponent.get(HudController::class.java)

    private fun bindAdapter(settings: ConHubDeviceEntity) {
        if (adapterSet) return
        val hudSettings = settings.toHudSettings()
        binding.firstSwitch.setChecked(settings.hudAutoBrightnessEnabled)
        // The adapter starts from the stored brightness percentage and reports changes to the
        // shared listener.
        binding.slidingBar.setAdapter(
            HudBrightnessSlider(hudSettings.brightnessPercent, onDeviceSettingsChangedListener)
        )
        adapterSet = true
    }

    private fun setupToggleListeners() {
        // Each switch is mapped to one entity field: sixthSwitch to speed limit, thirdSwitch to
        // current speed, secondSwitch to gear, fourthSwitch to navigation, fifthSwitch to full
        // navigation and firstSwitch to auto brightness.
        binding.sixthSwitch.setOnCheckedChangeListener(::onFirstToggleChanged)
        binding.thirdSwitch.setOnCheckedChangeListener(::onSecondToggleChanged)
        binding.secondSwitch.setOnCheckedChangeListener(::onThirdToggleChanged)
        binding.fourthSwitch.setOnCheckedChangeListener(::onFourthToggleChanged)
        binding.fifthSwitch.setOnCheckedChangeListener(::onFifthToggleChanged)
        binding.firstSwitch.setOnCheckedChangeListener(::onSixthToggleChanged)
    }

    private fun onFirstToggleChanged(view: CompoundButton, checked: Boolean) {
        // setChecked in updateToggles fires these listeners, and settings is already updated by
        // then, so this equality check ends that echo without a write.
        if (settings?.hudVisibilitySpeedLimit == checked) return

        settings?.copy(hudVisibilitySpeedLimit = checked)?.let { ConHubDb.insertOrReplace(it) }
    }

    private fun onSecondToggleChanged(view: CompoundButton, checked: Boolean) {
        if (settings?.hudVisibilityCurrentSpeed == checked) return

        settings?.copy(hudVisibilityCurrentSpeed = checked)?.let { ConHubDb.insertOrReplace(it) }
    }

    private fun onThirdToggleChanged(view: CompoundButton, checked: Boolean) {
        if (settings?.hudVisibilityCurrentGear == checked) return

        settings?.copy(hudVisibilityCurrentGear = checked)?.let { ConHubDb.insertOrReplace(it) }
    }

    private fun onFourthToggleChanged(view: CompoundButton, checked: Boolean) {
        val settings = settings ?: return
        if (checked == settings.hudVisibilityNavigation) return

        // Turning navigation off also clears full navigation, and turning it on leaves full
        // navigation as it was, so full navigation is never stored on without navigation.
        settings
            .copy(
                hudVisibilityNavigation = checked,
                hudVisibilityNavigationFull = checked && settings.hudVisibilityNavigationFull,
            ).let { ConHubDb.insertOrReplace(it) }
    }

    private fun onFifthToggleChanged(view: CompoundButton, checked: Boolean) {
        val settings = settings ?: return
        if (checked == settings.hudVisibilityNavigationFull) return

        // Turning full navigation on forces navigation on, and turning it off keeps navigation,
        // which keeps the same rule as the navigation switch.
        settings
            .copy(
                hudVisibilityNavigation = checked || settings.hudVisibilityNavigation,
                hudVisibilityNavigationFull = checked,
            ).let { ConHubDb.insertOrReplace(it) }
    }

    private fun onSixthToggleChanged(view: CompoundButton, checked: Boolean) {
        if (settings?.hudAutoBrightnessEnabled == checked) return

        settings?.copy(hudAutoBrightnessEnabled = checked)?.let { ConHubDb.insertOrReplace(it) }
    }

    private fun onCalibrateClicked(view: View) {
        hudService.connect()
    }

    private fun onResetClicked(view: View) {
        hudService.reset()
    }

    private fun updatePositioning(settings: ConHubDeviceEntity) {
        val hudSettings = settings.toHudSettings()

        hudPositioningController.setVisibilitySettings(settings.toHudVisibility())
        // Only a pending position is handed over; the positioner decides when to apply it.
        hudPositioningController.setPendingPosition(hudSettings.offsetX to hudSettings.offsetY)
    }

    private fun updateRenderRateButtons(settings: ConHubDeviceEntity) {
        // The stored value is used as an ordinal index, so it must lie within the enum's range or
        // the lookup throws.
        val selectedRate = HudScreenRenderRate.values()[settings.hudScreenRenderRate]
        binding.secondSlider.setSelected(selectedRate == HudScreenRenderRate.EFFICIENT)
        binding.fourthSlider.setSelected(selectedRate == HudScreenRenderRate.NORMAL)
        binding.firstSlider.setSelected(selectedRate == HudScreenRenderRate.ANIMATION)
        binding.thirdSlider.setSelected(selectedRate == HudScreenRenderRate.FAST)
    }

    /**
     * The auto-brightness switch is not refreshed here; bindAdapter sets it once.
     */
    private fun updateToggles(settings: ConHubDeviceEntity) {
        binding.sixthSwitch.setChecked(settings.hudVisibilitySpeedLimit)
        binding.thirdSwitch.setChecked(settings.hudVisibilityCurrentSpeed)
        binding.secondSwitch.setChecked(settings.hudVisibilityCurrentGear)
        binding.fourthSwitch.setChecked(settings.hudVisibilityNavigation)
        binding.fifthSwitch.setChecked(settings.hudVisibilityNavigationFull)

        settingsBound = true
    }

    private fun onSettingsChanged(list: List<ConHubDeviceEntity>) {
        val settings = list.firstOrNull { it.macAddress == deviceMac } ?: return

        // Assigned before the widgets are updated so the listeners that fire from setChecked
        // compare against the new values.
        this.settings = settings

        updatePositioning(settings)
        bindAdapter(settings)
        updateToggles(settings)
        updateRenderRateButtons(settings)

        // Every emission pushes the full option and visibility sets to the HUD, including those
        // caused by this screen's own writes.
        hudService.setHudOption(settings.toHudSettings())
        hudService.setVisibilitySettings(settings.toHudVisibility(), settingsBound)
    }

    /**
     * The cast fails if the argument is missing, so the fragment must be built through
     * newInstance, which uses the same key.
     */
    private val deviceMac get() = requireArguments().getString("arg_device_mac") as String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = requireContext()
        // Inflating with a themed wrapper applies the settings style to this layout only.
        val styledInflater =
            LayoutInflater.from(ContextThemeWrapper(context, ConHubStyles.settings))

        binding = DataBindingUtil.inflate(styledInflater, ConHubLayouts.hud_settings, container, false)
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.setHudFragment(this)
        // resetButton runs onCalibrateClicked, which calls connect, and saveButton runs
        // onResetClicked, which calls reset.
        binding.resetButton.setOnClickListener { onCalibrateClicked(it) }
        // Sets the initial visibility from the current connection state; later changes come from
        // the listener registered in onResume.
        binding.buttonContainer.setVisibility(if (hudService.isConnected()) View.VISIBLE else View.GONE)
        binding.saveButton.setOnClickListener { onResetClicked(it) }

        setupToggleListeners()

        // Must be assigned before the observers are registered, since onSettingsChanged reads this
        // lateinit field.
        hudPositioningController = HudPreviewPositioner(binding, onDeviceSettingsChangedListener)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        ConHubDb.getAllDevices().observe(viewLifecycleOwner, ::onSettingsChanged)
        conHubService.getDevicesLiveData().observe(viewLifecycleOwner, devicesObserver)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The listener touches binding and is set only while the fragment is resumed; onPause
        // passes null to the same method.
        hudService.addConnectionListener { connected ->
            binding.buttonContainer.setVisibility(if (connected) View.VISIBLE else View.GONE)
        }
    }

    override fun onPause() {
        hudService.addConnectionListener(null)
        super.onPause()
    }

    override fun onTabShown() {
        super.onTabShown()
        // The background grid is shown only while this tab is visible and is switched off again in
        // onTabHidden.
        hudService.setShowBackgroundGrid(true)
    }

    override fun onTabHidden() {
        super.onTabHidden()
        hudService.setShowBackgroundGrid(false)
    }

    /**
     * Callback for when ANIMATION is chosen from the slider options.
     */
    fun onAnimationRateSelected(selected: Boolean) {
        // These callbacks are reached with selected false as well; only a true selection writes
        // anything.
        if (selected) applyRenderRate(HudScreenRenderRate.ANIMATION)
    }

    /**
     * Callback for when EFFICIENT is chosen from the slider options.
     */
    fun onEfficientRateSelected(selected: Boolean) {
        if (selected) applyRenderRate(HudScreenRenderRate.EFFICIENT)
    }

    /**
     * Callback for when FAST is chosen from the slider options.
     */
    fun onFastRateSelected(selected: Boolean) {
        if (selected) applyRenderRate(HudScreenRenderRate.FAST)
    }

    /**
     * Callback for when NORMAL is chosen from the slider options.
     */
    fun onNormalRateSelected(selected: Boolean) {
        if (selected) applyRenderRate(HudScreenRenderRate.NORMAL)
    }

    /**
     * This method applies a new [HudScreenRenderRate] setting from one of the toggle options.
     */
    private fun applyRenderRate(renderRate: HudScreenRenderRate) {
        // Compares by ordinal because that is how the entity stores the rate; an equal rate or
        // missing settings skips the write.
        if (renderRate.ordinal == settings?.hudScreenRenderRate) return

        settings?.copy(hudScreenRenderRate = renderRate.ordinal)?.let { ConHubDb.insertOrReplace(it) }
    }

    /**
     * Collapses bursts of offset updates into a single call made about 250 ms after the first
     * update of each burst. For example, updates A, B and C at 0, 100 and 200 ms produce one call
     * with C near 250 ms.
     */
    class ThrottledExecutor {
        private var job: Job? = null
        private var pendingOffsets: Pair<Float, Float>? = null

        fun runThrottled(offsets: Pair<Float, Float>, function: (Pair<Float, Float>) -> Unit) {
            // Always stores the newest pair, even while a job is pending, so the delayed call sees
            // the last value.
            pendingOffsets = offsets

            // Only the first update of a burst launches a job; later updates only replace the
            // pending pair.
            if (job == null) {
                job = GlobalScope.launch {
                    delay(250L)
                    // The fields are read and written on the main thread only; the job frees its
                    // slot as it takes the newest offsets, so a later move starts a new job.
                    withContext(Dispatchers.Main) {
                        job = null
                        pendingOffsets?.let(function)
                    }
                }
            }
        }
    }

    /**
     * Implemented by the fragment and passed to both the brightness slider and the preview
     * positioner, which report their changes through it.
     */
    interface OnDeviceSettingsChangedListener {
        fun onOpacityChanged(opacity: Int)
        fun onPositionChanged(offsetX: Float, offsetY: Float)
    }

    companion object {
        /**
         * Stores the address under the key that deviceMac reads back.
         */
        fun newInstance(macAddress: String) = ConHubHudSettingsFragment().apply {
            arguments = Bundle().apply { putString("arg_device_mac", macAddress) }
        }
    }
}
