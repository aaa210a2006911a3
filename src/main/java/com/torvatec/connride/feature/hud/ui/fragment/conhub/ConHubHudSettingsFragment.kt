/*
 * Shows and edits the HUD display settings of one ConHub device, named by a MAC address in the
 * fragment arguments. The repository's LiveData drives the screen: each emission reloads the
 * HudScreenState, binds it into the views under the updatingUi guard, sends it to the session
 * controller and marks the screen loaded. Edits to the switches, sliders, colour picker and
 * positioning grid call saveSettings, which rebuilds a HudPosition from the views and writes it
 * into the selected slot of the state. The two mode buttons switch selectedIndex between stored
 * positions, and the Done item asks before disconnecting.
 */
package com.torvatec.connride.feature.hud.ui.fragment.conhub

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import colorpicker.ColorChangeListener
import com.torvatec.cnrd.feature.hud.databinding.ConHubHudSettingsBinding
import com.torvatec.cnrd.feature.hud.databinding.HudPositionIncludeBinding
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.ui.dialog.BaseConnectionPermissionActivity
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import conhubdevices.ConHubDevice
import featureflags.FeatureFlags
import fragments.ToolbarFragment
import hudresources.MenuIds
import hudresources.StringIds
import hudresources.StyleRes
import hudresources.ToolbarIcons
import hudsession.HudSessionController
import hudsettings.HudPosition
import hudsettings.HudScreenState
import hudsettings.HudSessionListener
import hudstorage.HudRepository
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import messages.ShowMessageEvent
import org.koin.standalone.KoinComponent
import unitformat.ResourceProvider
import unitsettings.UnitSettings

@DelicateCoroutinesApi
class ConHubHudSettingsFragment : ToolbarFragment(), KoinComponent, HudSessionListener {
    /**
     * Application context, used for resource lookups and handed to the positioning controller.
     */
    private val context = WelviTixApplication.getInstance().applicationContext

    /**
     * Only position changes from the grid go through this executor; every other control saves
     * directly.
     */
    private val throttledExecutor = ThrottledExecutor()

    /**
     * Assigned in onCreateView, which must run before setupViews builds the positioning controller
     * from positionIncludeBinding.
     */
    private lateinit var binding: ConHubHudSettingsBinding
    private lateinit var positionIncludeBinding: HudPositionIncludeBinding

    /**
     * Last state read from the repository, or null before any is found; saveSettings and applyMode
     * do nothing while it is null.
     */
    private var settings: HudScreenState? = null

    private lateinit var hudPositioningController: HudPositioningController

    /**
     * Set only after the first successful bind, so listener callbacks fired during setup write
     * nothing.
     */
    private var loaded: Boolean = false
    /**
     * True while bindSettings pushes values into the views, so the listeners those setters trigger
     * do not save a half-bound state.
     */
    private var updatingUi: Boolean = false

    /**
     * The first colour-picker callback of any origin is skipped; later ones save.
     */
    private var ignoreFirstChange = true

    /**
     * Filled in onCreateView before setupViews, because TwoSidedAdapter receives it when
     * constructed.
     */
    private var speedUnitLabel: String = ""

    /**
     * Gate for the Done item, cleared for 600 ms after each accepted tap.
     */
    private var canConnect: Boolean = true

