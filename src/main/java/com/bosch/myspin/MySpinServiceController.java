package com.bosch.myspin;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.myspin.launcherlib.internal.MySpinControllerImpl;
import com.bosch.myspin.serverimpl.IMySpinService;
import com.bosch.myspin.serverimpl.connection.detector.ConnectionDetectorService;
import com.bosch.myspin.serverimpl.connection.detector.WifiAccessoryFilter;
import com.bosch.myspin.serverimpl.service.MySpinService;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.List;

/**
 * This class facilitate the life-cycle management of the mySPIN Service.
 */
public class MySpinServiceController {

    /**
     * The UDP port to be used for broadcasting connection detection requests.
     */
    private int udpBroadcastPort = 8158;

    /** The log component for messages related to this class. For more information see {@link Logger}. */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.ConnLifecycle;

    /** Flag whether the HFP detection is enabled or not. */
    private static boolean hfpDetectionEnabled = false;

    /** Variable used to check the mySPIN Service binding status. */
    private boolean bound;

    /** Flag whether the connection detection was enabled by calling {@link MySpinServiceController#enableDetection(Application)}. */
    private boolean detectionEnabled;

    /** Flag whether the {@link MySpinServiceController#onResume(Application, Intent)} has been called without {@link MySpinServiceController#onPause(Application)}. */
    private boolean resumed;

    /** Saved intent to be used in the next {@link MySpinServiceController#onResume(Application, Intent)}. */
    private Intent savedIntent;

    /**
     * Flag specifying if receivers for connection state are registered
     */
    private boolean receiversRegistered;

    /** Flag to enable or disable the support for broadcast messages from device detector */
    private boolean broadcastListenerEnabled;

    /** A configuration object used to validate the accessory id against it */
    private WifiAccessoryFilter whitelistedAccessories;

    /** The mySPIN Service instance. */
    private IMySpinService mySpinService;

    /** The {@link ActivityLifecycleHook} for callbacks. */
    private ActivityLifecycleHook callbackListener;

    /** The mySPIN Service Notification. This parameter is mandatory. */
    private Notification serviceNotification;

    /**
     * Utility class to persist the singleton instance. In this way the instance is only created on first use and not on
     * class init.
     */
    private static class InstanceHolder {
        /**
         * InstanceHolder is initialised only when getInstance() first reads INSTANCE, and the JVM
         * runs that class initialisation once, so concurrent first calls still share one
         * controller.
         */
        private static final MySpinServiceController INSTANCE = new MySpinServiceController();
    }

    /**
     * Utility class used to query the mySPIN Service connection status.
     */
    MySpinStateQuery connectionState = new MySpinStateQuery();

    /**
     * The class constructor.
     */
    private MySpinServiceController() {
        /*
         * Don't allow creation from external classes using 'new' operator.
         */
    }

    /**
     * Set whether MySpin HFP detection is enabled or not.
     *
     * This flag will affect the MySpin service start behaviour. <br>
     *
     * @param enabled TRUE if detection of HFP based connections is enabled, FALSE otherwise.
     */
    public static void setHfpDetectionEnabled(boolean enabled) {
        // This is a static flag shared by all callers. It is read only when startMySpinService
        // builds its start intent, so a change affects only later service starts.
        hfpDetectionEnabled = enabled;
    }

