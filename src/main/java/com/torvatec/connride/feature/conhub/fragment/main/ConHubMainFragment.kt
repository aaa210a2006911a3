/*
 * Shows the ConHub devices from BleConnectionController in two lists and lets the user disconnect,
 * forget, connect or open settings for each one. While resumed, it listens for device changes and
 * for Bluetooth and location mode broadcasts. Each of these paths ends in updateEmptyView and
 * updateAdapters, or in checkForLocationBluetoothState, which choose between the empty view and
 * the lower "Add device" button and decide what the bottom action bar asks for. Every one of these
 * reads binding, so onCreateView must run first. onResume registers the listener and both
 * receivers, and onPause removes them again.
 */
package com.torvatec.connride.feature.conhub.fragment.main

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.conhub.ConHubLayouts
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.cnrd.feature.conhub.ConHubStrings2
import com.torvatec.cnrd.feature.conhub.binding.ConHubMainBinding
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.conhub.adapter.ConHubItemClickType
import com.torvatec.connride.feature.conhub.adapter.ConHubViewHolder
import com.torvatec.connride.feature.conhub.adapter.ConnectivityDevicesAdapter
import com.torvatec.connride.feature.conhub.adapter.DeviceAdapterType
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.ConHubCradleSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsFragment
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.scan.ScanFragment
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.AppExpiredActivity
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.StyleUtil
import kotlin.ExperimentalUnsignedTypes
import org.koin.standalone.KoinComponent

/**
 * Fragment listing the connected and paired ConHub devices.
 */
@ExperimentalUnsignedTypes
class ConHubMainFragment : TabChildToolbarFragment(), ConHubHudSettingsOpener, KoinComponent {

    /**
     * Routes a row click by its click type. CANCEL always asks for confirmation first, SETTINGS
     * acts only on CONNECTED devices, CENTER connects only PAIRED or CONNECTING devices, and any
     * other click type is ignored.
     */
    private val conHubItemClickListener = object : ConHubViewHolder.ConHubItemClickListener {
        override fun onItemClick(item: ConHubDeviceEntity, clickType: ConHubItemClickType) {
            when (clickType) {
                ConHubItemClickType.CANCEL -> {
                    if (item.status == ConHubDeviceStatus.CONNECTED) {
                        // The disconnect message gets the device type's name filled in, while the
                        // forget message takes no argument; the controller call sits inside the
                        // lambda given to the confirm dialog.
                        createAndShowConfirmDialog(StringResource(ConHubStrings.disconnectMessage, getString(item.deviceTypeValue.typeNameResId))) {
                            BleConnectionController.disconnectDevice(item)
                        }
                    } else {
                        createAndShowConfirmDialog(StringResource(ConHubStrings.forgetMessage)) {
                            BleConnectionController.forgetDevice(item)
                        }
                    }
                }

                ConHubItemClickType.SETTINGS -> {
                    if (item.status == ConHubDeviceStatus.CONNECTED) {
                        openDeviceSettings(item)
                    }
                }

                ConHubItemClickType.CENTER -> {
                    // A tap on a device that is already CONNECTING calls connectDevice again.
                    if (item.status == ConHubDeviceStatus.PAIRED || item.status == ConHubDeviceStatus.CONNECTING) {
                        BleConnectionController.connectDevice(item)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException, which
     * is why refresh returns early when there is no view.
     */
    private lateinit var binding: ConHubMainBinding

    /**
     * The empty view is worked out from BleConnectionController.allDevices, not from the devices
     * argument; only the adapters get the list that was passed in.
     */
    private val devicesListener = object : BleConnectionController.DevicesListener {
        override fun onDevicesChanged(devices: List<ConHubDeviceEntity>) {
            updateEmptyView()
            updateAdapters(devices)
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A missing extra gives ERROR, and ERROR matches no branch, so the broadcast is
                // ignored; STATE_TURNING_ON is ignored as well.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON ->
                        checkForLocationBluetoothState()

                    BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF -> {
                        checkForLocationBluetoothState()
                    }
                }
            }
        }
    }

    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == LocationManager.MODE_CHANGED_ACTION)
                checkForLocationBluetoothState()
        }
    }

