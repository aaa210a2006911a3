package com.torvatec.connride

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.squareup.picasso.PicassoProvider
import com.torvatec.connride.engine.icc.BikeLookup
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.FeatureStore
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.utils.AtomicCounter
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.persistence.LogFileController
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.service.batteryguard.BatteryGuardUseCase
import com.torvatec.connride.service.nextservice.NextServiceUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.StandAloneContext
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The one reset of the application's process-wide state, for the @After of every test that starts
 * the app (or its container). The next test's application then starts from nothing:
 * - the app's crash handler and Mixpanel's, under it, are taken off the JVM again (Mixpanel's ends the
 *   process, exit code 10, on an uncaught exception, so a previous case's background thread would end the JVM);
 * - the app's database is closed, once the battery guard's writes, the start's log write, the transactions and Room's
 *   queries (and what they hand on) are done, and the container stopped;
 * - Features forgets the features it loaded (else the next start's engines ask Koin for their
 *   services before that start has loaded them);
 * - the cloud sync service's static state (its lifecycle state and pending work) goes back to a stopped service;
 * - the navigation singletons, the bike lookup's database controller, the trial settings, the map engine flag and the WorkManager are forgotten, and the file
 *   provider's roots (they name the test's data directory), and the app's preferences (AppPreferences keeps the
 *   first start's SharedPreferences, so a case's settings would reach the next case: the next start's init loads them anew).
 */