    /**
     * Lazy initialization of the singleton instance.
     *
     * @return the singleton instance of the ServiceController.
     */
    public static MySpinServiceController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Call this method in your foreground activity's onResume method, before calling any other method from this class.
     * It starts the detection of mySPIN connections and restores previous connections.
     *
     * @param application the application instance
     * @param launcherIntent the current Intent used to start the activity
     */
    public void onResume(Application application, Intent launcherIntent) {
        // The application context is used for every registration and service call, so nothing here
        // holds on to an Activity.
        Context context = application.getApplicationContext();
        // enableDetection and onNewIntent read this flag to decide whether to act at once or wait
        // for the next resume.
        resumed = true;
        // An intent that onNewIntent saved while paused replaces the one passed in. It is then
        // cleared, so it is applied once only.
        if (savedIntent != null) {
            launcherIntent = savedIntent;
        }
        savedIntent = null;
        // The state is queried once and the same value drives every branch below.
        int mySpinState = connectionState.queryMySpinState(context, context.getPackageName());
        // launcherIntent must be non-null here because its action and data are read for the log.
        Logger.logDebug(logComponent, "MySpinServiceController/onResume"
                        + "(state: " + CloudClient.describeState(mySpinState)
                        + ", intent: " + launcherIntent.getAction() + " " + launcherIntent.getDataString()
                        + ", WLAN Detection Enabled: " + detectionEnabled + ")");

        // Both receivers are registered on resume unless still registered. onPause unregisters them only when the
        // state is 0, so they stay active across a pause while the state is anything else.
        if (!receiversRegistered) {
            registerLocalReceiver(context, deviceDetectedReceiver, new IntentFilter("com.bosch.myspin.action.ON_DEVICE_DETECTED"));
            registerLocalReceiver(context, disconnectReceiver, new IntentFilter(
                    "com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED"));
            receiversRegistered = true;
        }

        // An accessory-attached intent is handled whether or not detection is enabled. It is
        // checked before the detection branch.
        if (UsbAccessoryValidator.isAttachedIntent(launcherIntent)) {

            // States 3 and 5 only log. No detector stop or bind happens in these states.
            if (mySpinState == 3
                    || mySpinState == 5) {
                Logger.logError(logComponent, "MySpinServiceController/onResume, there is"
                      + " a mySPIN connection is on progress.");
            } else {
                Logger.logInfo(logComponent, "MySpinServiceController/onAccessoryDetected()");
                // Detectors are stopped before binding so Wi-Fi detection does not run alongside
                // the bound service.
                stopDetectors(context);
                doBindService(context);
            }
        } else if (detectionEnabled) {
            // State 0 starts the detectors, states 3 and 5 only log, and any other state binds.
            // With detection disabled and no accessory intent, nothing starts.
            if (mySpinState == 0) {
                // no mySPIN connection is in progress
                startDetectors(context);
            } else if (mySpinState == 3
                    || mySpinState == 5) {
                // a mySPIN connection is in progress
                Logger.logDebug(logComponent, "MySpinServiceController/onResume, there is a mySPIN connection is on progress.");
            } else {
                // bind to the mySPIN service
                stopDetectors(context);
                doBindService(context);
            }
        }
    }

    /**
     * Register a receiver that only accepts broadcasts sent from within this application.
     */
    private static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33. Older platforms lack the flag and take the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Initialize MySpinServiceController with the start notification.
     *
     * @param listener listener for service lifecycle callbacks
     * @param notification Notification for starting MySpinService
     */
    public void init(ActivityLifecycleHook listener, Notification notification) {
        Logger.logDebug(logComponent, "MySpinServiceController/init()");
        callbackListener = listener;
        // Every init clears detection, so enableDetection must be called again after
        // re-initialising.
        detectionEnabled = false;
        serviceNotification = notification;
    }


    /**
     * Set the flag to enable or disable the support for broadcast messages from device detector
     *
     * If this method is not called a default value will be used: FALSE.<br>
     *
     * @param isWlanBroadcastListenerEnabled TRUE if the support enabled
     */
    public void setBroadcastListenerEnabled(boolean isWlanBroadcastListenerEnabled) {
        this.broadcastListenerEnabled = isWlanBroadcastListenerEnabled;
    }

    /**
     * Configure the connection detection parameters.
     *
     * @see MySpinServiceController#setBroadcastListenerEnabled(boolean)
     *
     * @param isBroadcastSupportEnabled true if the support for broadcast messages should be enabled false otherwise.
     * @param udpBroadcastPort the destination port for the broadcast datagram packet.
     * @param whitelistedAccessories a configuration object used to validate the accessory id against it.
     */
    public void configureDetection(boolean isBroadcastSupportEnabled, int udpBroadcastPort, WifiAccessoryFilter whitelistedAccessories) {
        // The broadcast flag is always replaced. Port and filter are replaced only when broadcast
        // support is enabled, so disabling keeps the earlier values.
        this.broadcastListenerEnabled = isBroadcastSupportEnabled;
        if (isBroadcastSupportEnabled) {
            this.udpBroadcastPort = udpBroadcastPort;
            this.whitelistedAccessories = whitelistedAccessories;
        }
    }

    /**
     * First enable the connection detection for a specific application.
     * In case of {@link MySpinServiceController#onResume(Application, Intent) onResume} was previously called and
     * no mySPIN connection available in this time, the device detection for mySPIN service will start immediately.
     *
     * @param application the object of the application context.
     * @see #onResume(Application, Intent)
     * @throws IllegalStateException if {@link MySpinServiceController#init(ActivityLifecycleHook, Notification)} was not called before.
     */
    public void enableDetection(Application application) {
        // A null callbackListener is the only sign that init was skipped, so passing null to init
        // also makes this throw.
        if (callbackListener == null) {
            throw new IllegalStateException("Can't start the detection before initializing ServiceController"
                    + ", init(callbackListener) must be called before.");
        }
        Logger.logDebug(logComponent, "MySpinServiceController/enableDetection()");
        detectionEnabled = true;
        Context context = application.getApplicationContext();
        // Detectors start here only while resumed with state 0. Otherwise the next onResume
        // decides.
        if (detectionEnabled && resumed
                && connectionState.queryMySpinState(context, context.getPackageName())
                        == 0) {
            startDetectors(application.getApplicationContext());
        }
    }

