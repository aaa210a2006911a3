/*
 * Runs a MySpin map projection session from an activity that forwards its lifecycle calls to the
 * injected MySpinController, after giving it a block-screen configuration built from the current
 * bike's name. On each resume it either shows the pairing tutorial or checks the location and
 * overlay permissions, and then lets the view model start the projection; navigation events from
 * the view model open Wi-Fi or connection-error dialogs. Connection status, battery charging state
 * and app foreground state are observed from onCreate until onDestroy, and a disconnect, charging
 * or an unexpected move to the background stops MySpin. A static active-instance reference lets
 * only the newest activity tear the session down, and the AppInfo tracking flag records that map
 * mode was ended by the user so that a later resume does not restart it.
 */
package com.torvatec.connride.mona.ui.launcher

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.data.getCurrentBike
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.feature.mona.databinding.MonaLauncherBinding
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository.MonaProjectionState
import com.torvatec.connride.mona.ui.tutorial.MonaPairingGuideActivity
import com.torvatec.connride.mona.util.DialogHelper
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.utils.PermissionsUtil
import com.bosch.myspin.launcherlib.MySpinBlockScreenConfigurationBuilder
import com.bosch.myspin.launcherlib.MySpinConnectionState
import com.bosch.myspin.launcherlib.MySpinController
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.logging.Level
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Launcher activity that starts the MySpin map projection and shows a custom block screen.
 */
class MonaLauncherActivity : AppCompatActivity() {

  /**
   * Because this reference is static, an older instance that is destroyed after a newer instance's
   * onCreate sees a mismatch and leaves the projection and MySpin running for the newer one.
   */
  companion object {
    /**
     * The latest instance of MonaLauncherActivity.
     * This variable is set in onCreate() and reset to null in onDestroy().
     * It is not used in onNewIntent().
     */
    private var activeInstance: MonaLauncherActivity? = null
  }

  /**
   * Koin resolves each injected dependency lazily, on first access.
   */
  private val mySpinController: MySpinController by inject()
  private val settingsRepository: IAppSettings by inject()
  private val mapProjectionSettings: MonaSettings by inject()
  private val mapProjectionStateRepository: MonaProjectionStateRepository by inject()
  private val connectionRepository : BikeStatusProvider by inject()
  private val viewModel: MonaLauncherViewModel by viewModel()
  private lateinit var binding: MonaLauncherBinding
  private lateinit var powerManager: PowerManager
  /**
   * Set when the tutorial is launched, and reset only when the tutorial returns an implicit
   * cancel, so the next resume may show it again.
   */
  private var tutorialShown = false

  /**
   * Both flags come from the launching intent, default to false, and are overwritten by
   * onNewIntent; together they decide the automatic start abort and whether the tutorial is shown.
   */
  private var wasStartedFromBmci = false
  private var wasStartedManually = false
  private val electricVehicleUseCase : ElectricVehicleUseCase by inject()
  /**
   * The first missing-location check requests the permission directly; every later check shows the
   * explanation dialog instead.
   */
  private var locationPermissionRequested = false
  /**
   * Set when MySpin is stopped by a move to the background or when the screen went off without a
   * connection; onResume consumes it once and then skips the tutorial.
   */
  private var restartMySpinOnResume = false
  private var multicastLock: WifiManager.MulticastLock? = null
  /**
   * Reset only from the dialog's cancel callback, so a second other-launcher callback while the
   * dialog is open is ignored.
   */
  private var otherLauncherDialogShown = false

