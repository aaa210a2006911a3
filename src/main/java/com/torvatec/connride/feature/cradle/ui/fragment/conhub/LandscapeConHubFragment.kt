/*
 * Shows a landscape device hub: a list of hub devices split into a connected group and a paired
 * group under header rows, beside a quick-settings panel for the selected device that is hosted as
 * a child fragment. Input comes from hardware MMC keys, from swipes forwarded by
 * CradleTouchController and from list taps. While isHubFocused is true, keys move and activate the
 * list selection; otherwise they drive the panel. Each focus change animates a guideline and the
 * list alpha. Most listeners are added in onResume and removed in onPause, and binding must be set
 * in onCreateView before any of them run.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.CradleDimensions
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.cnrd.feature.cradle.databinding.CradleFragmentBinding3
import com.torvatec.connride.feature.conhub.controller.DeviceController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.ChargingState
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceExtendedInfo
import com.torvatec.connride.feature.cradle.model.ble.listener.CradleBleListenerAdapter
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings.ConHubSettingsFragment
import com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings.ConHubSettingsFragment2
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.feature.hud.HudAvailability
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.MapPosition
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.abs
import org.koin.java.standalone.KoinJavaComponent
import java.util.Locale

/**
 * Every list refresh here calls notifyDataSetChanged on the whole adapter, which the lint
 * suppression covers.
 */
@SuppressLint("NotifyDataSetChanged")
@ExperimentalUnsignedTypes
class LandscapeConHubFragment : ChildFragmentHost() {
    private val mmcAvailableListener = Observer<Boolean> { isAvailable ->
        onMmcAvailableChanged(isAvailable)
    }

    /**
     * Only the arrival of a position update matters; the MapPosition itself is ignored and just
     * the driving-speed icon is re-evaluated.
     */
    private val positionListener = Positioning.MapPositionListener { mapPosition ->
        onPositionChanged(mapPosition)
    }

    /**
     * Swipes reported by CradleTouchController are re-dispatched into the root view, so they reach
     * the list as ordinary touches; the second callback argument is dropped.
     */
    private val touchListener = CradleTouchController.SwipeListener { event, _ -> dispatchTouch(event) }

    /**
     * Handed to the adapter in setupViews, so row taps land in onItemClicked.
     */
    val itemClickListener = ConHubDeviceAdapter.OnItemClickListener { position ->
        onItemClicked(position)
    }

    /**
     * The multiplier is used as a step count by moveSelection and as a signed amount for
     * setTitleResId; the middle argument is ignored.
     */
    private val mmcKeyListener = MmcInputController.Listener { type, _, multiplier ->
        onMmcKey(type, multiplier)
    }

    /**
     * Resolved from Koin on the first access to value.
     */
    private val bleModel: Lazy<CradleBleModel> = KoinJavaComponent.inject(CradleBleModel::class.java)
    /**
     * Ignores the payload and re-reads version and charging data from bleModel in
     * refreshSelectedDevice.
     */
    private val deviceInfoListener = object : CradleBleListenerAdapter() {
        override fun onExtendedInfo(cradleExtendedInfo: CradleDeviceExtendedInfo?) {
            onDeviceInfoChanged()
        }
    }

    private val devicesObserver = Observer<List<ConHubDeviceItem>> { devices ->
        onDevicesChanged(devices)
    }

    /**
     * Set in onCreateView; only updateIconState checks whether it has been initialized.
     */
    private lateinit var binding: CradleFragmentBinding3

    /**
     * True means keys drive the device list; false means the settings panel has focus, and list
     * touches are then intercepted in setupViews.
     */
    private var isHubFocused = true

    /**
     * Cast on every access, so it is only valid after setupViews has installed the adapter.
     */
    private val listAdapter: ConHubDeviceAdapter
        get() = binding.recyclerView.adapter as ConHubDeviceAdapter

    private val linearLayoutManager: LinearLayoutManager
        get() = binding.recyclerView.layoutManager as LinearLayoutManager

    /**
     * Looked up again among the child fragments on every access; null while no quick-settings
     * fragment is attached.
     */
    private val quickSettings: DeviceController?
        get() = findQuickSettingsFragment()

