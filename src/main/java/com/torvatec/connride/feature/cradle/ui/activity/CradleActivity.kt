/*
 * Runs cradle mode as a full-screen landscape activity. It hosts the home fragment, keeps the
 * system bars hidden and fades a warning panel in or out from three shared LiveData sources: the
 * display setting, MMC input availability and bike connection. It also toasts device status
 * transitions and locks the screen orientation while above a speed threshold. onCreate binds the
 * layout and registers the indicator observers. onResume starts the tutorial, input binding,
 * view-model observation and the position listener, and onPause stops them again. onStart and
 * onStop switch location tracking on and off.
 */
package com.torvatec.connride.feature.cradle.ui.activity

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleLayoutBinding
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.cradle.model.helpers.CratosToaster
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.model.settings.CradleSettingsLiveData
import com.torvatec.connride.feature.cradle.ui.fragment.home.CradleHomeFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.MmcInputOverlay
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.feature.cradle.viewmodels.CradleDeviceListViewModel
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.ui.BaseActivity
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes
import kotlin.Pair

@ExperimentalUnsignedTypes
class CradleActivity : BaseActivity() {

    private val logger: Logger = Logger.getLogger("CradleActivity")

    /**
     * Created together with the activity. It is started in onResume and stopped in onPause, and
     * its handleKey and isActive are exposed through getMmcTutorialState and isMmcTutorialShowing.
     */
    private val mmcTutorialController: CradleMmcTutorialController = CradleMmcTutorialController(this)
    private lateinit var viewModel: CradleDeviceListViewModel

    /**
     * Assigned by setContentView in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CradleLayoutBinding

    private lateinit var mmcInputWidgetController: MmcInputOverlay
    /**
     * Nullable and only set in onCreate, so showToast before then does nothing because of the safe
     * call.
     */
    private var toastController: CradleToastController? = null

    /**
     * Tracks the target state of panelOne and is flipped when a fade starts, not when it ends, so
     * a repeated call during a running fade returns early. It starts true, so the first
     * fadeInLayout returns without animating.
     */
    private var layoutVisible = true

    /**
     * Fades panelOne to transparent over 300 ms, then sets it GONE so it no longer takes part in
     * layout or receives touches.
     */
    private fun fadeOutLayout() {
        if (!layoutVisible) {
            return
        }

        layoutVisible = false

        val panel = binding.panelOne
        panel.animate()
            .setDuration(300)
            .alpha(0f)
            .withEndAction { setLayoutGone(panel) }
            .start()
    }

    private fun setLayoutGone(layout: RelativeLayout) {
        layout.visibility = View.GONE
    }

    private fun fadeInLayout() {
        if (layoutVisible) {
            return
        }

        layoutVisible = true

        val panel = binding.panelOne
        // Alpha is reset to 0 before the panel becomes VISIBLE, so it does not flash at full
        // opacity before the fade starts.
        panel.alpha = 0f
        panel.visibility = View.VISIBLE
        panel.animate()
            .setDuration(300)
            .alpha(1f)
            .start()
    }