    /**
     * Disable the device detection for mySPIN service.
     */
    public void disableDetection(Application application) {
        // Returning early avoids stopping the detector service when detection was never enabled.
        if (!detectionEnabled) {
            Logger.logDebug(logComponent, "MySpinServiceController/disableDetection, is not enabled yet");
            return;
        }

        Logger.logDebug(logComponent, "MySpinServiceController/disableDetection()");
        detectionEnabled = false;
        stopDetectors(application.getApplicationContext());
    }

    /**
     * Set the Activity Intent.
     * Used in case of Activity had a flag android:launchMode='singleTask' or 'singleInstance'.
     * Call this method each time a new intent comes to the application.
     * @param application the object of the application context.
     * @param intent new intent
     */
    public void onNewIntent(Application application, Intent intent) {
        Logger.logDebug(logComponent, "MySpinServiceController/onNewIntent(" + intent.getAction() + ")");
        // While resumed, a full pause/resume cycle applies the new intent immediately. While
        // paused, only the latest intent is kept for the next onResume.
        if (resumed) {
            Logger.logDebug(logComponent, "MySpinServiceController/onNewIntent restart");
            onPause(application);
            onResume(application, intent);
        } else {
            savedIntent = intent;
            Logger.logDebug(logComponent, "MySpinServiceController/onNewIntent intent is saved");
        }
    }

    /**
     * Must be called in your onPause method of your activity. <br>
     * Stops the detectors and unregisters the receivers when no mySPIN connection is active.
     *
     * @param application the object of the application context.
     */
    public void onPause(Application application) {
        Logger.logDebug(logComponent, "MySpinServiceController/onPause()");
        // Detectors are always stopped on pause, whatever the connection state.
        resumed = false;
        Context context = application.getApplicationContext();
        stopDetectors(context);
        // Receivers stay registered while the state is non-zero, so detection and disconnect
        // broadcasts still arrive while paused with a connection.
        if (receiversRegistered
            && connectionState.queryMySpinState(context, context.getPackageName()) == 0) {
            context.unregisterReceiver(deviceDetectedReceiver);
            context.unregisterReceiver(disconnectReceiver);
            receiversRegistered = false;
        }
    }

    /**
     * Utility method used to check if another application is currently connected to the MySpin Service.
     *
     * @param context the context used for running this method.
     * @return true if another application is connected to the MySpin Service.
     */
    public boolean isAnotherLauncherConnected(Context context) {
        String packageName = findConnectedLauncher(context);
        // Both the sentinel and this app's own package compare case-insensitively, so only a
        // different package counts.
        return !packageName.equalsIgnoreCase("NO_CONNECTED_LAUNCHER_FOUND") && !packageName.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Set the connected state and notify the callback listener.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // The listener given to init must be a MySpinControllerImpl, because the cast throws
        // ClassCastException otherwise. bound is set only once a non-null interface is obtained.
        public void onServiceConnected(ComponentName className, IBinder binder) {

            mySpinService = IMySpinService.Stub.asInterface(binder);
            if (mySpinService != null) {
                Logger.logDebug(logComponent, "onServiceConnected/mySPIN Service Connection Established");
                bound = true;
                if (callbackListener != null) {
                    ((MySpinControllerImpl) callbackListener).onServiceBound(mySpinService);
                }
            } else {
                Logger.logError(logComponent, "onServiceConnected/binder is null");
            }
        }

        // Android calls this when the connection is lost, not after unbindService. The listener is
        // told the unbind was not user-requested.
        public void onServiceDisconnected(ComponentName className) {

            Logger.logDebug(logComponent, "onServiceDisconnected/mySPIN Service is unbound!");
            bound = false;
            mySpinService = null;
            if (callbackListener != null) {
                ((MySpinControllerImpl) callbackListener).onServiceUnbound(false);
            }
        }
    };

    /**
     * The service is started in the foreground before binding so it runs independently of the
     * binding. init must have supplied a notification, or startMySpinService throws.
     */
    void onNetworkDetected(Context appContext) {
        Logger.logInfo(logComponent, "MySpinServiceController/onNetworkDetected()");
        stopDetectors(appContext);
        startMySpinService(appContext, "com.bosch.myspin.EXTRA_DETECTED_NETWORK", null, serviceNotification);
        doBindService(appContext);
    }