    /**
     * A missing LOCATION_MODE setting counts as off, so the location prompt shows rather than
     * nothing.
     */
    private val isLocationModeOff: Boolean
        get() = try {
            Settings.Secure.getInt(requireContext().contentResolver, Settings.Secure.LOCATION_MODE) ==
                    Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            true
        }

    private fun createAndShowConfirmDialog(message: StringResource, actionOnPositive: () -> Unit) {
        with(DialogFactory) { requireContext().createConfirmDialog(message) { actionOnPositive() } }.showInActivity()
    }

    /**
     * The casts hold because onCreateView installs a ConnectivityDevicesAdapter in both lists.
     */
    private fun getConnectedAdapter(): ConnectivityDevicesAdapter = binding.firstList.adapter as ConnectivityDevicesAdapter

    private fun getPairedAdapter(): ConnectivityDevicesAdapter = binding.secondList.adapter as ConnectivityDevicesAdapter

    private fun clearActionButton() {
        binding.frameLayout.setOnClickListener(null)
        binding.emptyText.setOnClickListener(null)
        binding.bottomLayout.visibility = View.GONE
    }

    /**
     * Both adapters receive the same full list; the only difference between them is the
     * DeviceAdapterType given in onCreateView.
     */
    private fun updateAdapters(devices: List<ConHubDeviceEntity>) {
        getConnectedAdapter().setDevices(devices)
        getPairedAdapter().setDevices(devices)
    }