    /**
     * Builds a HudPosition from the current view state and stores it in the selected slot, but
     * only once loaded and outside a bind.
     */
    private fun saveSettings() {
        if (!this.loaded || this.updatingUi) {
            return
        }
        val settings = this.settings ?: return

        val oldSettings: HudPosition = settings.getPosition()

        // 0 - 1
        val brightness: Float = this.binding.brightnessSlider.getProgress() / 100.0f
        val automatic: Boolean = this.binding.autoRow.rowSwitch.isChecked()

        val offsetX = this.hudPositioningController.getHorizontalOffset()
        val offsetY = this.hudPositioningController.getVerticalOffset()

        val speed = this.binding.firstSwitch.checked
        val time = this.binding.secondSwitch.checked
        val distance = this.binding.thirdSwitch.checked
        val course = this.binding.fourthSwitch.checked
        val trip = this.binding.fifthSwitch.checked
        val alerts = this.binding.alertsRow.rowSwitch.isChecked()
        val navigation = this.binding.itemRow.itemSwitch.isChecked()

        // Signed offset; updateSliderLabel shows it with a sign.
        val offset = this.binding.offsetSlider.getProgress()

        // With the flag off the picker is not read and a fixed colour is stored.
        val color = if (FeatureFlags.isEnabled()) this.binding.colorPicker.getColor() else "#00FF54".toColorInt()
        val grid = this.binding.gridRow.rowSwitch.isChecked()

        val updatedSettings = HudPosition(
            brightness,
            automatic,
            offsetX,
            offsetY,
            speed,
            time,
            distance,
            course,
            trip,
            alerts,
            navigation,
            offset,
            color,
            grid
        )
        // Skips the repository write when the views still match the stored position.
        if (oldSettings == updatedSettings) {
            return
        }
        val newSettings = updatedSettings.copy()
        if (oldSettings.isShowHeading && !updatedSettings.isShowHeading) {
            newSettings.isShowHeading = false
        } else if (!oldSettings.isShowTrip && updatedSettings.isShowTrip) {
            newSettings.isShowTrip = true
        }
        // Only the selected slot is replaced, e.g. with selectedIndex 1 and two positions the
        // result is [positions[0], newSettings].
        val currentIndex = settings.selectedIndex
        val newPositions = settings.positions.mapIndexed { index, position ->
            if (index == currentIndex) newSettings else position
        }
        val newScreenSettings = settings.copy(positions = newPositions)
        getSettingsRepository().updateSettings(
            deviceMac = getDeviceMac(),
            settings = newScreenSettings
        )
    }

    override fun onToolbarItemSelected(itemId: Int): Boolean {
        // Returns true when the dialog is shown; a second tap within 600 ms returns false and
        // shows nothing.
        if (itemId == MenuIds.Done) {
            if (this.canConnect) {
                showDisconnectDialog()
                this.canConnect = false
                // The reset coroutine is bound to the fragment's lifecycleScope.
                lifecycleScope.launch {
                    delay(600)
                    canConnect = true
                }
                return true
            }
            return false
        }
        return super.onToolbarItemSelected(itemId)
    }

    override fun configureToolbar(toolbar: CenteredToolbar) {
        toolbar.setTitle(ToolbarIcons.Back)
    }

    override fun onChildFragmentAppear() {
        super.onChildFragmentAppear()
        // The controller is told whether this screen is showing.
        getConnectionController().setFragmentVisible(true)
    }

    override fun onChildFragmentDisappear() {
        super.onChildFragmentDisappear()
        getConnectionController().setFragmentVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the main layout is inflated with the HUD theme; the position include uses the plain
        // inflater.
        val contextThemeWrapper = ContextThemeWrapper(inflater.context, StyleRes.HudTheme)
        val contextInflater = LayoutInflater.from(contextThemeWrapper)
        this.binding = ConHubHudSettingsBinding.inflate(contextInflater, container, false)
        this.binding.lifecycleOwner = viewLifecycleOwner
        this.binding.fragment = this
        this.positionIncludeBinding = HudPositionIncludeBinding.inflate(inflater, this.binding.positionContainer, true)

        this.binding.resetButton.setOnClickListener { getConnectionController().connect() }
        // Initial overlay visibility; onResume keeps it current through the state listener.
        binding.overlay.isVisible = getConnectionController().isAvailable

        this.binding.secondButton.setOnClickListener { getConnectionController().startScan() }

        // Resolved once per view creation; a unit change while the view exists is not picked up.
        this.speedUnitLabel = ResourceProvider(this.context.resources).getUnitLabel(getUnitPreferences().getSpeedUnit())
        // Must come before the observer is registered, since the observer's bindSettings uses
        // hudPositioningController.
        setupViews()
        updateSliderLabel()
        this.binding.hudNotice.isVisible = FeatureFlags.isEnabled()
        getSettingsRepository().getSettingsLiveData().observe(viewLifecycleOwner, this.devicesObserver)
        return this.binding.root
    }