    /**
     * Register the Wi-Fi detection
     *
     * @see #onResume(Application, Intent)
     */
    void startDetectors(Context context) {
        Logger.logDebug(logComponent, "MySpinServiceController/startDetectors()");
        Intent detectorIntent = new Intent(context, ConnectionDetectorService.class);
        detectorIntent.setAction("com.bosch.myspin.action.START_DETECTOR");

        // The detector service gets its configuration as extras at start time, so
        // configureDetection changes apply only at the next startDetectors.
        detectorIntent.putExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", udpBroadcastPort);
        detectorIntent.putExtra("com.bosch.myspin.extra.WHITELISTED_ACCESSORIES", whitelistedAccessories);
        detectorIntent.putExtra("com.bosch.myspin.extra.EXTRA_BROADCAST_LISTENER_ENABLED", broadcastListenerEnabled);

        context.startService(detectorIntent);
    }

    /**
     * Unregister the Wi-Fi detection.
     */
    void stopDetectors(Context context) {
        Logger.logDebug(logComponent, "MySpinServiceController/stopDetectors()");
        Intent detectorIntent = new Intent(context, ConnectionDetectorService.class);
        // stopService on a service that is not running has no effect, so callers stop detectors
        // without checking first.
        context.stopService(detectorIntent);
    }