    private fun updateEmptyView() {
        // The empty view, with its own "Add device", shows when there are no devices or every device is only SCANNED;
        // otherwise the "Add device" below the lists shows.
        binding.rootLayout.visibility = if (BleConnectionController.allDevices.filter { it.status != ConHubDeviceStatus.SCANNED }.isEmpty())
            View.VISIBLE
        else
            View.GONE
        // Exactly one of the two "Add device" entry points is visible. For example, devices
        // [SCANNED, PAIRED] leave one device after the filter, so rootLayout is GONE and
        // secondButton is VISIBLE.
        binding.secondButton.visibility = if (binding.rootLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Device types other than HUD, CRADLE and JACKET open no screen; each settings screen receives
     * the device's MAC address.
     */
    private fun openDeviceSettings(device: ConHubDeviceEntity) {
        when (device.deviceTypeValue) {
            ConHubDeviceType.HUD -> pushChild(ConHubHudSettingsFragment.newInstance(device.macAddress))
            ConHubDeviceType.CRADLE -> pushChild(ConHubCradleSettingsFragment.newInstance(device.macAddress))
            ConHubDeviceType.JACKET -> pushChild(ConHubJacketSettingsFragment.newInstance(device.macAddress))
            else -> {
            }
        }
    }

    /**
     * With no function, both click listeners are cleared but the bar is still shown with its text.
     * The location-mode and Bluetooth prompts use it this way.
     */
    private fun setActionButton(string: String, function: ((View) -> Unit)? = null) {
        binding.frameLayout.setOnClickListener(function?.let { action -> View.OnClickListener { action(it) } })
        binding.emptyText.setOnClickListener(function?.let { action -> View.OnClickListener { action(it) } })
        binding.bottomLayout.visibility = View.VISIBLE
        binding.emptyText.text = string
    }

    /**
     * Opens the first connected HUD in allDevices order; if none is connected, nothing happens.
     */
    override fun openHudSettings() {
        BleConnectionController.allDevices
                .firstOrNull { it.status == ConHubDeviceStatus.CONNECTED && it.deviceTypeValue == ConHubDeviceType.HUD }
                ?.let { openDeviceSettings(it) }
    }

    /**
     * Runs the same three steps as onResume but registers nothing.
     */
    override fun refresh() {
        // Before the view exists there is nothing to show; onResume reads the devices then.
        if (view == null) return
        updateEmptyView()
        updateAdapters(BleConnectionController.allDevices)
        checkForLocationBluetoothState()
    }

    /**
     * The checks run in order and only the first failing one shows: missing permission, then
     * location mode off, then Bluetooth. For example, with permission granted, location on and no
     * default adapter, null != true is true, so the Bluetooth prompt shows.
     */
    fun checkForLocationBluetoothState() {
        when {
            !AppInfo.hasLocation() -> setActionButton(getString(ConHubStrings.mapNavAccessLocation)) {
                startActivity(Intent(it.context, LocationPermissionExplanationActivity::class.java))
            }

            isLocationModeOff -> setActionButton(resources.getString(ConHubStrings.locationDisabled))

            BluetoothAdapter.getDefaultAdapter()?.isEnabled != true -> setActionButton(resources.getString(ConHubStrings.bluetoothDisabledAndroid))

            else -> clearActionButton()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater's context is wrapped with ConHubStrings2.settingsTitleString as its theme
        // resource, so the layout is styled by that theme.
        val themedInflater = LayoutInflater.from(
                ContextThemeWrapper(context, ConHubStrings2.settingsTitleString))

        binding = DataBindingUtil.inflate<ConHubMainBinding>(
                themedInflater,
                ConHubLayouts.mainLayout,
                container,
                false).apply {

            // Tying the binding to viewLifecycleOwner stops its observations when the view is
            // destroyed, even if the fragment lives on.
            setLifecycleOwner(viewLifecycleOwner)

            // Gives the layout's binding expressions access to this fragment's public methods,
            // such as openAddDevice.
            fragment = this@ConHubMainFragment

            firstList.layoutManager = LinearLayoutManager(requireContext())
            firstList.adapter = ConnectivityDevicesAdapter(DeviceAdapterType.CONNECTED, conHubItemClickListener)

            secondList.layoutManager = LinearLayoutManager(requireContext())
            secondList.adapter = ConnectivityDevicesAdapter(DeviceAdapterType.PAIRED, conHubItemClickListener)

            titleText.text = getString(ConHubStrings.infoText)
        }

        return binding.root
    }

    fun openAddDevice() {
        pushChild(ScanFragment())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This also runs in onResume; calling it here fills the bottom bar as soon as the view
        // exists.
        checkForLocationBluetoothState()

        // The cradle section is decided only once, at view creation; nothing in this class hides
        // or shows it later.
        if (BleConnectionController.isCradleConnected()) {
            binding.contentLayout.visibility = View.VISIBLE
            binding.firstButton.setOnClickListener {
                pushChild(BleConnectionController.getCradleFragment())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The status bar is dark only while this fragment is resumed inside AppExpiredActivity,
        // and onPause sets it back to light.
        if (activity is AppExpiredActivity)
            StyleUtil.applyStatusBarColor(activity, StyleUtil.StatusBarColor.DARK)

        // The screen is refreshed before the listener is added, so the current state shows even if
        // no change event arrives.
        updateEmptyView()
        updateAdapters(BleConnectionController.allDevices)

        checkForLocationBluetoothState()

        BleConnectionController.addListener(devicesListener)

        // The registrations here are undone one for one in onPause.
        context?.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        context?.registerReceiver(locationReceiver, IntentFilter(LocationManager.MODE_CHANGED_ACTION))
    }

    override fun onPause() {
        super.onPause()

        if (activity is AppExpiredActivity)
            StyleUtil.applyStatusBarColor(activity, StyleUtil.StatusBarColor.LIGHT)

        BleConnectionController.removeListener(devicesListener)

        context?.unregisterReceiver(bluetoothReceiver)
        context?.unregisterReceiver(locationReceiver)
    }
}