  /**
   * A Callback that gets information about the state of the MySpin Service.
   */
  private val mySpinCallback = object : MySpinController.MySpinCallback {
    /**
     * exception is executed, if an error occured while connecting to MySpin
     */
    override fun onConnectionError(throwable: Throwable) {
      logger.log(Level.SEVERE, "Unable to connect: ", throwable)
      // Clearing the tracking flag keeps a later resume from treating this failure as a user-ended
      // session.
      AppInfo.setTracking(false)
    }

    /**
     * Connection to MySpin was terminated.
     */
    override fun onConnectionTerminated(terminatedByUser: Boolean) {
      logger.info("Connection terminated, terminatedByUser=$terminatedByUser")
      // A user termination sets the tracking flag, so the next onResume finishes instead of
      // auto-starting; any other termination keeps the activity open in the NotConnected state.
      // The end message is sent in both cases.
      AppInfo.setTracking(terminatedByUser)
      mapProjectionStateRepository.setState(MonaProjectionState.NotConnected)
      if (terminatedByUser) {
        AnalyticsContext.endTrigger = AnalyticsContext.MapProjectionEndTrigger.BLOCKSCREEN
        finish()
      }
      MonaAnalyticsMessage.sendMapModeEnded()
    }

    /**
     * Executed when another MySpin Launcher was trying to connect
     */
    override fun onOtherLauncherConnectionFound(name: String) {
      logger.severe("Other launcher connection found: $name")
      AppInfo.setTracking(false)
      // The dialog helper also stops the projection before asking the user.
      showOtherLauncherConnectionFoundDialog(name)
    }

    /**
     * Executed when a MySpin Launcher was trying to connect with an outdated version
     * of the Launcherlib
     */
    override fun onUnsupportedLauncherVersion(reason: MySpinController.MySpinCallback.MySpinUnsupportedReason) {
      logger.severe("Unsupported launcher version: "+reason)
      AppInfo.setTracking(false)
    }


  }



  /**
   * The observers are kept in fields so that onDestroy can remove the same instances, because
   * observeForever is not bound to the activity lifecycle.
   */
  private val connectionStatusObserver = Observer<ConnectionStatus> {
    onConnectionStatusChanged(it)
  }

  private val chargingStateObserver = Observer<ElectricVehicleUseCase.BatteryChargingState>(){
    onChargingStateChanged(it)
  }

  /**
   * Hook into app foreground state.
   */
  private val appForegroundState = AppMessageBoolean()

  private val appForegroundObserver = Observer<Boolean> {
    onAppBackgroundChanged(it)
  }

  /**
   * Only the move to the background is handled. Example: if an external app was launched 3000 ms
   * ago, timeSinceLastAppLaunchInMs is 3000 and the event is ignored whenever startupTimeoutMs is
   * larger than that.
   */
  private fun onAppBackgroundChanged(appInForeground: Boolean) {
    if (!appInForeground) {
      // Ignore background events that happen shortly after another app was launched
      val timeSinceLastAppLaunchInMs = System.currentTimeMillis() - mapProjectionSettings.lastExternalAppLaunchTime
      val mySpinConnectionStatus = mySpinController.mySpinConnectionState
      logger.fine("App changed to background, MySpin connection state: " + mySpinConnectionStatus +
          ", last app launch time: " + timeSinceLastAppLaunchInMs / 1000 + " seconds ago")
      if (timeSinceLastAppLaunchInMs < startupTimeoutMs) {
        logger.fine("Ignore app background because another app was started")
        return
      }
      val isInteractive = powerManager.isInteractive
      // The connection state was read before stopping, so both branches below can run for one
      // event.
      if (mySpinConnectionStatus != MySpinConnectionState.DISCONNECTED) {
        // When the user did not end map mode, the session is restarted on the next resume.
        if (!AppInfo.isTracking()) {
          // Restart MySpin later if it was stopped not because the user closed it explicitly
          restartMySpinOnResume = true
        }
        logger.fine("Stopping MySpin because app is in background." +
            " isInteractive=" + isInteractive)
        AnalyticsContext.endTrigger = AnalyticsContext.MapProjectionEndTrigger.APPINBACKGROUND
        stopMySpin()
      }
      // Example: if the screen is off and MySpin was still connecting, MySpin is stopped, a
      // restart is flagged and the screen is woken. If it was CONNECTED, it is only stopped.
      if (!isInteractive && mySpinConnectionStatus != MySpinConnectionState.CONNECTED) {
        logger.fine("Screen was turned off while not connected, turn it on again")
        restartMySpinOnResume = true
        turnScreenOn()
      }
    }
  }

  /**
   * Dialog references
   */
  private var connectionErrorDialog: WeakReference<DialogFragment> = WeakReference(null)

  /**
   * Launcher related code
   */
  private fun hasMissingPermissions(): Boolean {
    // The checks are lambdas in a lazy sequence, so any() stops at the first failure and the
    // overlay check runs only when location is granted.
    return sequenceOf<() -> Boolean>(
      { PermissionsUtil.Permission.LOCATION.isGranted() },
      { PermissionsUtil.canDrawOverlays(this) }
    ).any { !it() }
  }