    /**
     * Bind the mySPIN Service.
     */
    void doBindService(Context context) {
        // When already bound, the listener is notified again instead of binding a second time.
        if (bound && mySpinService != null) {
            if (callbackListener != null) {
                ((MySpinControllerImpl) callbackListener).onServiceBound(mySpinService);
                Logger.logDebug(logComponent, "MySpinServiceController/doBindService, already bound!");
            }
            return;
        }
        Logger.logDebug(logComponent, "MySpinServiceController/doBindService()");
        Intent i = new Intent(context, MySpinService.class);
        i.setAction("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE");
        // The package restriction keeps the bind inside this application.
        i.setPackage(context.getPackageName());
        // BIND_AUTO_CREATE creates the service if needed. bound becomes true only later, in
        // onServiceConnected.
        context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * extraStartTrigged is used as an extra key set to true, telling the service what triggered
     * the start.
     */
    static void startMySpinService(Context context, String extraStartTrigged, Intent launcherIntent, Notification serviceNotification) {
        Logger.logDebug(logComponent, "MySpinServiceController/startService request");
        // The notification is checked before any intent is built.
        if (serviceNotification == null) {
            throw new IllegalArgumentException("The mySPIN Service notification is mandatory and can't be null");
        }
        //start the mySPIN Service
        Intent intent = new Intent(context, MySpinService.class);
        intent.setAction("com.bosch.myspin.ACTION_START_MYSPIN_SERVICE");

        intent.setPackage(context.getPackageName());
        intent.putExtra("com.bosch.myspin.EXTRA_HFP_DETECTION_ENABLED", hfpDetectionEnabled);
        intent.putExtra(extraStartTrigged, true);

        if (launcherIntent != null) {
            intent.putExtra("com.bosch.myspin.EXTRA_LAUNCHER_INTENT", launcherIntent);
        }
        intent.putExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION", serviceNotification);

        // From API 26 a service launched with startForegroundService must call startForeground
        // promptly, which is why the notification travels in the intent.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }

    /**
     * A pending intent used by the notification to stop the service.
     *  @return a PendingIntent to be used by the Notification.
     */
    public static PendingIntent createStopPendingIntent(Context context) {
        Intent buttonIntent = new Intent("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE");
        buttonIntent.setClass(context, MySpinService.class);
        PendingIntent pending;
        // From API 26 the pending intent must also start the service in the foreground, matching
        // startMySpinService.
        if (Build.VERSION.SDK_INT >= 26) {
            pending = PendingIntent.getForegroundService(context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = PendingIntent.getService(context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return pending;
    }

    /**
     * Disconnect the current mySPIN connection.
     */
    void disconnect(Context context, boolean userRequested) {
        Logger.logDebug(logComponent, "MySpinServiceController/onDisconnect,"
                + " The mySPIN Connection will be stopped and the detection will not restarted until "
                + "a new connection request is triggered");
        // Clearing detectionEnabled keeps onResume from restarting detectors until enableDetection
        // is called again.
        detectionEnabled = false;
        // The listener is told only when a binding existed and was released.
        if (doUnbindService(context) && callbackListener != null) {
            ((MySpinControllerImpl) callbackListener).onServiceUnbound(userRequested);
        }
    }

    /**
     * Stop the mySPIN Service and unbind from it, if currently bound.
     *
     * @return true if the service was bound and has been unbound.
     */
    private boolean doUnbindService(Context context) {
        // Returns false without side effects when not bound.
        Logger.logDebug(logComponent, "MySpinServiceController/doUnbindService(), currently bound: " + bound);
        if (bound) {
            if (mySpinService != null) {
                try {
                    // The remote stop is requested before unbinding. A RemoteException is logged
                    // and the unbind still proceeds.
                    mySpinService.stopMySpinService();
                    Logger.logDebug(logComponent, "doUnbindService/call Remote Stop mySPIN Service");
                } catch (RemoteException e) {
                    Logger.logError(logComponent, "doUnbindService/can't invoke stopMySpinService()", e);
                }
            }

            Logger.logDebug(logComponent, "doUnbindService/ try to unbind");
            // Detach our existing connection.
            context.unbindService(serviceConnection);
            // Cleared here because onServiceDisconnected is not called for an explicit
            // unbindService.
            bound = false;
            mySpinService = null;
            return true;
        }
        return false;
    }

    /**
     * Retrieve the package name of the launcher currently connected to the mySPIN Service.
     * @param context the context to use for this method
     * @return name of the package for the connected apk, or "NO_CONNECTED_LAUNCHER_FOUND".
     */
    private String findConnectedLauncher(Context context) {
        MySpinStateQuery stateQuery = new MySpinStateQuery();

        Intent intent = new Intent("com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE");
        PackageManager packageManager = context.getPackageManager();
        // This matches services of every installed package answering this action, this app
        // included.
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
        Logger.logDebug(logComponent, "MySpinServiceController/isAnotherLauncherConnected:"
                + " multiple services found: "
                + services.size());

        for (ResolveInfo info: services) {
            ServiceInfo serviceInfo = info.serviceInfo;
            // The first package whose state is 3 wins, in PackageManager's result order.
            if (stateQuery.queryMySpinState(context, serviceInfo.packageName) == 3) {
                Logger.logDebug(logComponent, "MySpinServiceController/isAnotherLauncherConnected: "
                        + serviceInfo.packageName + "is connected");
                return serviceInfo.packageName;
            }
        }
        // Sentinel string compared by isAnotherLauncherConnected.
        return "NO_CONNECTED_LAUNCHER_FOUND";
    }

    /**
     * With no connected launcher, the sentinel string is looked up as a package name. Callers must
     * handle NameNotFoundException.
     */
    public String getConnectedLauncherLabel(Context context) throws PackageManager.NameNotFoundException {
        String packageName = findConnectedLauncher(context);
        final PackageManager pkgManager = context.getPackageManager();
        ApplicationInfo ai = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
         return (String) pkgManager.getApplicationLabel(ai);
    }

    /**
     * Requires a non-null intent, the matching action and the boolean extra set to true. A missing
     * extra counts as false.
     */
    public static boolean isAccessoryAttachedIntent(Intent intent) {
        return intent != null && "com.bosch.myspin.ACTION_ACCESSORY_ATTACHED".equals(intent.getAction())
                && intent.getBooleanExtra("com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY", false);
    }

    /** Receiver that will receive the intent with a generic device detection result. */
    private final BroadcastReceiver deviceDetectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if (intent == null || !"com.bosch.myspin.action.ON_DEVICE_DETECTED".equals(intent.getAction())) {
                return;
            }
            // Only a present extra that is true starts the service. A present but false extra is
            // logged as an error.
            if (intent.hasExtra("com.bosch.myspin.extra.NETWORK_DETECTED")) {
                Logger.logDebug(logComponent, "DeviceDetectorReceiver/Network Detected");
                if (intent.getBooleanExtra("com.bosch.myspin.extra.NETWORK_DETECTED", false)) {
                    onNetworkDetected(context.getApplicationContext());
                } else {
                    Logger.logError(logComponent, "DeviceDetectorReceiver/Received invalid state!");
                }
            } else {
                Logger.logWarning(logComponent, "DeviceDetectorReceiver/Unknown connection type");
            }
        }
    };

    /**
     * Receiver for the mySPIN disconnect action.
     */
    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED".equals(intent.getAction())) {
                // A missing extra is treated as a disconnect that was not user-requested.
                boolean userInitiated = intent.getBooleanExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", false);
                disconnect(context.getApplicationContext(), userInitiated);
            }
        }
    };
}