    private fun hideSystemUi() {
        // Immersive sticky mode: the bars can be swiped in briefly and hide again on their own.
        // The layout flags keep content sized as if the bars were absent.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun onSystemUiVisibilityChange(visibility: Int) {
        // Called when the visible system UI changes. If the FULLSCREEN bit is cleared, the bars
        // have returned and are hidden again; for example, visibility 0 gives 0 and triggers
        // hideSystemUi.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi()
        }
    }

    private fun updateIndicators() {
        // Red only when the bike is explicitly disconnected; a null value (no state yet) or true
        // uses the normal tint.
        binding.image.imageTintList = ColorStateList.valueOf(
            when (bikeConnectedState.value) {
                false -> Color.RED
                else -> getColor(R.color.normal_tint)
            }
        )

        // Null counts as neither unavailable nor disconnected. For example, setting true,
        // availability null and connected false shows the panel; setting true, availability true
        // and connected null hides it.
        val shouldShow = displaySettingState.value && (mmcInputAvailability.value == false || bikeConnectedState.value == false)

        if (shouldShow) fadeInLayout() else fadeOutLayout()
    }

    /**
     * The argument is ignored; updateIndicators reads all three sources again.
     */
    private fun onInputAvailabilityChanged(available: Boolean?) {
        updateIndicators()
    }

    // region Device Status
    private fun showDeviceStatusToast(previousState: ConHubDeviceItem, newState: ConHubDeviceItem) {
        // The three flags are mutually exclusive: connected needs a new CONNECTED status,
        // disconnected needs a previous CONNECTED status, and failure needs a previous CONNECTING
        // status and a new one that is neither CONNECTED nor CONNECTING. So at most one toast is
        // shown per change.
        val deviceConnected = previousState.status != ConHubDeviceStatus.CONNECTED && newState.status == ConHubDeviceStatus.CONNECTED
        val deviceDisconnected =
            previousState.status == ConHubDeviceStatus.CONNECTED && newState.status != ConHubDeviceStatus.CONNECTED
        val deviceConnectionFailed = previousState.status == ConHubDeviceStatus.CONNECTING &&
                listOf(ConHubDeviceStatus.CONNECTED, ConHubDeviceStatus.CONNECTING)
                    .contains(newState.status)
                    .not()

        // An empty device name falls back to the facade's name for the cradle, HUD or jacket type;
        // an unknown type keeps the empty name.
        val deviceName = newState.name
            .takeIf(CharSequence::isNotEmpty)
            ?: when (newState.type) {
                ConHubFacade.getCradleTypeId() -> ConHubFacade.getCradleName()
                ConHubFacade.getHudTypeId() -> ConHubFacade.getHudName()
                ConHubFacade.getJacketTypeId() -> ConHubFacade.getJacketName()
                else -> newState.name
            }

        when {
            // Only the connect toast gets the success background; the other two use the toaster's
            // default.
            deviceConnected -> CratosToaster.toast(
                getString(R.string.SID_CONHUB_DEVICE_CONNECTED, deviceName),
                backgroundColorResId = R.color.success_background
            )
            deviceDisconnected -> CratosToaster.toast(getString(R.string.SID_CONHUB_DEVICE_DISCONNECTED, deviceName))
            deviceConnectionFailed -> CratosToaster.toast(getString(R.string.SID_CONHUB_DEVICE_CONNECTION_FAILED, deviceName))
        }
    }

    /**
     * Receives (old, new) device pairs. It is registered in onResume and removed in onPause, so
     * toasts appear only while the activity is resumed.
     */
    private val deviceStatusObserver = Observer<Pair<ConHubDeviceItem, ConHubDeviceItem>> { (oldState, newState) ->
        showDeviceStatusToast(oldState, newState)
    }
    // endregion

    //region Map
    private val positionListener = Positioning.MapPositionListener { location: MapPosition ->
        val rotation = windowManager.defaultDisplay.rotation
        // Above the speed threshold, the orientation is pinned to the current rotation (90 gives
        // landscape, 270 gives reverse landscape); other rotations leave it unchanged. Below the
        // threshold it returns to sensor landscape, and the check skips a redundant assignment on
        // every position update.
        if (WhileDrivingWarning.isAboveSpeedThreshold()) {
            when (rotation) {
                Surface.ROTATION_90 -> requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_270 -> requestedOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        } else if (requestedOrientation != SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }
    //endregion

    //region Mmc Input
    private val bikeConnectedState: LiveData<Boolean>
        get() = CradleBikeManager.connectedLiveData

    /**
     * These getters read shared singletons on each access. Only this one is NonNullLiveData, which
     * is why updateIndicators uses its value directly in the boolean expression.
     */
    private val displaySettingState: NonNullLiveData<Boolean>
        get() = CradleSettingsLiveData.showMmcFocusAndConnectionWarning

    private val mmcInputAvailability: LiveData<Boolean>
        get() = LinMmcInputAvailability.availableState

    fun getMmcTutorialState(mmcKey: MmcKey): CradleMmcTutorialController.KeyHandleResult = mmcTutorialController.handleKey(mmcKey)
    // endregion

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The lambda form builds the message only when FINEST logging is enabled.
        logger.finest { "dispatchKeyEvent: $event" }

        // Every key event goes to the MMC input controller first. The result still comes from
        // normal dispatch, so this forwarding never consumes the event.
        MmcInputController.onHidKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Back is swallowed unless the setting allows it to end cradle mode.
        if (CradleSettings.isBackButtonEndsCradleMode) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(CradleDeviceListViewModel::class.java)

        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        window.decorView.setOnSystemUiVisibilityChangeListener(::onSystemUiVisibilityChange)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_cradle)

        // Both helpers take the binding, so they must be built after setContentView.
        mmcInputWidgetController = MmcInputOverlay(binding, resources)

        toastController = CradleToastController(binding)

        // All three sources call updateIndicators; the observers are bound to this activity's
        // lifecycle.
        displaySettingState.observeWith(this) { updateIndicators() }
        mmcInputAvailability.observe(this, this::onInputAvailabilityChanged)
        bikeConnectedState.observe(this, Observer { updateIndicators() })

        val homeFragment = CradleHomeFragment.newInstance()
        // The home fragment is not added to the back stack; it is found as the primary navigation
        // fragment when the back stack is empty.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                homeFragment,
                homeFragment.javaClass.name
            )
            .setPrimaryNavigationFragment(homeFragment)
            .commit()
    }


    override fun onDestroy() {
        logger.info("onDestroy")
        super.onDestroy()
    }

    override fun onPause() {
        // Undoes what onResume set up, so listeners and observation do not pile up across resume
        // cycles.
        viewModel.pairChanges.removeObserver(deviceStatusObserver)

        mmcTutorialController.stop()
        viewModel.stopObserving()

        // Positioning may be null, in which case there is no listener to remove.
        NavigationManager.getInstance().positioning?.removeListener(positionListener)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        mmcTutorialController.start()
        mmcInputWidgetController.bindInput()
        viewModel.startObserving()
        // The touch controller is attached to panelTwo again on every resume.
        CradleTouchController.attachTo(binding.panelTwo)

        viewModel.pairChanges.observe(this, deviceStatusObserver)

        NavigationManager.getInstance().positioning?.apply { addListener(positionListener) }
    }

    override fun onStart() {
        super.onStart()
        // Location tracking is on only between onStart and onStop.
        AppInfo.setLocationTracking(true)
    }

    override fun onStop() {
        super.onStop()
        AppInfo.setLocationTracking(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Focus returns after dialogs or the shade close, and the bars may be showing at that
        // point.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    fun dismissMmcTutorial() {
        mmcTutorialController.updateLayoutMargins()
    }

    fun showToast(message: String, actionText: String? = null, imageResource: Int? = null, displayTimeMillis: Long? = null, visibleLinesReplacedByToast: Int? = null) {
        // Forwards all options unchanged; unset values stay null for the toast controller.
        toastController?.showToast(message, actionText, imageResource, displayTimeMillis, visibleLinesReplacedByToast)
    }

    /**
     * With an empty back stack the primary fragment is returned. Otherwise the top entry's name is
     * used as a fragment tag; with 2 entries, index 1 is read. Null is returned if the name is
     * missing or the fragment is not a ChildFragmentHost.
     */
    fun getCurrentCradleFragment(): ChildFragmentHost? =
        when (val backStackEntries = supportFragmentManager.backStackEntryCount) {
            0 -> supportFragmentManager.primaryNavigationFragment as? ChildFragmentHost
            else -> {
                supportFragmentManager.getBackStackEntryAt(backStackEntries - 1).name
                    ?.let { supportFragmentManager.findFragmentByTag(it) }
                    as? ChildFragmentHost
            }
        }

    /**
     * Reflects the tutorial controller's state.
     */
    val isMmcTutorialShowing: Boolean
        get() = mmcTutorialController.isActive

    /**
     * Shows the guidance on the map: the screens opened over home are closed and home opens the
     * navigation screen, as its navigation card does.
     */
    fun switchToNavigationMode() {
        // A null name with the INCLUSIVE flag pops every entry, and doing so immediately empties
        // the stack before the push. If the primary fragment is not a ChildFragmentHost, nothing
        // is pushed.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        (supportFragmentManager.primaryNavigationFragment as? ChildFragmentHost)
            ?.pushChildFragment(CradleNavigationFragment.newInstance())
    }
}