    private val getDevicesLiveData: LiveData<List<ConHubDeviceItem>>
        get() = ConHubFacade.getDevicesLiveData()

    private val iconPadding
        get() = resources.getDimensionPixelSize(CradleDimensions.iconPadding)

    /**
     * The full redraw moves the highlight, and refreshQuickSettings then loads the panel for the
     * new row, which can return focus to the hub.
     */
    private fun selectIndex(index: Int) {
        linearLayoutManager.scrollToPosition(index)
        listAdapter.selectedPosition = index
        listAdapter.notifyDataSetChanged()
        refreshQuickSettings()
    }

    /**
     * Header rows are never selectable; returns null when the list is empty or holds only headers.
     */
    private fun findFirstSelectableIndex(): Int? {
        return listAdapter.items.indexOfFirst { item -> !item.isTitle }.takeIf { item -> item >= 0 }
    }

    private fun findLastSelectableIndex(): Int? {
        return listAdapter.items.indexOfLast { item -> !item.isTitle }.takeIf { item -> item >= 0 }
    }

    /**
     * Falls back to the first selectable row when the address is null or no longer listed; with no
     * selectable rows the selection stays as it was.
     */
    private fun selectDeviceByAddress(address: String?) {
        val index = address?.let { findDeviceIndexByAddress(address) }
                ?: findFirstSelectableIndex()
        if (index != null) {
            selectIndex(index)
        }
    }

    /**
     * Moves one selectable row and skips headers, stopping at the last row going forward or the
     * first going back. Example: items [H, A, H, B] with 1 selected, forward: the limit is 3, so
     * the loop steps to 2, a header, then to 3. Does nothing without a selection and does not
     * redraw.
     */
    private fun moveSelectionStep(forward: Boolean) {
        val limitIndex = if (forward) findLastSelectableIndex() else findFirstSelectableIndex()
        val currentIndex = listAdapter.selectedPosition ?: return
        if (limitIndex != null && currentIndex == limitIndex) {
            return
        }
        var nextIndex = currentIndex
        do {
            nextIndex = if (forward) nextIndex + 1 else nextIndex - 1
        } while (listAdapter.items[nextIndex].isTitle)
        listAdapter.selectedPosition = nextIndex
    }

    /**
     * The sign of steps picks the direction and its size the number of single steps, so -2 moves
     * two selectable rows back, clamped at the first. One redraw, scroll and panel reload follow,
     * even when steps is 0.
     */
    private fun moveSelection(steps: Int) {
        val absSteps = abs(steps)
        if (absSteps > 0) {
            (0 until absSteps).forEach { _ -> moveSelectionStep(steps > 0) }
        }
        listAdapter.notifyDataSetChanged()
        listAdapter.selectedPosition?.let { position ->
            linearLayoutManager.scrollToPosition(position)
        }
        refreshQuickSettings()
    }

    private fun findConnectedDeviceAddress(): String? = bleModel.value.findConnectedDevice()?.address

