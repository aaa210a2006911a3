/*
 * A developer settings screen that binds each control straight to one of three injected settings
 * stores (DeveloperRepository, MonaSettings, IMapSettings), so every change is saved the moment it
 * happens. onCreateView first gives each switch, the seek bar and the three spinners their stored
 * value, then attaches listeners that write back. Buttons open the map activity for a result,
 * refresh the mySpin app list, open the launcher, disconnect Wi-Fi and reset both settings stores.
 * The mySpin logging switch may have to request a storage permission first, and the permission
 * result only arrives if onRequestPermissionsResult passes it on to writePermission.
 */
package com.torvatec.connride.mona.ui.developer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.StringResources
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.feature.mona.databinding.MoNaDeveloperBinding
import com.torvatec.connride.foundation.BikeDescription.BikeCategory
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.data.settings.SkipWaypointZoomMode
import com.torvatec.connride.mona.ui.apps.MySpinLauncherActivity
import com.torvatec.connride.mona.ui.map.MonaMapActivity
import com.torvatec.connride.mona.util.MySpinLoggingHelper
import com.torvatec.connride.mona.wifi.MonaWifiService
import com.torvatec.connride.navigation.view.MapFragment.MapScheme
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import com.bosch.myspin.launcherlib.MySpinLauncher
import org.koin.android.ext.android.inject
import org.koin.java.standalone.KoinJavaComponent
import java.io.IOException
import java.util.Locale
import java.util.logging.Level

class MoNaDeveloperFragment : TabChildFragment() {

    companion object {
        /**
         * Factory with no arguments, so callers never need to pass a Bundle.
         */
        fun create(): MoNaDeveloperFragment = MoNaDeveloperFragment()
    }

    /**
     * Koin's inject resolves each store lazily, on first access, and not when the fragment is
     * constructed.
     */
    private val developerSettings by inject<DeveloperRepository>()
    private val monaSettings by inject<MonaSettings>()
    private val mapSettings by inject<IMapSettings>()

