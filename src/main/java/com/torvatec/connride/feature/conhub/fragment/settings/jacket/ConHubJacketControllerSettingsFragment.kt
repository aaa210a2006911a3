/*
 * Shows one selectable row per jacket long-press function and keeps one of them checked, following
 * the selection held by the injected JacketCommandService. onCreateView wires the rows, starts
 * LiveData observers for favourite devices, saved places and connected devices, then pulls the
 * current state and registers the fragment with the service. Every exit path (back button, child
 * pop, view destruction) unregisters it again. The service calls back through onRefresh, which
 * re-reads state and reconciles any pending favourite-settings choice. Blink lights are gated by a
 * per-device permission prompt, and the toolbar connect action asks for confirmation before
 * marking the device connected.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import jacket.JacketCommandService
import jacket.JacketControllerState
import jacket.ToolbarItemListener
import com.torvatec.cnrd.feature.conhub.ConHubIds
import resources.ConHubMenus
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.cnrd.feature.conhub.ConHubStyles
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.torvatec.cnrd.feature.conhub.databinding.ConHubJacketControllerSettingsBinding
import com.torvatec.connride.databinding.LongPressItemBinding
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.jacket.SwitchPressFunctionality
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.ViewUtils
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity as ConHubDevice
import com.torvatec.connride.persistence.room.entity.Place as Favourite
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem as ConnectedDevice
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Settings screen for controlling jacket switch long-press behavior.
 */
@SuppressLint("NotifyDataSetChanged")
@ExperimentalUnsignedTypes
class ConHubJacketControllerSettingsFragment : TabChildToolbarFragment(), KoinComponent, ToolbarItemListener {