    override fun onPause() {
        // The state listener exists only while resumed, so the overlay is not touched while
        // paused.
        getConnectionController().setStateListener(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getConnectionController().setStateListener { binding.overlay.isVisible = it }
    }

    fun onFirstModeSelectedChanged(isChecked: Boolean) {
        // Only a button becoming checked acts; the unchecked event of the other button is ignored.
        if (!this.loaded || this.updatingUi || !isChecked) {
            return
        }
        applyMode(0)
    }

    fun onSecondModeSelectedChanged(isChecked: Boolean) {
        if (!this.loaded || this.updatingUi || !isChecked) {
            return
        }
        applyMode(1)
    }

    private fun applyMode(newMode: Int) {
        val settings = this.settings ?: return
        // Clamped to 0..1, so 5 would become 1; choosing the current index writes nothing.
        val index = newMode.coerceIn(0..1)
        if (index == settings.selectedIndex) return
        getSettingsRepository().updateSettings(
            deviceMac = getDeviceMac(),
            settings = settings.copy(selectedIndex = index)
        )
    }

    private fun getDeviceMac(): String {
        // getString returns null when the key is absent, and the cast then throws; newInstance
        // sets this key.
        return requireArguments().getString("arg_device_mac") as String
    }

    private fun showDisconnectDialog() {
        BaseConnectionPermissionActivity.showConfirmation(
            requireContext(),
            ShowMessageEvent(
                titleId = StringIds.disconnectTitle,
                message = this.getString(StringIds.disconnectMessage)
            ),
            positiveButtonRunnable = { getConnectionController().disconnect() }
        ).show()
    }

    /**
     * Derives the navigation row value, offset slider state and label from the speed and
     * navigation switches.
     */
    private fun updateSliderLabel() {
        val showSpeed = this.binding.firstSwitch.checked
        this.binding.itemRow.setValue(!showSpeed)

        val showNavigation = this.binding.itemRow.itemSwitch.isChecked()

        // The offset slider is usable only when both speed and navigation are shown.
        binding.offsetSlider.setEnabled(showSpeed && showNavigation)

        val offset = this.binding.offsetSlider.getProgress()
        // Negative numbers carry their own minus, so 5 shows "+5", -3 shows "-3" and 0 shows "+0",
        // each followed by the unit label.
        val offsetText = if (offset >= 0) "+" else ""
        // With navigation off the label is a single space.
        this.binding.setSliderLabel(if (showNavigation) "${this.getString(StringIds.speedLabel)}: $offsetText$offset $speedUnitLabel" else " ")
    }

    private val devicesObserver = Observer<List<ConHubDevice>> { devices ->
        val device = devices.find { it.address == getDeviceMac() }
        // A listed device whose status is not CONNECTED triggers i1 on the parent fragment
        // manager; a device absent from the list does not.
        if (device != null && device.status != ConHubDeviceStatus.CONNECTED) {
            parentFragmentManager.i1()
        }
        // Settings are reloaded on every emission, even when the device is not in the list.
        this.settings = getSettingsRepository().loadSettings(getDeviceMac())
        this.settings?.let {
            bindSettings(it)
            getConnectionController().applySettings(it)
            this.loaded = true
        }
    }

    private fun bindSettings(settings: HudScreenState) {
        // Everything between here and the reset below runs with listeners muted by updatingUi.
        this.updatingUi = true

        val selectedPosition: HudPosition = settings.getPosition()
        this.binding.modeFirst.setValue(settings.selectedIndex == 0)
        this.binding.modeSecond.setValue(settings.selectedIndex == 1)

        this.binding.brightnessSlider.setProgress(selectedPosition.brightness())
        // Automatic brightness disables both the slider and the scale group.
        this.binding.brightnessSlider.setEnabled(!selectedPosition.isAutomatic)
        this.binding.scaleGroup.isEnabled = !selectedPosition.isAutomatic
        this.binding.autoRow.rowSwitch.setChecked(selectedPosition.isAutomatic)

        hudPositioningController.updatePosition(selectedPosition)

        this.binding.firstSwitch.checked = selectedPosition.isShowSpeed
        this.binding.secondSwitch.checked = selectedPosition.isShowTime
        this.binding.thirdSwitch.checked = selectedPosition.isShowDistance
        this.binding.fourthSwitch.checked = selectedPosition.isShowHeading
        this.binding.fifthSwitch.checked = selectedPosition.isShowTrip
        this.binding.alertsRow.rowSwitch.setChecked(selectedPosition.isShowAlerts)
        this.binding.itemRow.itemSwitch.setChecked(selectedPosition.isShowNavigation)

        this.binding.offsetSlider.setShouldCheckPositiveValueRange(true)
        this.binding.offsetSlider.setProgress(selectedPosition.offset)

        this.binding.gridRow.rowSwitch.setChecked(selectedPosition.isGridEnabled)
        // The grid overlay and the plain image are shown alternately.
        this.positionIncludeBinding.gridInclude.image.isVisible = !selectedPosition.isGridEnabled
        this.positionIncludeBinding.gridInclude.gridOverlay.isVisible = selectedPosition.isGridEnabled

        updateSliderLabel()

        // Colour views are touched only when the flag is on, matching saveSettings.
        if (FeatureFlags.isEnabled()) {
            setSliderColor(selectedPosition.color)
            this.binding.colorImage.setColorFilter(selectedPosition.color)
        }
        this.updatingUi = false
    }

    private fun setSliderColor(color: Int) {
        // The posted call runs after bindSettings has returned and updatingUi is false again, so
        // the picker's change callback is gated only by loaded and ignoreFirstChange.
        this.binding.colorPicker.post { this.binding.colorPicker.setColor(color) }
    }

    private fun getSettingsRepository(): HudRepository {
        // Looked up through Koin on every call, not cached.
        return getKoin().get()
    }

    private fun getConnectionController(): HudSessionController {
        return getKoin().get()
    }

    private fun getUnitPreferences(): UnitSettings {
        return getKoin().get()
    }

    /**
     * Wires every control to saveSettings and builds the positioning controller.
     */
    private fun setupViews() {
        hudPositioningController = HudPositioningController(
            binding = positionIncludeBinding.gridInclude,
            schedulePositionChange = { throttledExecutor.runThrottled { saveSettings() } },
            setScrollLocked = { binding.scrollView.requestDisallowInterceptTouchEvent(it) },
            context = this.context,
            distanceUnit = getUnitPreferences().getDistanceUnit()
        )

        binding.brightnessSlider.setAdapter(BrightnessAdapter(0) { saveSettings() })
        binding.autoRow.setOnCheckedChangeListener { _, _ -> saveSettings() }
        binding.alertsRow.setOnCheckedChangeListener { _, _ -> saveSettings() }
        binding.itemRow.setOnCheckedChangeListener { _, checkedId ->
            binding.itemRow.itemSwitchSubtitle.isVisible = checkedId
            saveSettings()
        }
        binding.offsetSlider.setTwoSidedAdapter(TwoSidedAdapter(0, speedUnitLabel) { saveSettings() })
        binding.firstSwitch.setOnCheckedChangeListener { saveSettings() }
        binding.secondSwitch.setOnCheckedChangeListener { saveSettings() }
        binding.thirdSwitch.setOnCheckedChangeListener { saveSettings() }
        binding.fourthSwitch.setOnCheckedChangeListener { saveSettings() }
        binding.fifthSwitch.setOnCheckedChangeListener { saveSettings() }
        binding.gridRow.setOnCheckedChangeListener { _, _ -> saveSettings() }
        binding.colorPicker.onChanged = ColorChangeListener { _, _ ->
            if (!this.ignoreFirstChange) {
                saveSettings()
            }
            this.ignoreFirstChange = false
        }
    }

    /**
     * Runs a function in GlobalScope only when no earlier run is still active; calls that arrive
     * meanwhile are dropped, not queued, and the saveSettings it runs executes on the main
     * thread.
     */
    class ThrottledExecutor {
        private var job: Job? = null

        fun runThrottled(function: () -> Unit) {
            if (job == null || job?.isCompleted ?: false) {
                job = GlobalScope.launch(Dispatchers.Main) {
                    function()
                }
            }
        }
    }

    companion object {
        /**
         * Stores the MAC under the key that getDeviceMac reads.
         */
        fun newInstance(macAddress: String): ConHubHudSettingsFragment {
            return ConHubHudSettingsFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_device_mac", macAddress)
                }
            }
        }
    }
}