fun resetApp() {
    var handler = Thread.getDefaultUncaughtExceptionHandler()
    val previousFields = mapOf("CrashHandler" to "previousHandler", "ExceptionHandler" to "mDefaultExceptionHandler")
    while (handler != null && handler.javaClass.simpleName in previousFields) {
        handler = handler.javaClass.getDeclaredField(previousFields.getValue(handler.javaClass.simpleName)).apply { isAccessible = true }.get(handler) as Thread.UncaughtExceptionHandler?
    }
    Thread.setDefaultUncaughtExceptionHandler(handler)
    val koin = runCatching { StandAloneContext.koinContext }.getOrNull()
    val defined = koin?.instanceRegistry?.definitions?.map { it.primaryType }.orEmpty()
    // The next-service reminder follows the bikes and its reminders for as long as its scope runs: it ends before the
    // database closes.
    if (NextServiceUseCase::class in defined) {
        val nextService = KoinJavaComponent.get(NextServiceUseCase::class.java)
        nextService.cancel()
        waitFor("the next-service reminder's end") { nextService.coroutineContext[Job]!!.isCompleted }
    }
    // The battery guard writes on its own threads as the bikes change: its writes end before the database closes.
    val guard = if (BatteryGuardUseCase::class in defined) KoinJavaComponent.get(BatteryGuardUseCase::class.java).coroutineContext[Job]!! else null
    if (guard != null) waitFor("the battery guard's writes") { guard.children.none() }
    if (WelviTixDatabaseController::class in defined) {
        // The start's log write (LogFileController.writeLogging, launched once the navigation is initialized) and the
        // controller's transactions go between the main looper and the coroutine threads: they end before the database
        // closes and the container stops (else "no current transaction", "Koin is not started" on their threads).
        // So do the battery guard's writes: a bike's last connect or disconnect (IccEngine.touchLastConnected) reaches
        // it through Room's bikes query (the arch disk threads, then the main looper) while this loop runs the looper,
        // and its write then ran after the close ("connection pool has been closed").
        var quiet = 0
        waitFor("the battery guard's writes, the log write and the transactions") {
            val busy = guard?.children?.any() == true || archDiskThreads().let { it.activeCount > 0 || it.queue.isNotEmpty() } ||
                runningIn(LogFileController::class.java, WelviTixDatabaseController::class.java)
            quiet = if (busy) 0 else quiet + 1
            quiet == 3
        }
        // Room's live-data queries run on its query executor, the arch disk threads: once each thread holds one of these
        // tasks, the queries queued before them are done; the database closes before the threads are let go.
        val database = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        val threads = archDiskThreads().maximumPoolSize
        val held = CountDownLatch(threads)
        val closed = CountDownLatch(1)
        repeat(threads) { database.queryExecutor.execute { held.countDown(); closed.await(5, TimeUnit.SECONDS) } }
        held.await(5, TimeUnit.SECONDS)
        database.close()
        closed.countDown()
    }
    // Features reads its store from the container when it is first touched: only the app's container has one.
    if (FeatureStore::class in defined) {
        (Features::class.java.getDeclaredField("loadedFeatures").apply { isAccessible = true }.get(Features) as MutableMap<*, *>).clear()
    }
    StandAloneContext.stopKoin()
    // The cloud sync service keeps its state in static fields (its lifecycle state, the pending uploads, downloads and
    // query): what a case leaves there would start, or refuse to start, the next case's sync.
    val sync = Class.forName("com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService")
    fun syncField(name: String) = sync.getDeclaredField(name).apply { isAccessible = true }
    syncField("lifecycleState").set(null, Lifecycle.State.DESTROYED)
    (syncField("uploadCounter").get(null) as AtomicCounter).subtractClamped(Int.MAX_VALUE)
    (syncField("downloadMessages").get(null) as MutableCollection<*>).clear()
    (syncField("queryRunning").get(null) as AtomicBoolean).set(false)
    for (singleton in listOf(NavigationManager::class.java, NavigationEngine::class.java)) {
        singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
    // BikeLookup resolves the database controller and the vehicle info on its first lookup and keeps them, and TrialSettings
    // its instance (with the case's preferences, so a trial started in one case would run on in the next): these lazies
    // start over as new ones, so the next case resolves them from its own container (not this case's closed database).
    for ((owner, field, type) in listOf(Triple(BikeLookup::class.java, "databaseControllerLazy", WelviTixDatabaseController::class.java),
            Triple(BikeLookup::class.java, "vehicleInfoFeatureLazy", VehicleImageDao::class.java), Triple(TrialSettings::class.java, "instanceLazy", TrialSettings::class.java))) {
        val (kept, fresh) = owner.getDeclaredField(field).apply { isAccessible = true }.get(null) to KoinJavaComponent.inject(type)
        for (name in listOf("initializer", "_value")) kept.javaClass.getDeclaredField(name).apply { isAccessible = true }.let { it.set(kept, it.get(fresh)) }
    }
    NavigationInitializer.isInitialized = false
    NavigationInitializer.isInitializing = false
    AppInfo.setMapEngineInitialized(false)
    WorkManagerImpl.setDelegate(null)
    AppPreferences::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(AppPreferences.getInstance(), null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Whether a thread other than this one runs code of [classes] (their nested classes and lambdas too). */
private fun runningIn(vararg classes: Class<*>) = Thread.getAllStackTraces().any { (thread, trace) ->
    thread != Thread.currentThread() && trace.any { frame -> classes.any { frame.className.startsWith(it.name) } }
}

/** The pool behind Room's default query executor (ArchTaskExecutor's disk IO), whose size the library does not publish. */
private fun archDiskThreads(): ThreadPoolExecutor {
    val executor = ArchTaskExecutor::class.java.getDeclaredField("mDefaultTaskExecutor").apply { isAccessible = true }.get(ArchTaskExecutor.getInstance())
    return DefaultTaskExecutor::class.java.getDeclaredField("mDiskIO").apply { isAccessible = true }.get(executor) as ThreadPoolExecutor
}

/**
 * The set-up of the tests that start the app, before its screens or workers run: what the platform
 * starts from the merged manifest and Robolectric's unmerged manifest does not (WorkManager's
 * initializer, where StartApplication has not run it; Picasso's content provider, from which Picasso takes its
 * context). StartApplication points the vehicle-info service at the replacement server.
 */
fun setUpStart() {
    val app = RuntimeEnvironment.getApplication()
    if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.torvatec.connride.com.squareup.picasso")
}

/**
 * The phone's network, up and validated as WorkManager's network constraint needs (Robolectric's default network is
 * not validated), or down.
 */
fun setNetworkValidated(up: Boolean = true) {
    val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        if (up) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    })
}

/**
 * Runs the main looper until the condition holds; fails with what was awaited after the timeout, long enough for a slow,
 * shared machine (a wait ends as soon as the condition holds).
 */
fun waitFor(what: String, timeoutMillis: Long = 120_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/**
 * Connects the bike of [vin] through the app's debug bike link (IccEngine.startDebugBike). A new bike's
 * type comes from the vehicle-info service, so the replacement server (server.BackendServer(8089)) runs.
 * The lookup waits on the main looper, so it runs on its own thread while the test runs the looper.
 */
fun connectDebugBike(vin: String): Bike {
    var lookedUp: Result<Bike>? = null
    thread { lookedUp = runCatching { runBlocking { BikeLookup.getOrCreateBikeLookupResult(vin).bike } } }
    waitFor("bike looked up") { lookedUp != null }
    val bike = lookedUp!!.getOrThrow()
    IccEngine.getInstance().startDebugBike(bike.id)
    waitFor("bike connected") { RidingInfo.isConnected && RidingInfo.currentBike?.id == bike.id }
    return bike
}