    companion object {
        /**
         * Creates the jacket controller settings fragment.
         */
        fun newInstance(macAddress: String): ConHubJacketControllerSettingsFragment {
            return ConHubJacketControllerSettingsFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in getDeviceMac, which casts the value to a
                    // non-null String and so throws if the fragment was built without this
                    // argument.
                    putString("arg_device_mac", macAddress)
                }
            }
        }
    }

    /**
     * Assigned in onCreateView, so any method that touches the rows before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ConHubJacketControllerSettingsBinding
    /**
     * Stays null until the favourite-devices observer finds an entry whose MAC matches the
     * argument. Until then connection checks return early and the confirm action does nothing.
     */
    private var device: ConHubDevice? = null

    private val viewModel: JacketCommandService by inject()

    /**
     * The favourite-settings ordinal applied most recently. applyFunctionality reads it to tell
     * whether the previous choice was a favourite-settings one.
     */
    private var lastFavoriteOrdinal: Int = SwitchPressFunctionality.NONE.favoriteSettingsOrdinal
    /**
     * Holds a SwitchPressFunctionality ordinal. applyFavoriteSettings compares the resolved
     * ordinal against it to skip repeated work.
     */
    private var currentFunctionality: Int = SwitchPressFunctionality.NAVIGATE_HOME.ordinal
    /**
     * Starts as empty() so the first refreshState normally applies the state. Later calls with an
     * equal state return early.
     */
    private var lastState: JacketControllerState = JacketControllerState.empty()
    private var toolbarEnabled = true

    /**
     * Kept in a field so the same observer instance is attached to the connected-devices LiveData.
     */
    private val devicesObserver = Observer<List<ConnectedDevice>> { checkDeviceConnection(it) }

    private fun onConnectConfirmed() {
        device?.let { BleConnectionController.connectDevice(it) }
    }

    /**
     * A click only moves a row from unchecked to checked. A disabled row or an already checked row
     * ignores the tap, so the callback is always invoked with true and only once per change.
     */
    private fun bindSelectableItem(item: LongPressItemBinding, onClick: (Boolean) -> Unit) {
        item.apply {
            ViewUtils.resetSelection(selectableItem)
            ViewUtils.onDebouncedClick(root) {
                if (!selectableItem.isEnabled) return@onDebouncedClick

                if (!selectableItem.isChecked) {
                    selectableItem.isChecked = true
                    onClick.invoke(true)
                }
            }
        }
    }

    /**
     * Clears every row except the given one. For HEATING, the five other rows are unchecked and
     * the heating row is left as it is. updateSwitchChecked only ever sets a row, so the two
     * together leave a single row checked.
     */
    private fun uncheckOtherSwitches(currentFunctionality: SwitchPressFunctionality) {
        if (currentFunctionality != SwitchPressFunctionality.NONE) {
            binding.jacketLongPressNone.setSwitchChecked(false)
        }
        if (currentFunctionality != SwitchPressFunctionality.LIGHTS) {
            binding.jacketLongPressLights.setSwitchChecked(false)
        }
        if (currentFunctionality != SwitchPressFunctionality.LED_BLINK) {
            binding.jacketLongPressBlinkLights.setSwitchChecked(false)
        }
        if (currentFunctionality != SwitchPressFunctionality.HEATING) {
            binding.jacketLongPressHeating.setSwitchChecked(false)
        }
        if (currentFunctionality != SwitchPressFunctionality.VENTING) {
            binding.jacketLongPressVenting.setSwitchChecked(false)
        }
        if (currentFunctionality != SwitchPressFunctionality.NAVIGATE_HOME) {
            binding.jacketLongPressNavigation.setSwitchChecked(false)
        }
    }

    private fun refreshState() {
        with (viewModel.state()) {
            // Equal state means nothing to redraw, which keeps repeated onRefresh calls cheap.
            if (lastState == this) return

            lastState = this
            if (isSynced()) {
                viewModel.setSyncRequested(true)
            }

            // Both light rows depend on the same capability. Heating is asked of the service
            // rather than of the state snapshot.
            binding.jacketLongPressLights.setItemVisibility(if (hasLightControls()) View.VISIBLE else View.GONE)
            binding.jacketLongPressBlinkLights.setItemVisibility(if (hasLightControls()) View.VISIBLE else View.GONE)
            binding.jacketLongPressHeating.setItemVisibility(if (viewModel.isHeatingAvailable()) View.VISIBLE else View.GONE)
            binding.jacketLongPressVenting.setItemVisibility(if (showsVenting()) View.VISIBLE else View.GONE)
            updateSwitchChecked(SwitchPressFunctionality.fromOrdinal(viewModel.activeFunctionality()))
        }
    }

    /**
     * Example: the pending ordinal is a favourite-settings value, the fallback resolves to
     * HEATING.ordinal, and currentFunctionality is NAVIGATE_HOME.ordinal. The values differ, so
     * the pending value is stored again, all rows but heating are cleared, and both fields are
     * updated. A null pending ordinal or an unchanged resolved ordinal returns without side
     * effects.
     */
    private fun applyFavoriteSettings() {
        val currentFavoriteOrdinal = viewModel.pendingFunctionalityOrdinal() ?: return

        // The pending favourite is the saved one, so this is its function or the kept fallback.
        val functionalityOrdinal = viewModel.activeFunctionality()

        if (functionalityOrdinal == currentFunctionality) return

        viewModel.setPendingFunctionality(currentFavoriteOrdinal)

        val functionality = SwitchPressFunctionality.fromOrdinal(functionalityOrdinal)
        uncheckOtherSwitches(functionality)

        lastFavoriteOrdinal = currentFavoriteOrdinal
        currentFunctionality = functionalityOrdinal
    }

    private fun getDeviceMac() = requireArguments().getString("arg_device_mac") as String

    /**
     * setFunctionality runs only when the chosen entry's favourite ordinal counts as favourite
     * settings, but setFavoriteOrdinal always runs. Reconciliation happens only when both the
     * previous and the new choice are favourite-settings ones.
     */
    private fun applyFunctionality(functionality: SwitchPressFunctionality) {
        uncheckOtherSwitches(functionality)
        val shouldSetFunctionality = SwitchPressFunctionality.isFavoriteSettings(functionality.favoriteSettingsOrdinal)
        if (shouldSetFunctionality) {
            viewModel.setFunctionality(functionality.ordinal)
        }

        viewModel.setFavoriteOrdinal(functionality.favoriteSettingsOrdinal)

        val wasFavoriteSettings = SwitchPressFunctionality.isFavoriteSettings(lastFavoriteOrdinal)
        if (wasFavoriteSettings && shouldSetFunctionality) {
            applyFavoriteSettings()
        }
    }

    /**
     * Nothing happens if the device is absent from the list. Only an entry that is present with a
     * status other than CONNECTED leaves the page.
     */
    private fun checkDeviceConnection(devices: List<ConnectedDevice>) {
        val currentDevice = device ?: return

        val isDeviceConnected = devices.find { it.macAddress == currentDevice.macAddress }
        if (isDeviceConnected != null && isDeviceConnected.status != ConHubDeviceStatus.CONNECTED) {
            navigateBack()
        }
    }

    private fun getDeviceService() = BleConnectionController

    /**
     * Resolves a favourite-settings value through the fallback, the same way applyFavoriteSettings
     * does. Otherwise it checks the function of the saved favourite.
     */
    private fun restoreFunctionality() {
        updateSwitchChecked(SwitchPressFunctionality.fromOrdinal(viewModel.activeFunctionality()))
    }

    private fun setupLongPressListeners() {
        // Runs before the listeners are bound, so the initial checked row comes from the service
        // and not from a click.
        restoreFunctionality()

        bindSelectableItem(binding.jacketLongPressNone) { isNoneChecked ->
            if (isNoneChecked) applyFunctionality(SwitchPressFunctionality.NONE)
        }
        bindSelectableItem(binding.jacketLongPressLights) { isLightChecked ->
            if (isLightChecked) applyFunctionality(SwitchPressFunctionality.LIGHTS)
        }
        bindSelectableItem(binding.jacketLongPressBlinkLights) { isBlinkChecked ->
            if (isBlinkChecked) {
                // bindSelectableItem has already checked the row, so while the prompt is open the
                // row appears selected. A denial unchecks it and restores the saved choice.
                if (viewModel.isBlinkPermitted(getDeviceMac())) {
                    applyFunctionality(SwitchPressFunctionality.LED_BLINK)
                } else {
                    BlinkPermissionRequester.requestPermission(
                        requireContext(),
                        ::onBlinkPermissionGranted,
                        ::onBlinkPermissionDenied
                    )
                }
            }
        }
        bindSelectableItem(binding.jacketLongPressHeating) { isHeatingChecked ->
            if (isHeatingChecked) applyFunctionality(SwitchPressFunctionality.HEATING)
        }
        bindSelectableItem(binding.jacketLongPressVenting) { isVentingChecked ->
            if (isVentingChecked) applyFunctionality(SwitchPressFunctionality.VENTING)
        }
        bindSelectableItem(binding.jacketLongPressNavigation) { isNavigateHomeChecked ->
            if (isNavigateHomeChecked) applyFunctionality(SwitchPressFunctionality.NAVIGATE_HOME)
        }
    }

    /**
     * Stores the answer for this MAC, then applies LED_BLINK whatever the flag value is.
     */
    private fun onBlinkPermissionGranted(permissionGranted: Boolean) {
        viewModel.setBlinkPermission(getDeviceMac(), permissionGranted)
        applyFunctionality(SwitchPressFunctionality.LED_BLINK)
    }

    private fun onBlinkPermissionDenied() {
        binding.jacketLongPressBlinkLights.setSwitchChecked(false)
        restoreFunctionality()
    }

    /**
     * Only sets the matching row. It does not clear the others, which is why refreshState and
     * restoreFunctionality can leave earlier checks in place.
     */
    private fun updateSwitchChecked(functionality: SwitchPressFunctionality) {
        if (functionality == SwitchPressFunctionality.NONE) {
            binding.jacketLongPressNone.setSwitchChecked(true)
        }
        if (functionality == SwitchPressFunctionality.LIGHTS) {
            binding.jacketLongPressLights.setSwitchChecked(true)
        }
        if (functionality == SwitchPressFunctionality.LED_BLINK) {
            binding.jacketLongPressBlinkLights.setSwitchChecked(true)
        }
        if (functionality == SwitchPressFunctionality.HEATING) {
            binding.jacketLongPressHeating.setSwitchChecked(true)
        }
        if (functionality == SwitchPressFunctionality.VENTING) {
            binding.jacketLongPressVenting.setSwitchChecked(true)
        }
        if (functionality == SwitchPressFunctionality.NAVIGATE_HOME) {
            binding.jacketLongPressNavigation.setSwitchChecked(true)
        }
    }

    /**
     * Leaves the actual closing to the service.
     */
    private fun onCloseClick(it: View?) {
        viewModel.onCloseRequested()
    }

    /**
     * If no entry matches, the previously found device is kept.
     */
    private fun updateDeviceFromList(list: List<ConHubDevice>) {
        list.find { it.macAddress == getDeviceMac() }?.let {
            device = it
        }
    }

    /**
     * Marks the navigation row empty when there are no saved places.
     */
    private fun onPlacesLoaded(list: List<Favourite>) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.jacketLongPressNavigation.setEmpty(
                withContext(Dispatchers.IO) {
                    list.isEmpty()
                }
            )
        }
    }

    /**
     * Falls back to a default name string when the device has not been found yet.
     */
    private fun showConfirmDialog() {
        with(DialogFactory) {
            requireContext().createConfirmDialog(
                StringResource(
                    ConHubStrings.connectDeviceMessage,
                    device?.name ?: getString(ConHubStrings.defaultDeviceName)
                )
            ) { onConnectConfirmed() }
        }.showInActivity(requireContext())
    }

    /**
     * Example: a tap shows the dialog and returns true. A second tap within 600 ms returns false
     * without a dialog. Other item ids go to the base class. The re-enable coroutine is tied to
     * lifecycleScope, so it is cancelled when the lifecycle is destroyed.
     */
    override fun onMenuItemSelected(itemId: Int): Boolean {
        if (itemId == ConHubIds.actionConnect) {
            if (toolbarEnabled) {
                showConfirmDialog()
                toolbarEnabled = false
                // Ignore further taps on the item for a short while
                lifecycleScope.launch {
                    delay(600)
                    toolbarEnabled = true
                }
                return true
            }
            return false
        }
        return super.onMenuItemSelected(itemId)
    }

    /**
     * Same order as in onCreateView. State first sets visibility and the checked row, then pending
     * favourite settings can uncheck the others.
     */
    override fun onRefresh() {
        refreshState()
        applyFavoriteSettings()
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(ConHubMenus.jacketSettings)
    }

    /**
     * Unregisters before leaving, as navigateBackInternal and onDestroyView also do, so callbacks stop
     * reaching a view that is gone.
     */
    override fun handleBackPress(): Boolean {
        viewModel.unregister(this)
        return super.handleBackPress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the context in the hub theme so the inflated rows take its styles regardless of
        // the host activity theme.
        val themedInflater = LayoutInflater.from(ContextThemeWrapper(context, ConHubStyles.conHubTheme))
        binding = ConHubJacketControllerSettingsBinding.inflate(themedInflater)

        binding.closeButton.setOnClickListener(::onCloseClick)
        setupLongPressListeners()

        ConHubDb.getAllDevices().observe(viewLifecycleOwner) { updateDeviceFromList(it) }

        val dao = getKoin().get<PlaceDao>()
        // One-off check on the IO dispatcher so the navigation row starts with the right empty
        // state before the LiveData emits.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.jacketLongPressNavigation.setEmpty(withContext(Dispatchers.IO) {
                dao.getFavorites().isEmpty()
            })
        }

        dao.observeFavorites().distinctUntilChanged().observe(viewLifecycleOwner, ::onPlacesLoaded)
        getDeviceService().deviceListLiveData.observe(viewLifecycleOwner, devicesObserver)
        // Registration comes last, so service callbacks arrive only after the binding and
        // listeners exist.
        refreshState()
        applyFavoriteSettings()
        viewModel.register(this)

        return binding.root
    }

    override fun onDestroyView() {
        viewModel.unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, because the service may change whether closing is allowed
        // while the screen is in the background.
        binding.closeButton.visibility = if (viewModel.isCloseVisible()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun navigateBackInternal(animated: Boolean) {
        viewModel.unregister(this)
        super.navigateBackInternal(animated)
    }
}
