package com.bosch.myspin.servicecontroller;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.IMySpinServiceInit;
import com.bosch.myspin.serverimpl.connection.detector.AccessoryList;
import com.bosch.myspin.serverimpl.connection.detector.ConnectionDetectorService;
import com.bosch.myspin.serverimpl.service.MySpinService;
import com.bosch.myspin.serversdk.MySpinServiceState;
import com.bosch.myspin.serversdk.service.client.MySpinServiceStateRequester;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.List;

/**
 * Controls binding to and unbinding from mySPIN Service as well as all auto(dis)connection mechanisms (WiFi / USB)
 * that the mySPIN Service is provide.
 */
public class MySpinServiceController {
    /** The mySPIN launcher application is not connected. **/
    public static final String INFO_NO_CONNECTED_LAUNCHER_FOUND = "NO_CONNECTED_LAUNCHER_FOUND";
    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnLifecycle;
    private static final String LOG_CLASS = "MySpinServiceController/";

    private static String toastMessage = null;

    private boolean isBound;
    private boolean isDetectionEnabled;
    private boolean isActivityInForeground;
    private boolean receiversRegistered;
    private IMySpinServiceInit serviceInitBinder;

    private boolean accessoryEnabled;
    private boolean broadcastListenerEnabled;
    private int udpBroadcastPort = 8158;
    private AccessoryList whitelistedAccessories;

    private BinderCallbackListener callbackListener;
    private Notification notification;
    /** The latest received intent. */
    private Intent latestActivityIntent;

    MySpinServiceStateRequester mySpinServiceStateRequester = new MySpinServiceStateRequester();

