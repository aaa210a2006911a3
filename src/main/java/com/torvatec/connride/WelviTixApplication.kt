/*
 * Boots the app and holds process-wide state for the rest of the program. Only in the main
 * process, whose name equals the package name, does onCreate set up logging, start Koin, start
 * navigation, register engines and features, run housekeeping and the version-upgrade check,
 * report display and UI-mode values to analytics, and subscribe to phone call-state changes.
 * Activity lifecycle callbacks keep a set of resumed activity class names. A main-thread Handler
 * delays and cancels a runnable that turns that set into the app's foreground flag. terminateApp
 * releases engines and Bluetooth and then exits; restartApp first schedules a relaunch.
 */
package com.torvatec.connride

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.multidex.MultiDex
import com.torvatec.connride.connectivity.bluetooth.BluetoothConnectionManager
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.di.modules.getAndroidModule
import com.torvatec.connride.di.modules.getApplicationModule
import com.torvatec.connride.di.modules.getDatabaseModule
import com.torvatec.connride.di.modules.getEngineModule
import com.torvatec.connride.di.modules.getNetworkModule
import com.torvatec.motorrad.backendcommunication.internal.core.di.backendModule
import com.torvatec.connride.di.modules.getRepositoryModule
import com.torvatec.connride.di.modules.getSettingsModule
import com.torvatec.connride.di.modules.getUseCaseModule
import com.torvatec.connride.di.modules.getUtilsModule
import com.torvatec.connride.di.modules.getViewModelModule
import com.torvatec.connride.di.modules.getXmlModule
import com.torvatec.connride.engine.ConnEngine
import com.torvatec.connride.engine.activity.ActivityEngine
import com.torvatec.connride.engine.analytics.AnalyticsEngine
import com.torvatec.connride.engine.power.ContextEngine
import com.torvatec.connride.engine.contextaware.ContextAwareEngine
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.engine.navigation.TtsEngine
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.getFeatureModule
import com.torvatec.connride.feature.notificationcommon.MarkAllReadUseCase
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.newsletter.FeedbackCounter
import com.torvatec.connride.persistence.CacheManager
import com.torvatec.connride.persistence.LogFileController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.persistence.settings.UnitSettings2
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.utils.AppVersionUtil
import com.torvatec.connride.utils.appcenter.AppCenterSetup
import com.torvatec.connride.utils.extensions.database.getDescription
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized
import com.torvatec.connride.utils.log.LogFiles
import com.squareup.picasso.Picasso
import java.util.HashSet
import java.util.logging.Level
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext.loadKoinModules

open class WelviTixApplication : Application(), KoinComponent {

    /**
     * Class names of the currently resumed activities. It is a set, so two resumed instances of
     * one class make a single entry, and the first pause of either one removes it. Only the
     * lifecycle callbacks change it.
     */
    private val resumedActivityClasses = HashSet<String>()

    /**
     * Bound to the main looper, so foregroundUpdater always runs on the main thread, the same
     * thread as the lifecycle callbacks that fill the set.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The JvmName annotations rename the generated accessors, so they don't clash with the
     * explicit getCurrentActivity and setCurrentActivity below, which have the same JVM
     * signatures.
     */
    @get:JvmName("currentActivityValue") @set:JvmName("currentActivityValue")
    var currentActivity: Activity? = null

    /**
     * A copy of the last seen configuration, so onConfigurationChanged compares against old values
     * rather than a live object. onCreate assigns it before anything reads it.
     */
    private lateinit var configuration: Configuration

    /**
     * Falls back to "Unknown" when the package reports no version name.
     */
    private val appVersionName: String by lazy {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
    }

    /**
     * longVersionCode exists only from API 28 (P). Older devices widen the int versionCode
     * instead.
     */
    private val appVersionCode: Long by lazy {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageManager.getPackageInfo(packageName, 0).longVersionCode
        else
            packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
    }

    val isNavigatorApp: Boolean by lazy {
        packageName == "com.torvatec.connride.navigation"
    }

    /** The phone's Bluetooth adapter, null where the device has none. */
    val bluetoothAdapter: android.bluetooth.BluetoothAdapter?
        get() = getSystemService(android.bluetooth.BluetoothManager::class.java)?.adapter

    /**
     * Only checkVersionUpgrade sets this. It stays false in secondary processes because that check
     * runs only in the main process.
     */
    private var updated = false

    /**
     * Resolved lazily through Koin, so it must not be read before initKoinModules has started
     * Koin. onCreate first touches it after that call.
     */
    private val feedbackCounter: FeedbackCounter by inject()

