/*
 * Builds and tears down a MySpin ICE session on an ICE object adapter and a remote session
 * factory. initSession gets a Handler on the caller's looper or on a new HandlerThread. It then
 * creates a connection use case on a coroutine dispatcher over that handler, registers an app
 * servant, starts a remote session and stores a vehicle proxy in the use case. Each remote step
 * runs through runGuarded, which turns any Throwable into a SessionException carrying the
 * connection state to record. On success the connection state and connectedState LiveData are set,
 * while resetConnection clears them on failure or destroy.
 */
package com.torvatec.connride.mona.myspin

import WelviTix.MmcFocusRequest
import WelviTix.MySpinICE_AppPrxHelper
import WelviTix.MySpinICE_VehiclePrxHelper
import WelviTix.PhoneType
import WelviTix.SessionFactoryPrx
import Ice.ObjectAdapter
import Ice.OperationNotExistException
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.connectivity.AppService
import com.torvatec.connride.connectivity.ServiceListener
import com.torvatec.connride.connectivity.ServiceListenerHolder
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.mona.MonaConnectable
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.wifi.MonaWifiService
import com.torvatec.connride.ui.LaunchActivity
import java.util.logging.Level
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Implements the MySpin ICE session.
 */
internal class MySpinICEService(
        private val monaWifiService: MonaWifiService
) : AppService, KoinComponent, MonaConnectable {
    /**
     * lateinit: calling createHandlerDispatcher before initSession has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var handler: Handler
    /**
     * Non-null only when initSession created its own thread; only that thread is quit in destroy.
     */
    private var looperThread: HandlerThread? = null
    /**
     * Null until initSession runs; setMmcFocus and resetConnection check for null instead of
     * failing.
     */
    private var mMySpinICEConnectionUseCase: MySpinICEConnectionUseCase? = null
    private val connectivityHelper = ServiceListenerHolder(this)
    private val connectedState: MutableLiveData<Boolean> = LiveDataFactory.newMutableLiveDataWithValue(false)
    /**
     * Starts at NONE, becomes CONNECTED on success, or the failing step's state via
     * resetConnection.
     */
    private var connectionState: AppService.ConnectionState = AppService.ConnectionState.CONNECTION_STATE_NONE

    /**
     * Each call makes a new dispatcher over the same handler, so the use case and the app servant
     * get separate dispatchers that run on one looper thread.
     */
    private fun createHandlerDispatcher(): HandlerDispatcher {
        return handler.asCoroutineDispatcher("MySpinICEService")
    }

    /**
     * Starts the app if
     * (a) app auto start is enabled in the developer options and
     * (b) no activity is currently shown and
     * (c) the launch target is the main activity.
     */
    private fun autoStartApp() {
        val application: WelviTixApplication = get()
        val developerRepository: DeveloperRepository = get()
        if (developerRepository.isAutostartEnabled &&
            application.currentActivity == null &&
            LaunchActivity.resolveLaunchableActivity() == LaunchActivity.Companion.LaunchableActivity.MAIN
        ) {
            ServiceLogger.logger.fine("ICE Service connected, auto-start app")
            AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.AUTO
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            application.applicationContext.startActivity(Intent(application.applicationContext, LaunchActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    /**
     * postValue delivers false to observers asynchronously on the main thread; the use case is
     * reset but kept, so setMmcFocus still reaches it afterwards.
     */
    private fun resetConnection(connectionState: AppService.ConnectionState) {
        ServiceLogger.logger.info("Resetting MySpin service ($connectionState)")
        isConnected().postValue(false)
        this.connectionState = connectionState
        mMySpinICEConnectionUseCase?.reset()
    }

    fun setMmcFocus(phone: Boolean) {
        val connectionUseCase = this.mMySpinICEConnectionUseCase
        if (connectionUseCase != null) {
            // true maps to AppHasFocus and false to ClusterHasFocus.
            connectionUseCase.requestMmcFocus(if (phone) MmcFocusRequest.AppHasFocus else MmcFocusRequest.ClusterHasFocus)
        } else {
            ServiceLogger.logger.info("setMmcFocus(phone = $phone): cannot request MMC focus because no session has been created yet")
        }
    }

    /**
     * Returns false if creating the session failed. A missing MySpin ICE service on the
     * remote side is not treated as a failure.
     */
    override fun initSession(adapter: ObjectAdapter, listener: ServiceListener, sessionVehiclePrx: SessionFactoryPrx): Boolean {
        // A Handler needs a Looper, so a looper thread is started only when the calling thread
        // has none.
        val newLooper = Looper.myLooper() == null
        if (newLooper) {
            // The thread is started here so that its looper exists when the Handler is built
            // below.
            looperThread = HandlerThread("MySpinICEService").apply { start() }
        }
        try {
            // On the other branch Looper.myLooper() is non-null, because newLooper was false; a
            // failure here returns before any listener or use case is set.
            handler = Handler(if (newLooper) looperThread!!.looper else Looper.myLooper()!!)
        } catch (e: Exception) {
            ServiceLogger.logger.log(Level.WARNING, "Fail to create MySpin Session:", e)
            return false
        }

        connectivityHelper.setListener(listener)
        val dispatcher = createHandlerDispatcher()
        // The use case must exist before the app servant is built, since the servant receives it.
        mMySpinICEConnectionUseCase = MySpinICEConnectionUseCase(dispatcher, monaWifiService)
        try {
            // Adds the servant under a random UUID and checked-casts the result; any failure
            // records CONNECTION_FAILED_DURING_INIT.
            val appProxy = runGuarded(AppService.ConnectionState.CONNECTION_FAILED_DURING_INIT) {
                val disp = AsyncMySpinICEAppDisp(createHandlerDispatcher(), mMySpinICEConnectionUseCase!!)
                MySpinICE_AppPrxHelper.checkedCast(adapter.addWithUUID(disp))
            }
            val iceVehiclePrx = runGuarded(AppService.ConnectionState.CONNECTION_FAILED_DURING_SESSION_CREATE) {
                // Hands the app proxy to the remote session factory; a failure records
                // CONNECTION_FAILED_DURING_SESSION_CREATE.
                sessionVehiclePrx.startSession(
                    appProxy, PhoneType.ANDROID, PhoneType.ANDROID
                )
            }

            mMySpinICEConnectionUseCase!!.iceConnection =
                runGuarded(AppService.ConnectionState.CONNECTION_FAILED_DURING_PROXY_CREATE) {
                    // Builds a proxy from the returned vehicle proxy's identity on the session
                    // factory's own connection, then checked-casts it and wraps it in
                    // LoggingVehiclePrx.
                    LoggingVehiclePrx(
                        MySpinICE_VehiclePrxHelper.checkedCast(
                            sessionVehiclePrx.ice_getConnection().createProxy(iceVehiclePrx.ice_getIdentity())
                        )
                    )
                }

            ServiceLogger.logger.info("MySpin service created.")
            // Reached only after all three guarded steps succeed.
            connectionState = AppService.ConnectionState.CONNECTION_STATE_CONNECTED
            isConnected().postValue(true)

            // Not guarded: only SessionException is caught, so an exception here propagates out of
            // initSession after the state is already CONNECTED.
            autoStartApp()
        } catch (e: SessionException) {
            // The remote side does not offer the MySpin ICE operations; this is not a failure.
            if (e.cause is OperationNotExistException) {
                ServiceLogger.logger.info("MySpin ice service not available.")
                resetConnection(AppService.ConnectionState.CONNECTION_STATE_NONE)
                return true
            } else {
                ServiceLogger.logger.log(Level.WARNING, "Fail to register MySpin ice service:", e)
                // Records the failing step's state; for example, a failure inside startSession
                // leaves CONNECTION_FAILED_DURING_SESSION_CREATE and returns false.
                resetConnection(e.errorState)
                return false
            }
        }
        return true
    }

    override fun getConnectionState(): AppService.ConnectionState = connectionState

    /**
     * Resets before stopping the thread; quitSafely still runs messages that are already due, and
     * a handler on the caller's own looper is left running.
     */
    override fun destroy() {
        resetConnection(AppService.ConnectionState.CONNECTION_STATE_NONE)
        looperThread?.quitSafely()
        looperThread = null
        ServiceLogger.logger.info("MySpin service destroyed")
    }

    override fun isConnected(): MutableLiveData<Boolean> = connectedState

    /**
     * Carries the connection state to record alongside the original failure as cause.
     */
    private class SessionException(val errorState: AppService.ConnectionState, cause: Throwable) : Exception(cause)

    /**
     * Catches Throwable, including Errors, and keeps it as cause so initSession can test for
     * OperationNotExistException.
     */
    private fun <T> runGuarded(errorState: AppService.ConnectionState, block: () -> T): T {
        try {
            return block()
        } catch (exception: Throwable) {
            throw SessionException(errorState, exception)
        }
    }

    /**
     * Marker type for the two credential forms below, which compare by value as data classes.
     */
    interface WifiCredentials
    data class WifiApCredentials(val ssid: String, val passphrase: String) : WifiCredentials
    data class WifiP2pCredentials(val deviceName: String, val pin: String) : WifiCredentials
}