    private fun findQuickSettingsFragment(): DeviceController? {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is DeviceController) {
                return fragment
            }
        }
        return null
    }

    private fun findDeviceIndexByAddress(address: String): Int? = listAdapter.items
            .indexOfFirst { item -> item.macAddress == address }
            .takeIf { item -> item >= 0 }

    /**
     * Decided by the status the quick-settings fragment reports, not by the list row: PAIRED
     * starts a scan, CONNECTED moves focus to the panel, and any other status or no fragment does
     * nothing.
     */
    private fun activateSelected() {
        val settings = findQuickSettingsFragment() ?: return
        when (settings.getStatus()) {
            ConHubDeviceStatus.PAIRED -> settings.startScan()
            ConHubDeviceStatus.CONNECTED -> setHubFocused(false)
            else -> Unit
        }
    }

    /**
     * Returning early on an unchanged value keeps the panel animations from replaying; the panel
     * is told it is connected exactly when it holds focus.
     */
    private fun setHubFocused(focused: Boolean) {
        if (isHubFocused == focused) {
            return
        }
        isHubFocused = focused
        quickSettings?.setConnected(!isHubFocused)
        updateSettingsPanelVisibility()
        animateSettingsPanel()
    }

    /**
     * Rebuilds the rows as header, connected devices, header, then every other device, keeping
     * incoming order within each group. The selected MAC is read before clearing, so the selection
     * follows that device to its new index or falls back to the first selectable row.
     */
    private fun updateDeviceList(list: List<ConHubDeviceItem>?) {
        val selectedMacAddress = listAdapter.selectedDevice?.macAddress
        val deviceList = list.orEmpty()
        val connectedDevices = deviceList.filter { item -> item.status == ConHubDeviceStatus.CONNECTED }

        val items = listAdapter.items
        items.clear()
        items.add(createPlaceholderDevice(true))
        items.addAll(connectedDevices)
        items.add(createPlaceholderDevice(false))
        items.addAll(deviceList.filter { item -> item.status != ConHubDeviceStatus.CONNECTED })

        listAdapter.notifyDataSetChanged()
        selectDeviceByAddress(selectedMacAddress)
        refreshSelectedDevice()
    }

    private fun dispatchTouch(event: MotionEvent) {
        binding.root.dispatchTouchEvent(event)
    }

    /**
     * Updates the row whose MAC matches the BLE-connected device, not the selected row. Version
     * becomes empty without device info, and power is shown only while charging via Qi or USB,
     * otherwise empty. Returns when no listed row matches.
     */
    private fun refreshSelectedDevice() {
        val connectedDeviceAddress = findConnectedDeviceAddress()
        val connectedItem = listAdapter.items.firstOrNull { item ->
            item.macAddress == connectedDeviceAddress
        } ?: return
        connectedItem.version = bleModel.value.deviceInfo?.swVersion.orEmpty()
        val extendedInfo = bleModel.value.deviceExtendedInfo
        val power = if (extendedInfo?.chargingState == ChargingState.CHARGING_VIA_QI || extendedInfo?.chargingState == ChargingState.CHARGING_VIA_USB) {
            bleModel.value.deviceExtendedInfo?.power.orEmpty()
        } else {
            ""
        }
        connectedItem.chargingPower = power
        listAdapter.notifyDataSetChanged()
    }

    /**
     * With hub focus the guideline animates from 0.55 to 0.99 and the list fades to alpha 1;
     * without it, from 0.99 to 0.55 and to alpha 0.5, both over 200 ms. List highlighting is
     * switched off at once when the hub loses focus, but restored only when the fade ends.
     */
    private fun animateSettingsPanel() {
        val guidelineStart = if (isHubFocused) 0.55f else 0.99f
        val guidelineEnd = if (isHubFocused) 0.99f else 0.55f
        if (!isHubFocused) {
            updateListFocus()
        }
        val guidelineAnimator = ValueAnimator.ofFloat(guidelineStart, guidelineEnd).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation -> onPanelAnimationUpdate(animation) }
        }

        guidelineAnimator.start()
        val alphaAnimator = if (isHubFocused) 1f else 0.5f
        binding.recyclerView.animate()
                .alpha(alphaAnimator)
                .setDuration(200)
                .withEndAction { onPanelAnimationEnd() }
                .start()
    }

    /**
     * The info panel shows only when the panel has focus and the selected device is a cradle or
     * HUD type. It is made VISIBLE before fading in and set INVISIBLE only after fading out, so
     * both fades can be seen.
     */
    private fun updateSettingsPanelVisibility() {
        val selected = listAdapter.selectedDevice
        val showSettings = selected != null && selected.type in arrayOf(ConHubFacade.getCradleTypeId(), ConHubFacade.getHudTypeId())
        val visible = !isHubFocused && showSettings

        val panelView = binding.infoLayout
        if (visible) {
            panelView.visibility = View.VISIBLE
        }
        val animator = panelView.animate()
                .alpha(if (visible) 1f else 0f)
                .setDuration(200)
                .withEndAction { hideSettingsPanelAfterAnimation(visible, panelView) }
        animator.start()
    }

    /**
     * Header taps are ignored; the first tap on a row selects it and a second tap on the same row
     * activates it.
     */
    private fun onItemClicked(position: Int) {
        if (listAdapter.items[position].isTitle) {
            return
        }
        val currentSelected = listAdapter.selectedPosition
        if (currentSelected != null && currentSelected == position) {
            activateSelected()
        } else {
            selectIndex(position)
        }
    }

    /**
     * The title is upper-cased with the default locale.
     */
    private fun setupViews() {
        binding.titleText.text = getString(CradleResourceIds2.conHubMenuTitle).uppercase(Locale.getDefault())
        with(binding.recyclerView) {
            val manager = LinearLayoutManager(requireContext())

            adapter = ConHubDeviceAdapter(onItemClickListener = itemClickListener)
            // Touches on the list are swallowed while the settings panel has focus
            addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    return !isHubFocused
                }
            })
            layoutManager = manager
        }
    }

    /**
     * When the selected device is still reported but no longer CONNECTED, the child screens above
     * this fragment are popped. A selected device that has vanished from the update pops nothing.
     */
    private fun onDevicesChanged(devices: List<ConHubDeviceItem>) {
        updateDeviceList(devices)
        val selected = listAdapter.selectedDevice ?: return
        val match = devices.firstOrNull { item -> item.macAddress == selected.macAddress } ?: return
        if (match.status != ConHubDeviceStatus.CONNECTED) {
            popChildFragmentsUntil(LandscapeConHubFragment::class.java.name)
        }
    }

    private fun onDeviceInfoChanged() {
        refreshSelectedDevice()
    }

    /**
     * Redraws the rows and passes the availability on to the panel's scanning state.
     */
    private fun onMmcAvailableChanged(isAvailable: Boolean) {
        listAdapter.notifyDataSetChanged()
        quickSettings?.setScanning(isAvailable)
    }

    private fun onPositionChanged(mapPosition: MapPosition) {
        updateIconState()
    }

    /**
     * With hub focus, UP steps toward higher indexes, DOWN toward lower ones, RIGHT activates and
     * LEFT pops all child fragments. With panel focus, LEFT returns focus to the hub, UP and DOWN
     * pass a signed multiplier to the panel, and RIGHT opens full settings unless the speed
     * threshold is exceeded, in which case a warning is shown instead.
     */
    private fun onMmcKey(type: MmcKey, multiplier: Int) {
        if (isHubFocused) {
            when (type) {
                MmcKey.LEFT -> popAllChildFragments()
                MmcKey.UP -> moveSelection(multiplier)
                MmcKey.DOWN -> moveSelection(-multiplier)
                MmcKey.RIGHT -> activateSelected()
                else -> Unit
            }
            return
        }

        when (type) {
            MmcKey.LEFT -> setHubFocused(true)
            MmcKey.UP -> quickSettings?.setTitleResId(multiplier)
            MmcKey.DOWN -> quickSettings?.setTitleResId(-multiplier)
            MmcKey.RIGHT -> {
                if (WhileDrivingWarning.isAboveSpeedThreshold()) {
                    WhileDrivingWarning.showWarning()
                } else {
                    openSettingsForSelected()
                }
            }
            else -> Unit
        }
    }

    /**
     * Seeds the scanning state from current MMC availability before attaching. A Fragment replaces
     * the container content tagged with its class name; with null, the replace branch yields null,
     * so the existing DeviceController fragment is removed instead.
     */
    private fun attachQuickSettings(fragment: DeviceController?) {
        fragment?.setScanning(LinMmcInputAvailability.availableState.value == true)
        if (fragment as? Fragment == null) {
            null
        } else {
            childFragmentManager
                    .beginTransaction()
                    .replace(
                            binding.fragmentContainer.id,
                            (fragment as Fragment),
                            (fragment as Fragment).javaClass.name
                    )
                    .commit()
        } ?: (findQuickSettingsFragment() as? Fragment)?.let { search ->
            childFragmentManager
                    .beginTransaction()
                    .remove(search)
                    .commit()
        }
    }

    /**
     * Row highlighting follows hub focus.
     */
    private fun updateListFocus() {
        listAdapter.setSelectionEnabled(isHubFocused)
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Cradle settings open only while a bike is connected and HUD settings only while the HUD is
     * enabled; other types open nothing.
     */
    private fun openSettingsForSelected() {
        val type = listAdapter.selectedDevice?.type
        when (type) {
            ConHubFacade.getCradleTypeId() -> if (CradleFacade.isBikeConnected()) {
                pushChildFragment(ConHubSettingsFragment())
            }

            ConHubFacade.getHudTypeId() -> if (HudAvailability.isHudEnabled()) {
                pushChildFragment(ConHubSettingsFragment2())
            }
        }
    }

    /**
     * Loads settings for the selected MAC through a callback. If the attached panel already shows
     * that MAC and no reload is forced, nothing changes; otherwise focus returns to the hub and
     * the result replaces the panel, or a null result removes it. Without a selection nothing is
     * loaded.
     */
    private fun refreshQuickSettings(forceReload: Boolean = false) {
        val selectedDevice = listAdapter.selectedDevice ?: return
        ConHubFacade.loadQuickSettings(selectedDevice.macAddress) { settings ->
            if (quickSettings?.getMacAddress()?.takeIf { address ->
                        address == settings?.getMacAddress() && !forceReload
                    } != null) {
                return@loadQuickSettings
            }
            setHubFocused(true)
            attachQuickSettings(settings)
        }
    }

    private fun onPanelAnimationUpdate(animator: ValueAnimator) {
        binding.guideline.setGuidelinePercent(animator.animatedValue as Float)
    }

    private fun onPanelAnimationEnd() {
        updateListFocus()
    }

    /**
     * Only fade-outs hide the panel; after a fade-in it stays as it is.
     */
    private fun hideSettingsPanelAfterAnimation(visible: Boolean, panelView: LinearLayout) {
        if (!visible) {
            panelView.visibility = View.INVISIBLE
        }
    }

    // Header row placed above the connected and the paired device groups
    private fun createPlaceholderDevice(connected: Boolean) = ConHubDeviceItem(
            "",
            "",
            ConHubDeviceStatus.SCANNED,
            null,
            getString(if (connected) CradleResourceIds2.connectedDevicesTitle else CradleResourceIds2.pairedDevicesTitle),
            null,
            true,
            ""
    )

    /**
     * Returns without effect before onCreateView has set binding. Above the speed threshold the
     * disabled icon is padded and the primary image dimmed to 0.2.
     */
    private fun updateIconState() {
        if (!::binding.isInitialized) return

        if (WhileDrivingWarning.isAboveSpeedThreshold()) {
            binding.secondaryImage.setImageResource(DrawableRes.disabledIcon)
            binding.secondaryImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            binding.primaryImage.alpha = 0.2f
        } else {
            binding.secondaryImage.setImageResource(DrawableRes.enabledIcon)
            binding.secondaryImage.setPadding(0, 0, 0, 0)
            binding.primaryImage.alpha = 1f
        }
    }

    /**
     * The binding is inflated without a parent; the view lifecycle owner is set so bound LiveData
     * follows the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CradleFragmentBinding3.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        setupViews()
        binding.secondaryImage.setOnClickListener(this::onCollapseClick)

        return binding.root
    }

    /**
     * Acts only while the panel has focus, like the RIGHT key but without the speed check.
     */
    private fun onCollapseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (!isHubFocused) {
            openSettingsForSelected()
        }
    }

    /**
     * Removes the key, touch, availability, BLE and position listeners; the devices observer stays
     * bound to the view lifecycle.
     */
    override fun onPause() {
        MmcInputController.removeListener(mmcKeyListener)
        CradleTouchController.removeListener(touchListener)
        LinMmcInputAvailability.availableState.removeObserver(mmcAvailableListener)
        bleModel.value.removeListener(deviceInfoListener)
        Positioning.getInstance().removeListener(positionListener)

        super.onPause()
    }

    /**
     * The icon is updated at once instead of waiting for a position update, and the quick settings
     * are force-reloaded so the panel is rebuilt on every resume.
     */
    override fun onResume() {
        super.onResume()
        MmcInputController.addListener(mmcKeyListener)
        CradleTouchController.setSwiping(true)
        CradleTouchController.addListener(touchListener)
        getDevicesLiveData.observe(viewLifecycleOwner, devicesObserver)
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, mmcAvailableListener)
        bleModel.value.addListener(deviceInfoListener)
        Positioning.getInstance().addListener(positionListener)
        updateIconState()
        refreshQuickSettings(forceReload = true)
    }
}