    private val navigationFeature: MarkAllReadUseCase by inject()

    /**
     * Filled by registerEngines and released one by one in onTerminate.
     */
    private val engines = mutableListOf<ConnEngine>()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this)
    }

    private fun registerEngines() {
        // Adds the engine module on top of the modules started in initKoinModules, so Koin must
        // already be running when this is called.
        loadKoinModules(getEngineModule())

        engines.addAll(listOf(
            getKoin().get<ActivityEngine>(),
            getKoin().get<ContextEngine>(),
            getKoin().get<NavigationEngine>(),
            getKoin().get<TtsEngine>(),
            getKoin().get<IccEngine>(),
            getKoin().get<AnalyticsEngine>(),
            getKoin().get<ContextAwareEngine>()
        ))
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so the companion accessors work for everything that runs later in
        // onCreate.
        instance = this

        configuration = Configuration(resources.configuration)

        JodaTimeAndroid.init(this)

        // If the process name can't be found, onCreate returns here. No setup runs and the crash
        // handler at the end is not installed either.
        val activeProcess = currentProcessName() ?: return
        // Other processes of the same package skip all app setup. Only the process named exactly
        // after the package initializes.
        if (activeProcess == packageName) {
            with(LogFileController) { setupLogging() }

            AppLogger.getLogger().info("$packageName, 4.0.1 (401009)")
            AppLogger.getLogger().info("device=${Build.DEVICE}, hardware=${Build.HARDWARE}, manufacturer=${Build.MANUFACTURER}, model=${Build.MODEL}, version=${Build.VERSION.SDK_INT}, navigatorApp=$isNavigatorApp")

            initKoinModules()

            // Writing the log file waits until navigation reports it is initialized. If
            // createInstance returns null, no write is scheduled.
            NavigationManager.createInstance(this)?.whenNavigationInitialized {
                GlobalScope.launch {
                    with(LogFileController) { applicationContext.writeLogging() }
                }
            }

            // Engines and features are resolved through Koin, so they must come after
            // initKoinModules.
            registerEngines()
            Features.loadFeatures()

            GlobalScope.launch(CoroutineDispatchers.io()) {
                TripExporter.clearShareDirectory()
            }

            registerActivityLifecycleCallbacks(lifecycleCallbacks)
            CacheManager.cleanUpCaches()
            // Reads IAppSettings from Koin and sets the updated flag, so it needs Koin started.
            checkVersionUpgrade()

            feedbackCounter.recordFeedback()

            GlobalScope.launch(CoroutineDispatchers.io()) {
                navigationFeature.execute()
            }

            reportDisplayMetrics()
            reportUiMode()

            LogFiles.deleteLogs(this)

            AppCenterSetup.initialize(this)

            val apiService = applicationContext.getSystemService(Context.TELEPHONY_SERVICE)
            // The cast assumes the telephony service exists. A null service here would throw.
            val telephonyManager = apiService as TelephonyManager
            // From here on, callStateListener receives call-state changes. The first callback
            // reports the current state.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }

        // Wraps whatever default handler exists, so every uncaught exception is logged first and
        // then passed on unchanged.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
    }

    /**
     * Gets the current running process name.
     * [android.os.Process.myPid] returns the pid of the current process.
     * [android.app.ActivityManager.getRunningAppProcesses] returns the list of all the running processes.
     * By iterating over all the running processes, returning the process whose pid is the same as Process.myPid(),
     * we obtain the process name.
     */
    private fun currentProcessName(): String? {
        val myPid = android.os.Process.myPid()
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list gives a null name, which makes onCreate stop early.
        val procInfos = manager.runningAppProcesses ?: return null

        for (procInfo in procInfos) {
            if (procInfo.pid == myPid) {
                return procInfo.processName
            }
        }
        return null
    }

    /**
     * Schedules [LaunchActivity] to be started one second from now and terminates the app.
     */
    fun restartApp() {
        val applicationContext = applicationContext
        val i = Intent(applicationContext, LaunchActivity::class.java)
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 8926, so the
        // alarm carries this fresh intent.
        val mainIntent = PendingIntent.getActivity(applicationContext, 8926, i, PendingIntent.FLAG_CANCEL_CURRENT)
        val mgr = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Wall-clock alarm 1000 ms ahead. terminateApp exits right away, so the relaunch comes
        // from AlarmManager into a new process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mainIntent)
        terminateApp()
    }

    fun getCurrentActivity(): Activity? = currentActivity

    fun setCurrentActivity(activity: Activity?) {
        currentActivity = activity
    }

    /**
     * Returns the live set, so callers see later changes.
     */
    fun getResumedActivityClasses(): Set<String> = resumedActivityClasses

    fun isUpdated(): Boolean = updated

    private fun checkVersionUpgrade() {
        val previousVersionCode = getKoin().get<IAppSettings>().latestAppVersionCode
        // 401009 is the version code of this build
        updated = previousVersionCode == null || previousVersionCode < 401009
        if (updated) {
            AppLogger.getLogger().info("App has been updated from version code $previousVersionCode to 401009")
            updateVehicleDescriptions()
        }
        // Runs after the comparison, so the previous value has already been read by the time this
        // executes.
        AppVersionUtil.saveCurrentVersion()
    }

    /**
     * Renames bikes whose name is still the default pre-SoC bike name to their description.
     */
    private fun updateVehicleDescriptions() {
        // Launched on GlobalScope, so startup doesn't wait for it. The string lookup happens
        // before the database work moves to the IO dispatcher.
        GlobalScope.launch {
            val tbd = getString(StringResources.BIKE_NAME_PRE_SOC)
            val bikeDao = getKoin().get<BikeDao>()

            withContext(CoroutineDispatchers.io()) {
                val vehicles = bikeDao.getAllBikes()

                for (vehicle in vehicles) {
                    // A bike is renamed only while its name is still the placeholder and its
                    // description differs. A bike whose description is also the placeholder is
                    // left alone instead of being rewritten to the same text.
                    if (tbd == vehicle.name && tbd != vehicle.getDescription()) {
                        bikeDao.updateBikeName(vehicle.id, vehicle.getDescription())
                    }
                }
            }
        }
    }

    /**
     * Reports the dark mode setting of the OS to the analytics context.
     */
    private fun reportUiMode() {
        val uiMode = resources.configuration.uiMode
        // The mask isolates the night bits from the rest of uiMode. A value with the NIGHT_YES
        // bits plus the normal type bits counts as dark.
        val darkModeOn = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val uiModeName = if (darkModeOn) "System.Dark" else "System.Light"
        AnalyticsContext.vehicleModel = uiModeName
    }

    /**
     * Reports the text zoom level and display density settings of the OS to analytics.
     */
    private fun reportDisplayMetrics() {
        AnalyticsMessage.trackScreenMetrics(
            resources.configuration.fontScale,
            resources.displayMetrics.densityDpi,
            resources.displayMetrics.xdpi
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Reports again only when density or font scale changed. For example, fontScale going from
        // 1.0 to 1.15 triggers a report, while a rotation that changes neither does not.
        if (newConfig.densityDpi != configuration.densityDpi || newConfig.fontScale != configuration.fontScale) {
            reportDisplayMetrics()
        }

        // Compares the whole uiMode, so a change in its non-night bits also triggers a report.
        if (newConfig.uiMode != configuration.uiMode) {
            reportUiMode()
        }

        // Copied so the next comparison uses values that later changes to newConfig cannot alter.
        configuration = Configuration(newConfig)
    }

    private val callStateListener = object : PhoneStateListener() {

        // Both start idle. So the first IDLE callback after registration sends no call-ended
        // event, and an OFFHOOK with no RINGING before it tracks a start with callIdle true.
        private var lastCallState = TelephonyManager.CALL_STATE_IDLE
        private var callIdle = true

        @Suppress("DEPRECATION")
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)

            when (state) {
                // Trace for IDLE to RINGING to OFFHOOK to IDLE: ringing sets callIdle false and
                // tracks ringing, offhook tracks a start with false, and the final idle tracks an
                // end with false because the last state was offhook, then resets callIdle to true.
                TelephonyManager.CALL_STATE_IDLE -> {
                    if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
                        AnalyticsMessage.trackPhoneCallEnded(callIdle)
                    }
                    callIdle = true
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    callIdle = false
                    AnalyticsMessage.trackPhoneCallRinging(false)
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    AnalyticsMessage.trackPhoneCallStarted(callIdle)
                }
            }
            lastCallState = state

            // True while the phone is ringing or off hook, and false once the call is idle.
            AppInfo.setAudioFocusGranted(state != TelephonyManager.CALL_STATE_IDLE)

            // Unknown integer states are logged with their raw value instead of being ignored.
            val stateName = when (state) {
                TelephonyManager.CALL_STATE_IDLE -> TelephonyManager.EXTRA_STATE_IDLE
                TelephonyManager.CALL_STATE_RINGING -> TelephonyManager.EXTRA_STATE_RINGING
                TelephonyManager.CALL_STATE_OFFHOOK -> TelephonyManager.EXTRA_STATE_OFFHOOK
                else -> "UNKNOWN STATE: $state"
            }

            AppLogger.getLogger().fine("Call state changed to $stateName")
        }
    }

    override fun onLowMemory() {
        AppLogger.getLogger().severe("Low memory detected")
        val picasso = Picasso.get()
        com.squareup.picasso.r.a(picasso)
        super.onLowMemory()
    }

    override fun onTerminate() {
        // Every registered engine is released before the Bluetooth manager.
        engines.forEach { it.release() }
        BluetoothConnectionManager.release()
        super.onTerminate()
    }

    /**
     * Reads resumedActivityClasses when it runs, not when it is posted, so only the set at run
     * time decides the result.
     */
    private val foregroundUpdater = Runnable { updateForegroundState(this@WelviTixApplication) }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            resumedActivityClasses.remove(activity::class.java.name)

            handler.removeCallbacks(foregroundUpdater)
            // The update waits backgroundDelay (2000 ms) after a pause. If activity A pauses at 0
            // ms and B resumes at 300 ms, the resume cancels the pending run and posts an
            // immediate one with B in the set, so switching screens never reports background.
            handler.postDelayed(foregroundUpdater, backgroundDelay)
        }

        override fun onActivityResumed(activity: Activity) {
            resumedActivityClasses.add(activity::class.java.name)

            handler.removeCallbacks(foregroundUpdater)
            // The resume path cancels any pending delayed run and posts an immediate one, so the
            // foreground flag updates at once.
            handler.post(foregroundUpdater)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    }

    private inner class CrashHandler(private val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            // Builds the log text with a string resource at crash time, followed by the
            // throwable's toString.
            val message = "${getString(StringResources.UNCAUGHT_EXCEPTION)} $throwable"
            AppLogger.getLogger().log(Level.SEVERE, message, throwable)

            // With no earlier handler, the exception is only logged here.
            previousHandler?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Open so a subclass can start Koin with a different module set. The two static holders below
     * need Koin started first.
     */
    protected open fun initKoinModules() {
        startKoin(this, listOf(
            getAndroidModule(),
            getApplicationModule(),
            getFeatureModule(),
            getSettingsModule(),
            getDatabaseModule(),
            getNetworkModule(),
            backendModule,
            getRepositoryModule(),
            getUseCaseModule(),
            getViewModelModule(),
            getXmlModule(),
            getUtilsModule()
        ))

        // Gives static settings holders the Koin-managed instances, so code outside Koin can reach
        // the same settings objects.
        AppSettings.setStore(getKoin().get<IAppSettings>())
        UnitSettings2.setSettings(getKoin().get<UnitSettings>())
    }

    fun terminateApp() {
        AppLogger.getLogger().info("Terminating the app due to internal request.")
        // Called directly so engines and Bluetooth are released before System.exit(0) ends the
        // process.
        onTerminate()
        System.exit(0)
    }

    /**
     * The ConHub foreground service was stopped from its notification after the rider removed the
     * app's task: with no screen and no device held, the app ends.
     */
    fun onForegroundServiceStopped() = terminateApp()

    companion object {

        @get:JvmName("instanceValue")
        lateinit var instance: WelviTixApplication
            // Only onCreate assigns it, through the private setter.
            private set

        // Reading this, appContext or the getters below before onCreate throws, because the
        // lateinit property is not yet set.
        val application: WelviTixApplication get() = instance

        val appContext: Context get() = instance.applicationContext

        @JvmStatic
        fun requireInstance(): WelviTixApplication = instance

        /**
         * Delay in milliseconds before the foreground state is updated after an activity has been paused.
         */
        val backgroundDelay: Long = 2000L

        private var launchIntent: Intent? = null

        fun getLaunchIntent(): Intent? = launchIntent

        fun setLaunchIntent(intent: Intent?) {
            launchIntent = intent
        }

        private fun updateForegroundState(app: WelviTixApplication) {
            // An empty set means no activity is resumed, so the app reports background.
            val stillForeground = app.resumedActivityClasses.isNotEmpty()

            AppInfo.setForeground(stillForeground)
        }

        // The JvmName on instance's getter avoids a JVM signature clash with this explicit
        // getInstance.
        @JvmStatic
        fun getInstance(): WelviTixApplication = instance
    }

}