    /**
     * Built when the fragment is constructed, from the application instance rather than a fragment
     * context, so it can exist before the fragment is attached.
     */
    private val mySpinLogging = MySpinLoggingHelper(WelviTixApplication.requireInstance())
    /**
     * This request object only learns the user's answer when onRequestPermissionsResult below
     * forwards the permission result to it.
     */
    private val writePermission = PermissionRequest(PermissionsUtil.Permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: MoNaDeveloperBinding

    /**
     * Writes the default logging config when checked and deletes it when unchecked. After an
     * IOException it reverts the switch, and that change fires the switch's listener again with
     * the reverted value, so the opposite config action is then attempted.
     */
    private fun applyMySpinLogging(@SuppressLint("UseSwitchCompatOrMaterialCode") logSwitch: Switch, checked: Boolean)
    {
        try {
            // start or stop logging, or reset the switch to the old state on failure
            if (checked) mySpinLogging.writeDefaultConfig() else mySpinLogging.deleteConfig()
        } catch (e: IOException) {
            logger.log(Level.SEVERE, "Unable to start/stop MySpin logging", e)
            logSwitch.isChecked = !checked
        }
    }

    /**
     * Request code 1 is the one openMapButton uses. The navigation flag it set is cleared when the
     * map activity returns, whatever resultCode is. Any other request goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            AppInfo.setNavigationActive(false)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each switch gets isChecked before its listener is attached, so the initial value is not
     * written back. Each spinner gets its listener before setSelection, so the restored selection
     * is reported back to settings.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        binding = MoNaDeveloperBinding.inflate(
            inflater,
            container,
            false
        )

        binding.openMapButton.setOnClickListener {
            // The flag is set before launch, and onActivityResult clears it when the activity
            // returns with request code 1.
            AppInfo.setNavigationActive(true)
            startActivityForResult(MonaMapActivity.createIntent(requireContext(), true), 1)
        }

        // One progress step is 100 ms, so progress 7 stores 700 and the label reads 700. fromUser
        // is ignored, so changes made in code are saved too.
        binding.waypointZoomDelaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, delay: Int, fromUser: Boolean) {
                monaSettings.skipWaypointDelay = delay * 100
                binding.waypointZoomDelayText.text = "Wait ${monaSettings.skipWaypointDelay} milliseconds before zoom to waypoint"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) { }

            override fun onStopTrackingTouch(p0: SeekBar?) { }
        })

        // Integer division drops the remainder. For example, a stored 250 becomes position 2, and
        // if that changes the bar's position, the listener above stores 200.
        binding.waypointZoomDelaySeekBar.progress = monaSettings.skipWaypointDelay / 100

        val waypointZoomSpin = binding.skipWaypointZoomModeSpinner
        // ArrayAdapter shows each item's toString(). The label is the enum name lowercased with
        // its first letter capitalized, so NONE is shown as "None".
        val zoomModeSpinnerAdapter = ArrayAdapter<WaypointModeItem>(requireContext(), android.R.layout.simple_spinner_item)
        zoomModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        for (mode in SkipWaypointZoomMode.values()) {
            zoomModeSpinnerAdapter.add(
                WaypointModeItem(
                    mode.name.lowercase(Locale.getDefault()).capitalize(),
                    mode
                )
            )
        }
        waypointZoomSpin.adapter = zoomModeSpinnerAdapter
        waypointZoomSpin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, index: Int, p3: Long) {
                // If the item is not a WaypointModeItem, the cast yields null and the mode falls
                // back to NONE.
                val selectedItem = waypointZoomSpin.adapter.getItem(index) as? WaypointModeItem
                monaSettings.skipWaypointZoomMode = selectedItem?.mode ?: SkipWaypointZoomMode.NONE
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                monaSettings.skipWaypointZoomMode = SkipWaypointZoomMode.NONE
            }
        }
        // Apply the saved selection from monaSettings
        for (idx in 0 until waypointZoomSpin.adapter.count) {
            // Every index whose mode matches is selected in turn, so if more than one matches, the
            // last one wins.
            if ((waypointZoomSpin.adapter.getItem(idx) as? WaypointModeItem)?.mode == monaSettings.skipWaypointZoomMode) {
                waypointZoomSpin.setSelection(idx)
            }
        }

        // Each switch below follows the same pattern: read the stored value, then attach a
        // listener that writes every toggle straight back to that property.
        binding.developerFlagASwitch.also {
            it.isChecked = developerSettings.isAutostartEnabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isAutostartEnabled = checked }
        }

        binding.monaFlagMSwitch.also {
            it.isChecked = monaSettings.enableMySpinWhenScreenLocked
            it.setOnCheckedChangeListener { _, checked -> monaSettings.enableMySpinWhenScreenLocked = checked }
        }

        binding.developerFlagPSwitch.also {
            it.isChecked = developerSettings.forceShowPairingTutorialPopup
            it.setOnCheckedChangeListener { _, checked -> developerSettings.forceShowPairingTutorialPopup = checked }
        }

        binding.developerFlagISwitch.also {
            it.isChecked = developerSettings.isWifiDirectDisabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isWifiDirectDisabled = checked }
        }

        binding.monaFlagASwitch.also {
            it.isChecked = monaSettings.isAutoEnableWifi
            it.setOnCheckedChangeListener { _, checked -> monaSettings.isAutoEnableWifi = checked }
        }

        binding.developerFlagRSwitch.also {
            it.isChecked = developerSettings.isRouteInfoInSplitEnabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isRouteInfoInSplitEnabled = checked }
        }

        binding.developerFlagBSwitch.also {
            it.isChecked = developerSettings.isMySpinHomeAppEnabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isMySpinHomeAppEnabled = checked }
        }

        val categories = binding.bikeCategorySpinner
        val categoryAdapter = ArrayAdapter<CategoryItem>(requireContext(), android.R.layout.simple_spinner_item)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // "Automatic" is added first, at index 0, and carries a null category. Selecting it stores
        // null, and a stored null restores the selection to this entry.
        categoryAdapter.add(CategoryItem("Automatic", null))
        for (category in BikeCategory.values()) {
            categoryAdapter.add(CategoryItem(category.name.lowercase(Locale.getDefault()).capitalize(), category))
        }
        categories.adapter = categoryAdapter
        categories.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, index: Int, p3: Long) {
                val selectedItem = categories.adapter.getItem(index) as? CategoryItem
                // A non-CategoryItem entry also stores null, which is the same as choosing
                // "Automatic".
                developerSettings.colorScheme = selectedItem?.category
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                developerSettings.colorScheme = null
            }
        }
        // Apply the saved selection from settings
        for (idx in 0 until categories.adapter.count) {
            // This compares the nullable category, so a null colorScheme matches only the
            // "Automatic" item.
            if ((categories.adapter.getItem(idx) as? CategoryItem)?.category == developerSettings.colorScheme) {
                categories.setSelection(idx)
            }
        }

        binding.developerFlagGSwitch.also {
            it.isChecked = developerSettings.showGuidingInformation
            it.setOnCheckedChangeListener { _, checked -> developerSettings.showGuidingInformation = checked }
        }

        binding.developerFlagUSwitch.also {
            it.isChecked = developerSettings.isMySpinMonaAppEnabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isMySpinMonaAppEnabled = checked }
        }

        binding.developerFlagOSwitch.also {
            it.isChecked = developerSettings.isMySpinCoreAppEnabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isMySpinCoreAppEnabled = checked }
        }

        binding.developerFlagXSwitch.also {
            it.isChecked = developerSettings.isMySpinWhitelistEnabled
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isMySpinWhitelistEnabled = checked }
        }

        val schemesSpinner = binding.mapSchemeSpinner
        val mapSchemeSpinnerAdapter = ArrayAdapter<SchemeItem>(requireContext(), android.R.layout.simple_spinner_item)
        mapSchemeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        for (scheme in MapScheme.values()) {
            mapSchemeSpinnerAdapter.add(
                SchemeItem(
                    scheme.name.split('_').last().lowercase(Locale.getDefault()).capitalize(),
                    scheme
                )
            )
        }
        schemesSpinner.adapter = mapSchemeSpinnerAdapter
        schemesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, index: Int, p3: Long) {
                val selectedItem = schemesSpinner.adapter.getItem(index)
                // Both a null scheme and an unexpected item type fall back to MAP_SCHEME_DEFAULT,
                // so setMapScheme never receives null.
                val newMapScheme = when(selectedItem) {
                    is SchemeItem -> selectedItem.scheme ?: MapScheme.MAP_SCHEME_DEFAULT
                    else -> MapScheme.MAP_SCHEME_DEFAULT
                }
                mapSettings.setMapScheme(newMapScheme)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                mapSettings.setMapScheme(MapScheme.MAP_SCHEME_DEFAULT)
            }
        }
        // Apply the saved selection from settings
        for (idx in 0 until schemesSpinner.adapter.count) {
            // getMapScheme() is read again on every pass of the loop, not cached.
            if ((schemesSpinner.adapter.getItem(idx) as? SchemeItem)?.scheme == mapSettings.getMapScheme()) {
                schemesSpinner.setSelection(idx)
            }
        }

        binding.developerFlagFSwitch.also {
            it.isChecked = developerSettings.showLabelsOfFavoriteMapMarkers
            it.setOnCheckedChangeListener { _, checked -> developerSettings.showLabelsOfFavoriteMapMarkers = checked }
        }

        binding.developerFlagESwitch.also {
            it.isChecked = developerSettings.enableAlternativeRoutesToWaypoint
            it.setOnCheckedChangeListener { _, checked -> developerSettings.enableAlternativeRoutesToWaypoint = checked }
        }

        binding.developerFlagHSwitch.also {
            it.isChecked = developerSettings.isHideMySpinLockScreen
            it.setOnCheckedChangeListener { _, checked -> developerSettings.isHideMySpinLockScreen = checked }
        }

        val mySpinLauncher = MySpinLauncher.sharedInstance()
        // The shared launcher instance is used here, so the count shown reflects that launcher's
        // app list.
        val appListManager = mySpinLauncher.mySpinController.appListManager

        // The label lets the nested lambdas name the count TextView explicitly, even inside the
        // click listener and runOnUiThread blocks.
        with (binding.moreMonaAppListCount) numAppsText@{
            this@numAppsText.text = getString(MonaStringIds.appListCount, appListManager.allApps.size)

            binding.updateAppListButton.setOnClickListener {
                this@numAppsText.setText(MonaStringIds.appListUpdating)
                // The callback can run off the main thread, so the UI work is posted through the
                // activity. If the fragment is detached, activity is null and nothing runs.
                appListManager.updateAppList { result ->
                    activity?.runOnUiThread {
                        // After detach, requireContext() and getString() would throw
                        // IllegalStateException, so a callback that arrives late is dropped.
                        if (!isAdded) return@runOnUiThread
                        Toast.makeText(requireContext(), result.name, Toast.LENGTH_SHORT).show()
                        // The count is read again after the update, so the new list size is shown
                        // instead of the "updating" text.
                        this@numAppsText.text = getString(MonaStringIds.appListCount, appListManager.allApps.size)
                    }
                }
            }
        }

        binding.mySpinLauncherButton.setOnClickListener {
            val intent = Intent(context, MySpinLauncherActivity::class.java)
            // With FLAG_ACTIVITY_NEW_TASK the launcher opens in its own task rather than on top of
            // this activity's back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        binding.mySpinLoggingSwitch.also { writeLogSwitch ->
            // state is applied only when all conditions (permission and logger running) are fulfilled
            writeLogSwitch.isChecked = mySpinLogging.configExists() && (Build.VERSION.SDK_INT > 28 || writePermission.isGranted)
            // A permission request is made only when turning logging on at API 28 or lower. On
            // denial the switch is unchecked, which runs this listener again with checked false
            // and so takes the else branch.
            writeLogSwitch.setOnCheckedChangeListener { _, checked ->
                if (checked && Build.VERSION.SDK_INT <= 28) {
                    // up to API 28 logging needs the write permission; on newer versions no request is needed.
                    // the switch stays checked and is switched back if the permission is denied
                    writePermission.request(this@MoNaDeveloperFragment,
                        onGranted = {
                            applyMySpinLogging(writeLogSwitch, checked)
                        },
                        onDenied = { _, _ ->
                            writeLogSwitch.isChecked = false
                        })
                } else {
                    // This branch handles turning logging off at any API level and turning it on
                    // above API 28.
                    applyMySpinLogging(writeLogSwitch, checked)
                }
            }
        }

        binding.wifiDisconnectButton.setOnClickListener {
            // The service is looked up in Koin each time the button is clicked, not injected as a
            // field like the settings stores.
            val bikeManager = KoinJavaComponent.get(MonaWifiService::class.java)
            bikeManager.disconnect()
        }

        binding.resetSettingsButton.setOnClickListener {
            val builder = AlertDialog.Builder(it.context)
            with (builder) {
                setIconAttribute(android.R.attr.alertDialogIcon)
                setTitle(MonaStringIds.resetSettingsTitle)
                setMessage(MonaStringIds.resetSettingsMessage)
                // Both stores are reset only after the user confirms, and Cancel just dismisses
                // the dialog.
                setPositiveButton(StringResources.dialogConfirm) { _, _ ->
                    monaSettings.reset()
                    developerSettings.reset()
                }
                setNegativeButton(StringResources.dialogCancel, null)
            }
            builder.show()
        }

        return binding.root
    }

    /**
     * The super call runs first, then the result is passed to writePermission so its onGranted or
     * onDenied callback can run.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        writePermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * ArrayAdapter shows toString(), so title is the visible label and scheme is the value written
     * to mapSettings. WaypointModeItem and CategoryItem below follow the same pattern for their
     * own values.
     */
    class SchemeItem(private val title: String, val scheme: MapScheme?) {
        override fun toString(): String = title
    }

    class WaypointModeItem(private val title: String, val mode: SkipWaypointZoomMode?) {
        override fun toString(): String = title
    }

    class CategoryItem(private val title: String, val category: BikeCategory?) {
        override fun toString(): String = title
    }
}