    private final BroadcastReceiver detectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "com.bosch.myspin.action.ON_DEVICE_DETECTED".equals(intent.getAction())) {
                if (intent.hasExtra("com.bosch.myspin.extra.NETWORK_DETECTED")) {
                    Logger.logDebug(TAG, "DeviceDetectorReceiver/Network Detected");
                    boolean networkDetected = intent.getBooleanExtra(
                            "com.bosch.myspin.extra.NETWORK_DETECTED", false);
                    if (networkDetected) {
                        onNetworkDetected(context.getApplicationContext());
                    } else {
                        Logger.logError(TAG, "DeviceDetectorReceiver/Received invalid state!");
                    }
                } else {
                    Logger.logWarning(TAG,
                            "DeviceDetectorReceiver/Unknown connection type");
                }
            }
        }
    };

    private final ServiceConnection mySpinServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            serviceInitBinder = IMySpinServiceInit.Stub.asInterface(binder);
            if (serviceInitBinder != null) {
                Logger.logDebug(TAG, "onServiceConnected/mySPIN Service Connection Established");
                isBound = true;
                if (callbackListener != null) {
                    callbackListener
                            .onServiceBound(serviceInitBinder);
                }
            } else {
                Logger.logError(TAG, "onServiceConnected/binder is null");
            } // if the binder is null
        }

        public void onServiceDisconnected(ComponentName className) {
            Logger.logDebug(TAG, "onServiceDisconnected/mySPIN Service is unbound!");
            isBound = false;
            serviceInitBinder = null;
            if (callbackListener != null) {
                callbackListener.onServiceUnbound(false);
            }
        }
    };

    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED".equals(intent.getAction())) {
                boolean disconnectByUser = intent.getBooleanExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", false);
                onDisconnect(context.getApplicationContext(), disconnectByUser);
            }
        }
    };

    private MySpinServiceController() {
    }

    private static class SingletonHolder {
        private static final MySpinServiceController INSTANCE = new MySpinServiceController();
    }

    /** Get the singleton instance of this class. **/
    public static MySpinServiceController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Gets the package name of the current connected launcher.
     * @param context
     * @return the package name of the connected launcher, or {@link #INFO_NO_CONNECTED_LAUNCHER_FOUND} if none is
     *         connected.
     */
    private String getPackageNameOfConnectedLauncher(Context context) {
        MySpinServiceStateRequester serviceStateRequester = new MySpinServiceStateRequester();
        String myspinServiceIntentAction = "com.bosch.myspin.ACTION_BIND_MYSPIN_SERVICE";
        final Intent myspinServiceIntent = new Intent(myspinServiceIntentAction);
        List<ResolveInfo> resolvedServices = context.getPackageManager().queryIntentServices(myspinServiceIntent, 0);
        Logger.logDebug(TAG,
                LOG_CLASS + "isAnotherLauncherConnected: multiple services found: " + resolvedServices.size());
        for (ResolveInfo resolvedResult : resolvedServices) {
            ServiceInfo serviceInfo = resolvedResult.serviceInfo;
            int state = serviceStateRequester.getMySpinState(context, serviceInfo.packageName);
            // if the mySPIN launcher is connected to the hardware
            if (state == 3) {
                Logger.logDebug(TAG, LOG_CLASS+"isAnotherLauncherConnected: "+ serviceInfo.packageName + "is connected");
                return serviceInfo.packageName;
            }
        }
        return INFO_NO_CONNECTED_LAUNCHER_FOUND;
    }

    /**
     * Creates a PendingIntent that requests the {@link MySpinService} to stop.
     */
    @SuppressLint({"WrongConstant", "UnspecifiedImmutableFlag"})
    public static PendingIntent getStopMySpinServicePendingIntent(Context context) {
        Intent myspinServiceIntent = new Intent("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE");
        myspinServiceIntent.setClass(context, MySpinService.class);
        return PendingIntent.getForegroundService(context, 0, myspinServiceIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     *
     * Enable the toast message on the device when the mySPIN launcher is connected.
     * @param str
     *          Tha string message will show in toast.
     */
    public static void enableConnectionToast(String str) {
        toastMessage = str;
    }

    /** Returns true if the Intent contains information about an attached mySPIN accessory device. **/
    public static boolean isAccessoryIntent(Intent intent) {
        return (intent != null) &&
                "com.bosch.myspin.ACTION_ACCESSORY_ATTACHED".equals(intent.getAction()) &&
                intent.getBooleanExtra("com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY", false);
    }

    /**
     * Instructs the MySpinService to start.
     * @param context
     *          The context the intent will be used in
     * @param detectionType
     *          The start reason
     * @param accessoryIntent
     *          The accessory intent if the start was caused by an USB event
     * @param notification
     *          The instance of the notification which is to be shown while the service is in foreground mode
     *          (mandatory).
     */
    static void startMySpinService(Context context, String detectionType, Intent accessoryIntent, Notification notification) {
        Logger.logDebug(TAG, LOG_CLASS + "startService request");
        if (notification == null) {
            throw new IllegalArgumentException("The mySPIN Service notification is mandatory and can't be null");
        } else {
            Intent startIntent = new Intent(context, MySpinService.class);
            startIntent.setAction("com.bosch.myspin.ACTION_START_MYSPIN_SERVICE");
            startIntent.setPackage(context.getPackageName());
            if (toastMessage != null) {
                startIntent.putExtra("com.bosch.myspin.EXTRA_TOAST_STRING", toastMessage);
            }
            startIntent.putExtra(detectionType, true);
            if (accessoryIntent != null) {
                startIntent.putExtra("com.bosch.myspin.EXTRA_LAUNCHER_INTENT", accessoryIntent);
            }
            startIntent.putExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION", notification);
            // only launch the mySPIN Service when the BLUETOOTH permission is granted in Android 12 or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") ==
                        PackageManager.PERMISSION_GRANTED) {
                    context.startForegroundService(startIntent);
                }
            } else {
                context.startForegroundService(startIntent);
            }
        }
    }

    boolean canStartDetectionService(Context context) {
        return  (isDetectionEnabled && isActivityInForeground &&
                (mySpinServiceStateRequester.getMySpinState(context, context.getPackageName()) == 0));
    }

    /**
     * Disables the auto-detection and stops the detection of the WLAN connection status, if it was previously enabled.
     * If auto-detection was not enabled this method does nothing.
     * @param app the application context.
     *
     */
    public void disableDetection(Application app) {
        if (isDetectionEnabled) {
            Logger.logDebug(TAG, LOG_CLASS + "disableDetection()");
            isDetectionEnabled = false;
            stopDetectors(app.getApplicationContext());
        } else {
            Logger.logDebug(TAG, LOG_CLASS + "disableDetection, is not enabled yet");
        }
    }

    void doBindService(Context context) {
        if ((!isBound) || (serviceInitBinder == null)) {
            Logger.logDebug(TAG, LOG_CLASS + "doBindService()");
            Intent intent = new Intent(context, MySpinService.class);
            intent.setAction("com.bosch.myspin.ACTION_BIND_MYSPIN_INIT_INTERFACE");
            intent.setPackage(context.getPackageName());
            context.bindService(intent, mySpinServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            if (callbackListener != null) {
                callbackListener.onServiceBound(serviceInitBinder);
                Logger.logDebug(TAG, LOG_CLASS + "doBindService, already bound!");
            }
        }
    }

    void doUnbindService(Context context, boolean isUserTrigger) {
        Logger.logDebug(TAG, LOG_CLASS + "doUnbindService(), currently bound: " + isBound);
        if (isBound) {
            // Detach our existing connection.
            if (serviceInitBinder != null) {
                try {
                    serviceInitBinder.stopMySpinService();
                    Logger.logDebug(TAG, "doUnbindService/call Remote Stop mySPIN Service");
                } catch (RemoteException e) {
                    Logger.logError(TAG, "doUnbindService/can't invoke stopMySpinService()", e);
                }
            }

            Logger.logDebug(TAG, "doUnbindService/ try to unbind");
            context.unbindService(mySpinServiceConnection);
            isBound = false;
            serviceInitBinder = null;
            // notify the listener about the unbinding
            if (callbackListener != null) {
                callbackListener.onServiceUnbound(isUserTrigger);
            }
        }
    }

    /**
     * Enables the auto-detection and starts the detection according to the WLAN connection status.
     * Create a controller instance and initialize it via
     * {@link MySpinServiceController#init(BinderCallbackListener, Notification)} before enabling the detection.
     * @param app the application context.
     */
    public void enableDetection(Application app) {
        if (callbackListener != null) {
            Logger.logDebug(TAG, LOG_CLASS + "enableDetection()");
            isDetectionEnabled = true;
            if (canStartDetectionService(app.getApplicationContext())) {
                startDetectors(app.getApplicationContext());
            }
        } else {
            throw new IllegalStateException(
                    "Can't start the detection before initializing ServiceController, init(callbackListener) must be "
                            + "called before.");
        }
    }

    public String getAppNameOfConnectedLauncher(Context context) throws PackageManager.NameNotFoundException {
        String packageName = getPackageNameOfConnectedLauncher(context);
        //the application label of a package name as a string
        PackageManager packageManager = context.getPackageManager();
        String applicationName = (String) packageManager.getApplicationLabel(
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        return applicationName;
    }

    /**
     *
     * @return the current udp broadcast port
     */
    public int getUdpBroadcastPort() {
        return udpBroadcastPort;
    }

    /**
     * Initialize this controller instance. Must be called after creating this controller object via
     * {@link MySpinServiceController#getInstance()}.
     * @param callbackListener
     *            the callback listener implementing the BinderCallbackListener interface and handling connection
     *            callbacks based on service connection established/disconnect.
     * @param notification
     *            the instance of the Notification which will be shown while the mySPIN Service is in foreground mode
     */
    public void init(BinderCallbackListener callbackListener, Notification notification) {
        Logger.logDebug(TAG, LOG_CLASS + "init()");
        this.callbackListener = callbackListener;
        this.notification = notification;
        isDetectionEnabled = false;
    }

    boolean isAccessoryEnabled() {
        return accessoryEnabled;
    }

    /**
     * To check is another mySPIN launcher application connected to hardware.
     * @param context
     * @return true if another launcher connected to the hardware.
     */
    public boolean isAnotherLauncherConnected(Context context) {
        String lancherPackageName = getPackageNameOfConnectedLauncher(context);
        if (lancherPackageName.equalsIgnoreCase(INFO_NO_CONNECTED_LAUNCHER_FOUND) ||
                lancherPackageName.equalsIgnoreCase(context.getPackageName())) {
            return false;
        }
        return true;
    }

    boolean isBroadcastListenerEnabled() {
        return broadcastListenerEnabled;
    }

    /**
     * Called when an accessory was detected. Stops the detector and starts binding mySPIN Service.
     * @param context
     *            the context
     */
    void onAccessoryDetected(Context context) {
        Logger.logInfo(TAG, LOG_CLASS + "onAccessoryDetected()");
        stopDetectors(context);
        doBindService(context);
    }

    void onDisconnect(Context app, boolean disconnectByUser) {
        Logger.logDebug(TAG, LOG_CLASS + "onDisconnect, The mySPIN Connection will be stopped " +
                "and the detection will not restarted until a new connection request is triggered");
        isDetectionEnabled = false;
        doUnbindService(app, disconnectByUser);
    }

    /**
     * Called when a network was detected. Stops the detectors and starts binding mySPIN Service.
     * @param context
     *            the context
     */
    void onNetworkDetected(Context context) {
        Logger.logInfo(TAG, LOG_CLASS + "onNetworkDetected()");
        stopDetectors(context);
        startMySpinService(context, "com.bosch.myspin.EXTRA_DETECTED_NETWORK", null,
                this.notification);
        doBindService(context);
    }

    /**
     * Should be called in the {@link android.app.Activity#onNewIntent(Intent)} callback. Will pause and restart
     * according to the new intent.
     * @param app
     *            the application context.
     * @param newIntent
     *            the new Intent.
     */
    public void onNewIntent(Application app, Intent newIntent) {
        Logger.logDebug(TAG, LOG_CLASS + "onNewIntent(" + newIntent.getAction() + ")");
        if (this.isActivityInForeground) {
            Logger.logDebug(TAG, LOG_CLASS + "onNewIntent restart");
            onPause(app);
            onResume(app, newIntent);
        } else {
            latestActivityIntent = newIntent;
            Logger.logDebug(TAG, LOG_CLASS + "onNewIntent intent is saved");
        }
    }

    /**
     * Should be called in the {@link android.app.Activity#onPause()} callback. Stops the detectors and unregisters
     * the receivers when there is no mySPIN connection.
     * @param app
     *            the application context.
     */
    public void onPause(Application app) {
        Logger.logDebug(TAG, LOG_CLASS + "onPause()");
        this.isActivityInForeground = false;
        Context context = app.getApplicationContext();
        stopDetectors(context);
        if (receiversRegistered && mySpinServiceStateRequester.getMySpinState(context, context.getPackageName()) == 0
               ) {
            context.unregisterReceiver(detectionReceiver);
            context.unregisterReceiver(disconnectReceiver);
            receiversRegistered = false;
        }
    }

    /**
     * Should be called in the {@link android.app.Activity#onResume()} callback. Will resume according to the
     * launch intent that launched the main activity.
     *
     * @param app
     *            the application context.
     * @param baseIntent
     *            launching intent from main activity.
     */
    public void onResume(Application app, Intent baseIntent) {
        Context context = app.getApplicationContext();
        isActivityInForeground = true;
        Intent intent = latestActivityIntent != null ? latestActivityIntent : baseIntent;
        latestActivityIntent = null;

        // check whether we are already connected
        int mySpinState = this.mySpinServiceStateRequester.getMySpinState(context, context.getPackageName());
        Logger.logDebug(TAG, LOG_CLASS + "onResume(state: " + MySpinServiceState.stateToString(mySpinState)
                + ", intent: " + intent.getAction() + " " + intent.getDataString() + ", WLAN Detection Enabled: "
                + isDetectionEnabled+ ")");

        // Listen for detected devices and for disconnect notifications.
        if (!receiversRegistered) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(detectionReceiver,
                        new IntentFilter("com.bosch.myspin.action.ON_DEVICE_DETECTED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(detectionReceiver,
                    new IntentFilter("com.bosch.myspin.action.ON_DEVICE_DETECTED"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(disconnectReceiver,
                    new IntentFilter("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(disconnectReceiver,
                    new IntentFilter("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED"));
        }
        receiversRegistered = true;
        }

        if (AccessoryValidator.isAccessoryIntent(intent)) {
            if ((mySpinState == 3)
                    || (mySpinState == 5)) {
                Logger.logError(TAG, LOG_CLASS + "onResume, there is a mySPIN connection is on progress.");
            } else {
                onAccessoryDetected(context);
            }
        } else if (isDetectionEnabled) {
            if (mySpinState == 0) {
               startDetectors(context);
            }else if ((mySpinState == 3)
                 || (mySpinState == 5)) {
                Logger.logDebug(TAG, LOG_CLASS + "onResume, there is a mySPIN connection is on progress.");
             } else {
                stopDetectors(context);
                doBindService(context);
            }
        }

    }
    void reset() {
        this.isDetectionEnabled = false;
        this.isActivityInForeground = false;
        this.callbackListener = null;
    }

    /**
     * Set whether accessory detection is enabled. If enabled, accessory detection is part of the detection workflow.
     * @param accessoryEnabled
     *            enable the accessory detection
     */
    public void setAccessoryEnabled(boolean accessoryEnabled) {
        this.accessoryEnabled = accessoryEnabled;
    }

    /**
     * Set whether UDP broadcast listener is enabled. If enabled UDP broadcast listener detection is part of the
     * detection workflow.
     * @param broadcastListenerEnabled
     */
    public void setBroadcastListenerEnabled(boolean broadcastListenerEnabled) {
        this.broadcastListenerEnabled = broadcastListenerEnabled;
    }

    public void setBroadcastListenerEnabled(boolean broadcastListenerEnabled, int broadcastPort, AccessoryList whitelistedAccessories) {
        this.broadcastListenerEnabled = broadcastListenerEnabled;
        if (this.broadcastListenerEnabled){
            this.udpBroadcastPort = broadcastPort;
            this.whitelistedAccessories = whitelistedAccessories;
        }

    }

    /**
     * Sets the whitelisted accessories.
     * @param accessories
     *              whitelisted accessories.
     */
    public void setWhitelistedAccessories(AccessoryList accessories) {
        this.whitelistedAccessories = accessories;
    }

    /**
     * Sets the udp broadcast port.
     * @param port
     *              the new udp broadcast port.
     */
    public void setUdpBroadcastPort(int port){
        if (port < 0 ){
            throw new IllegalArgumentException("Invalid port number.");
        }
        this.udpBroadcastPort = port;
    }

    void startDetectors(Context context) {
        Logger.logDebug(TAG, LOG_CLASS + "startDetectors()");
        Intent detector = new Intent(context, ConnectionDetectorService.class);
        detector.setAction("com.bosch.myspin.action.START_DETECTOR");
        detector.putExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", this.udpBroadcastPort);
        detector.putExtra("com.bosch.myspin.extra.WHITELISTED_ACCESSORIES", this.whitelistedAccessories);
        detector.putExtra("com.bosch.myspin.extra.EXTRA_BROADCAST_LISTENER_ENABLED", broadcastListenerEnabled);
        context.startService(detector);
    }

    void stopDetectors(Context context) {
        Logger.logDebug(TAG, LOG_CLASS + "stopDetectors()");
        Intent detector = new Intent(context, ConnectionDetectorService.class);
        context.stopService(detector);
    }

}