  private fun requestLocationPermissionWithDialog() {
    // Captured before the dialog opens. If the system would still show a rationale, the permission
    // is requested again; otherwise the user is sent to the app settings. The negative button
    // closes the launcher.
    val shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    DialogHelper.showPermissionExplanationDialog(this, supportFragmentManager,
        MonaStringIds.location_permission_dialog_title,
        MonaDrawables.ic_location_permission,
        MonaStringIds.location_permission_dialog_message,
        {
          if (shouldShowRequestPermissionRationale) {
            // No permission-result handler is defined in this class, so a grant takes effect when
            // the checks run again from onResume.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
          } else {
            PermissionsUtil.openAppSettings(this)
          }
        },
        { finish() })
  }

  private fun requestLocationPermission() {
    // The flag is set first so that a later denial leads to the explanation dialog.
    locationPermissionRequested = true
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
  }

  private fun openOverlayPermissionSettings() {
    // onActivityResult reacts only to request code 123, so the outcome of the overlay settings
    // screen is picked up by the checks on the next resume.
    startActivityForResult(
        Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:$packageName")
        ), 1
    )
  }

  private fun showSystemOverlayPermissionDialog() {
    // Above SDK Q, a different explanation text is chosen than on Q and older.
    val messageStringId = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
      MonaStringIds.overlay_permission_dialog_message
    } else {
      MonaStringIds.overlay_permission_dialog_message_legacy
    }
    DialogHelper.showPermissionExplanationDialog(this, supportFragmentManager,
        MonaStringIds.overlay_permission_dialog_title,
        MonaDrawables.ic_overlay_permission,
        messageStringId,
        { openOverlayPermissionSettings() },
        { finish() })
  }

  private fun showConnectionErrorDialog(canRetry: Boolean) {
    // The retry callback records the timeout alert as the start trigger, forgets this dialog and
    // starts the projection again; the other callback closes the launcher.
    val dialog = DialogHelper.showConnectionErrorDialog(
        this,
        supportFragmentManager,
        {
          AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.TIMEOUTALERT
          connectionErrorDialog.clear()
          viewModel.startProjectionFromLaunch(this)
        },
        { finish() },
        canRetry
    )
    connectionErrorDialog = WeakReference(dialog)
  }

  private fun showOtherLauncherConnectionFoundDialog(name: String) {
    // Avoid showing the dialog twice
    if (otherLauncherDialogShown) return
    otherLauncherDialogShown = true
    viewModel.stopProjection(this)
    DialogHelper.showOtherLauncherFoundDialog(
        this,
        supportFragmentManager,
        name,
        cancelCallback = {
          otherLauncherDialogShown = false
          finish() }
    )
  }

  /**
   * Show WiFi settings dialog.
   */
  private fun showRequestWifiDialog() {
    // The Wi-Fi state is published before the dialog; its confirm callback passes whether a
    // reconnection is needed on to requestProjection.
    mapProjectionStateRepository.setState(MonaProjectionState.WifiNotEnabled)
    DialogHelper.showWifiDialog(
        this,
        supportFragmentManager,
        { isReconnectionRequired ->
          viewModel.requestProjection(this, isReconnectionRequired)
        },
        { finish() },
        viewModel.isOfflineModeEnabled()
    )
  }

  /**
   * Shows the pairing tutorial if it wasn't shown yet, the projection is available and either
   * the app was started manually but not from BMci, or permissions are missing.
   * Otherwise the permissions are checked.
   */
  private fun showTutorialDialog() {

    // Lazy, so the permission lookup runs only when the earlier conditions do not already decide;
    // the log line below forces it in any case.
    val hasMissingPermissions = lazy { hasMissingPermissions() }

    // Example: with the tutorial not yet shown, the projection available, a manual start and the
    // Bmci flag false, the tutorial is shown even if all permissions are granted.
    if (tutorialShown || !viewModel.isProjectionAvailable() ||
        !((wasStartedManually && !wasStartedFromBmci) || hasMissingPermissions.value)) {
      // The tutorial was already displayed or isn't needed
      checkPermissions()
    } else {
      tutorialShown = true
      logger.fine("Showing MoNa tutorial: " +
          "wasStartedFromBmci=" + wasStartedFromBmci + ", " +
          "wasStartedManually=" + wasStartedManually + ", " +
          "hasMissingPermissions=" + hasMissingPermissions.value
      )

      if (hasMissingPermissions.value) {
        // Publishes the missing-permission state while the tutorial covers the permission prompts.
        mapProjectionStateRepository.setState(MonaProjectionState.MissingPermissions)
      }

      val tutorialIntent = Intent(this, MonaPairingGuideActivity::class.java)
      // Request code 123 is the only one that onActivityResult handles.
      startActivityForResult(tutorialIntent, 123)
    }
  }

  /**
   * Called from several paths, so the state check stops a second call from forwarding
   * stopMySpinService once the service is disconnected.
   */
  private fun stopMySpin() {
    // Forward only if MySpin service was started
    if (mySpinController.mySpinConnectionState
        != MySpinConnectionState.DISCONNECTED
    ) {
      mySpinController.stopMySpinService()
    }
  }

  private fun turnScreenOn() {
    if (!powerManager.isInteractive) {
      logger.fine("turning screen on using PowerManager")
      @Suppress("DEPRECATION")
      val wakeLock = powerManager.newWakeLock(
          PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "acme:MonaLauncherActivity")
      wakeLock.acquire(1000)
    }
  }

  /**
   * Location is checked before overlay. Each failure publishes MissingPermissions and returns, so
   * the user sees only one prompt per pass and the projection starts only when both permissions
   * are granted.
   */
  private fun checkPermissions() {
    logger.finest("checkPermissions")

    //First we need the location permission
    if (!PermissionsUtil.Permission.LOCATION.isGranted()) {
      mapProjectionStateRepository.setState(MonaProjectionState.MissingPermissions)
      if (!locationPermissionRequested) {
        requestLocationPermission()
      } else {
        requestLocationPermissionWithDialog()
      }
      return
    }

    //Then we need the system overlay permission
    if (!PermissionsUtil.canDrawOverlays(this)) {
      mapProjectionStateRepository.setState(MonaProjectionState.MissingPermissions)
      showSystemOverlayPermissionDialog()
      return
    }

    // Any stale connection-error dialog is closed before a new attempt begins.
    connectionErrorDialog.get()?.dismiss()
    connectionErrorDialog.clear()
    viewModel.startProjectionFromLaunch(this)
  }

  /**
   * Only DISCONNECTED has an effect; null and any other status are just logged.
   */
  private fun onConnectionStatusChanged(connectionStatus: ConnectionStatus?) {
    logger.fine("icc connection status: " + connectionStatus)

    if (connectionStatus == ConnectionStatus.CONNECTION_STATUS_DISCONNECTED) {
      AnalyticsContext.endTrigger = AnalyticsContext.MapProjectionEndTrigger.DISCONNECT
      MonaAnalyticsMessage.sendMapModeEnded()
      stopMySpin()
      finish()
    }
  }

  /**
   * Only CHARGING stops MySpin and closes the launcher; null and any other state are just logged.
   */
  private fun onChargingStateChanged(chargingState: ElectricVehicleUseCase.BatteryChargingState?) {
    logger.fine("vehicle battery charging state changed: " + chargingState)

    if (chargingState == ElectricVehicleUseCase.BatteryChargingState.CHARGING) {
      logger.fine("stop MySpin because vehicle is charging ")
      stopMySpin()
      finish()
    }
  }

  private fun getBlockScreenBuilder(resources: Resources): MySpinBlockScreenConfigurationBuilder {
    // runBlocking holds the calling thread, here the one running onCreate, until the repository
    // lookup on the IO dispatcher returns.
    val bike = runBlocking {
      withContext(Dispatchers.IO) {
        get<BikeRepository2>().getCurrentBike()
      }
    }
    var bikeName = bike?.name
    // The fallback name is used when there is no current bike or its name is null.
    if (bikeName == null) bikeName = resources.getString(MonaStringIds.bike_name_fallback)
    return MySpinBlockScreenConfigurationBuilder()
        .enableBlockScreen(false)
        .enableMainMovingAnimation(true)
        .enableManualDisconnectFunction(true)
        .setMainIcon(MonaDrawables.ic_block_screen_main)
        .setManualDisconnectIcon(MonaDrawables.ic_block_screen_disconnect)
        .setMainTitleText(resources.getString(MonaStringIds.block_screen_title)
            .uppercase(Locale.getDefault()))
        .setMainConnectionInfoText(resources.getString(MonaStringIds.block_screen_connection_info, bikeName))
        .setMainIconCaptionText(resources.getString(MonaStringIds.block_screen_main_icon_caption))
        .setManualDisconnectIconCaptionText(resources.getString(MonaStringIds.block_screen_disconnect_icon_caption))
        .setManualDisconnectDescriptionText(resources.getString(MonaStringIds.block_screen_disconnect_text))
  }

  override fun finish() {
    logger.fine("finish $this")
    super.finish()
  }

  /**
   * For the tutorial, RESULT_OK just lets the following resume go on to the permission checks,
   * since tutorialShown stays true. Result 2 closes the launcher, and any other result, such as a
   * back press, allows the tutorial to show again.
   */
  public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      123 -> when (resultCode) {
        Activity.RESULT_OK -> {
          logger.fine("MoNa tutorial was closed, proceed with connecting")
        }
        2 /* RESULT_EXPLICITLY_CANCELED */ -> {
          logger.fine("MoNa tutorial was explicitly cancelled, closing launcher activity")
          finish()
        }
        else -> {
          logger.fine("MoNa tutorial was implicitly cancelled")
          tutorialShown = false
        }
      }
    }
  }

  override fun onBackPressed() {
    logger.fine("onBackPressed: closing launcher activity")
    // Marks the map mode as ended by the user, so the launcher is not auto-started on a later
    // resume.
    AppInfo.setTracking(true)
    super.onBackPressed()
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    logger.fine("onCreate $this")
    wasStartedFromBmci = intent.getBooleanExtra(extraStartedFromBmci, false)
    wasStartedManually = intent.getBooleanExtra(extraManuallyLaunched, false)
    powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager

    // Don't continue if it's an automatic start-up but the app itself shouldn't start when the screen is off
    if (!wasStartedManually && !powerManager.isInteractive && !mapProjectionSettings.enableMySpinWhenScreenLocked) {
      logger.fine("Abort auto-starting activity because display is off and enableMySpinWhenScreenLocked is false")
      super.onCreate(savedInstanceState)
      finish()
      return
    }

    // Turn the screen on before super.onCreate()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      // setTurnScreenOn exists only from O_MR1 on; turnScreenOn also wakes the display with a
      // short wake lock.
      setTurnScreenOn(true)
      turnScreenOn()
    }

    super.onCreate(savedInstanceState)

    activeInstance = this

    // Reset the tracking flag on manual launch
    if (wasStartedManually) {
      AppInfo.setTracking(false)
    }
    binding =
        DataBindingUtil.setContentView<MonaLauncherBinding>(this, MonaLayoutIds.mona_launcher_activity)
    binding.setViewModel(viewModel)
    binding.lifecycleOwner = this

    // The block screen is configured before onCreateCalled hands the activity and callback to
    // MySpin.
    mySpinController.setBlockScreenConfiguration(getBlockScreenBuilder(resources).build(this))
    mySpinController.onCreateCalled(this, mySpinCallback)

    // Handle navigation events of the view model
    viewModel.navigationEvents.observeEvent(this, { navEvent ->
      logger.fine("Navigation event: " + navEvent)
      when (navEvent) {
        MonaLauncherViewModel.NavigationEvent.REQUEST_WIFI -> showRequestWifiDialog()
        MonaLauncherViewModel.NavigationEvent.CONNECTION_ERROR -> showConnectionErrorDialog(canRetry = false)
        MonaLauncherViewModel.NavigationEvent.TIMEOUT -> {
          stopMySpin()
          showConnectionErrorDialog(canRetry = true)
        }
        else -> {}
      }
    })

    // These observers stay active while the activity is stopped, until onDestroy removes them.
    connectionRepository.getConnectionStatusLiveData().observeForever(connectionStatusObserver)

    electricVehicleUseCase.batteryChargingState.observeForever(chargingStateObserver)

    // Auto-accept map usage agreement
    settingsRepository.isShowProjectionPermissionSettings = true
    // Reset to false only by the active instance in onDestroy.
    AppInfo.setNavigationActive(true)

    appForegroundState.observeForever(appForegroundObserver)
  }

  override fun onDestroy() {
    logger.fine("onDestroy $this")
    // Every instance publishes NotConnected and removes its observers, even an older one that
    // skips the teardown below.
    mapProjectionStateRepository.setState(MonaProjectionState.NotConnected)
    connectionRepository.getConnectionStatusLiveData().removeObserver(connectionStatusObserver)
    electricVehicleUseCase.batteryChargingState.removeObserver(chargingStateObserver)
    appForegroundState.removeObserver(appForegroundObserver)
    if (this === activeInstance) {
      activeInstance = null
      viewModel.stopProjection(this)
      // A rejected onDestroyCalled is logged so that the navigation flag and the MySpin stop still
      // run.
      try {
        mySpinController.onDestroyCalled(this)
      } catch (e: IllegalArgumentException) {
        logger.log(Level.WARNING, "onDestroyCalled failed", e)
      }
      AppInfo.setNavigationActive(false)
      stopMySpin()
    } else {
      logger.fine("There's already newer instance of MonaLauncherActivity, don't forward the onDestroy call")
    }
    super.onDestroy()
  }

  override fun onNewIntent(intent: Intent) {
    logger.fine("onNewIntent: $intent")
    super.onNewIntent(intent)
    // Check if the Activity was started from BMci
    wasStartedFromBmci = intent.getBooleanExtra(extraStartedFromBmci, false)
    wasStartedManually = intent.getBooleanExtra(extraManuallyLaunched, false)
    // Reset tracking flag only if user explicitly wants to see the map
    if (wasStartedManually) {
      AppInfo.setTracking(false)
    }
    // Forward the new intent to MySpin
    mySpinController.onNewIntentCalled(this, intent)
  }

  @SuppressLint("MissingPermission")
  override fun onPause() {
    logger.fine("onPause")
    super.onPause()
    // The lock is released only while it is held, and the field is then cleared in every case.
    if (multicastLock != null && multicastLock!!.isHeld) {
      multicastLock!!.release()
    }
    multicastLock = null
    mySpinController.onPauseCalled(this)
  }

  @SuppressLint("MissingPermission")
  override fun onResume() {
    super.onResume()
    val isInteractive = powerManager.isInteractive
    logger.fine("onResume, restartMySpinOnResume=" + restartMySpinOnResume + ", terminatedByUser=" + AppInfo.isTracking() + ", isInteractive=" + isInteractive)
    // Forwarded before any early return, so MySpin sees every resume.
    mySpinController.onResumeCalled(this)

    val resumedFromBackground: Boolean
    // Example: if a restart is pending while the screen is off, the method returns and keeps the
    // flag, so the next interactive resume performs the restart.
    if (restartMySpinOnResume) {
      // Don't restart while the display is not interactive
      if (!isInteractive) {
        logger.fine("Display is non interactive, ignoring resume call")
        return
      }
      logger.fine("Resuming MySpin on resume after it was stopped because of putting the app into background")
      // Reset this flag so the restart is handled only once
      restartMySpinOnResume = false
      resumedFromBackground = true
    } else if (AppInfo.isTracking()) {
      logger.fine("Map mode was previously terminated by user, skipping auto-start")
      // The launcher closes when map mode was ended by the user and no restart is pending.
      finish()
      return
    } else {
      resumedFromBackground = false
    }

    logger.fine("start Mona Map Projection by onResume")

    // Show the tutorial when resuming normally
    if (!resumedFromBackground) {
      showTutorialDialog()
    }
    else {
      AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.AUTO
      // Check if all necessary permissions are granted before starting the map projection
      checkPermissions()
    }
  }

  public override fun onStart() {
    logger.fine("onStart")
    super.onStart()
    // Forwarded after super, as in onStop, so MySpin follows the activity's visible lifecycle.
    mySpinController.onStartCalled(this)
  }

  public override fun onStop() {
    logger.fine("onStop")
    super.onStop()
    mySpinController.onStopCalled(this)
  }
}
