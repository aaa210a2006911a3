/*
 * Connects a host activity's lifecycle to a bound MySpinService2, the server SDK's connection
 * state, app-list and news access that depend on a valid region, and the delivery of analytics
 * events. The activity forwards its create, start, resume, pause, stop, destroy and new-intent
 * events through the *Called hooks. onCreateCalled registers broadcast receivers, the SDK
 * connection listener and detection settings, and binds AnalyticsTransmitterService when analytics
 * is enabled. onServiceBound and onServiceUnbound set mySpinService; that field and
 * MySpinServerSDK.isConnected() together decide the state pushed to connection listeners.
 * Head-unit flags taken from a USB accessory extra filter the apps passed to the service and the
 * apps launchApp accepts, and analytics events are cached until the transmitter binder arrives.
 */
package com.bosch.myspin.launcherlib.internal;

import android.app.Activity;
import android.app.Notification;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.usb.UsbAccessory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.myspin.ActivityLifecycleHook;
import com.bosch.myspin.LauncherListeners;
import com.bosch.myspin.LiveServiceFactory;
import com.bosch.myspin.MySpinServiceController;
import com.bosch.myspin.NewsService;
import com.bosch.myspin.NewsManagerImpl;
import com.bosch.myspin.RegionService;
import com.bosch.myspin.ServiceAvailability;
import com.bosch.myspin.LicenseChecker;
import com.bosch.myspin.SystemInfoProvider;
import com.bosch.myspin.launcherlib.App;
import com.bosch.myspin.launcherlib.AppListManager;
import com.bosch.myspin.launcherlib.Category;
import com.bosch.myspin.launcherlib.MySpinBlockScreenConfiguration;
import com.bosch.myspin.launcherlib.MySpinConnectionState;
import com.bosch.myspin.launcherlib.MySpinConnectionStateListener;
import com.bosch.myspin.launcherlib.MySpinController;
import com.bosch.myspin.launcherlib.MySpinInfo;
import com.bosch.myspin.launcherlib.MySpinSettings;
import com.bosch.myspin.launcherlib.NewsManager;
import com.bosch.myspin.launcherlib.R;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.Whitelist;
import com.bosch.myspin.launcherlib.exceptions.InvalidRegionException;
import com.bosch.myspin.launcherlib.exceptions.InvalidWhitelistException;
import com.bosch.myspin.launcherlib.exceptions.MySpinLauncherException;
import com.bosch.myspin.launcherlib.exceptions.NotAvailableDuringMySpinConnectionException;
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException;
import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsBinder;
import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsEvent;
import com.bosch.myspin.launcherlib.internal.cloud.analytics.AnalyticsTransmitterService;
import com.bosch.myspin.launcherlib.internal.utils.AccessoryUtils;
import com.bosch.myspin.launcherlib.internal.utils.DetectorConfigParser;
import com.bosch.myspin.serverimpl.MySpinService2;
import com.bosch.myspin.serverimpl.connection.detector.WifiAccessoryFilter;
import com.bosch.myspin.serverimpl.whitelist.WhitelistIntentFactory;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsCategory;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import lombok.SneakyThrows;

/**
 * The same instance is passed as listener to bindService, registerConnectionStateListener and
 * MySpinServiceController.init, so one object handles analytics binding, SDK connection changes
 * and service binding for the host activity.
 */
public class MySpinControllerImpl implements MySpinController, LauncherListeners, MySpinServerSDK.ConnectionStateListener, ActivityLifecycleHook, ComponentCallbacks, ServiceConnection {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;
    /**
     * Set by onCreateCalled and nulled by onDestroyCalled. Notifications posted to the main looper
     * read it again when they run, so a callback posted just before destruction is dropped rather
     * than delivered to a destroyed activity.
     */
    @Nullable
    MySpinController.MySpinCallback callback;
    /**
     * Holds the application context taken in the constructor, so no activity is retained here;
     * bindService, unbindService and every manager created in this class use it.
     */
    private Context context;
    /**
     * While null, every refusal and launch request in launchApp is silently dropped.
     */
    @Nullable
    private MySpinController.MySpinLaunchAppCallback launchAppCallback;
    /**
     * Guards configureMySpinService so MySpinServiceLauncher.start runs at most once per binding;
     * it is set only after start returns without an exception and is cleared in onServiceUnbound.
     */
    private boolean serviceStarted;

    /** The bound mySPIN server service, null while it is not bound. */
    private volatile MySpinService2 mySpinService;
    /** Listener for the head unit information, registered when the activity starts. */
    private LauncherPreferences iviInfoListener;

    /**
     * Stays null until setBlockScreenConfiguration is called, and is passed as is to
     * MySpinServiceLauncher.start, so a value set after the service has started does not reach
     * that running service.
     */
    private BlockScreenConfigurationImpl blockScreenConfiguration;
    /**
     * Both receivers are registered on the calling activity in onCreateCalled and unregistered and
     * nulled in onDestroyCalled; the null checks there keep a second destroy from unregistering
     * twice.
     */
    private BroadcastReceiver unsupportedVersionReceiver;
    private AppListManagerImpl.PackageChangeBroadcastReceiver packageChangeReceiver;
    /**
     * Derived by updateFromUsbAccessory from the attached head unit and the current region.
     * Intents without an accessory extra leave this value unchanged, so it keeps its last value.
     */
    private boolean blockNavigationApps;
    private boolean blockYandexNavi;
    /**
     * CopyOnWriteArraySet lets notification iterate over a snapshot, and being a set it notifies a
     * listener registered twice only once.
     */
    private Set<MySpinConnectionStateListener> connectionStateListeners = new CopyOnWriteArraySet<>();
    /**
     * Fired by notifyRegionChangeListeners after a real change of either the region or the
     * whitelist.
     */
    private final List<RegionChangeListener> regionChangeListeners
            = new ArrayList<RegionChangeListener>();
    /**
     * Holds events recorded while analyticsTransmitter is null; onServiceConnected forwards and
     * removes them once the binder arrives.
     */
    private final CopyOnWriteArrayList<AnalyticsEvent> cachedEvents = new CopyOnWriteArrayList<>();
    /**
     * Binder callbacks and lifecycle hooks can clear this field, so readers copy it into a local
     * first and use only that copy.
     */
    private AnalyticsBinder analyticsTransmitter;
    /**
     * Holds the result of bindService. unbindService is called only while it is true, because
     * Android throws IllegalArgumentException when unbinding a connection that is not bound.
     */
    private boolean analyticsServiceBound;
    /**
     * These four values stay null unless analytics was ENABLED when onCreateCalled ran; events
     * built before that carry nulls in these positions.
     */
    private String packageName;
    private String appInfo;
    private String sdkVersion;
    private String cloudCoreVersion;
    /**
     * Handed to MySpinServiceLauncher.start. Since start runs once per binding, a callback set
     * after the start reaches only the next binding.
     */
    private MySpinController.MySpinDirectAppStartSetupCallback directAppStartSetupCallback;
    /**
     * Possibly null; passed to MySpinServiceController.init in onCreateCalled and exposed to
     * package code through getNotification.
     */
    private volatile Notification notification;
    /**
     * Obtained only on Android O and later, because CompanionDeviceManager was added in that API
     * level; isServiceStartAllowed reads it only after its own Q-or-later exit.
     */
    private CompanionDeviceManager companionDeviceManager;
    /**
     * Keeps only the application context of the given context, so the controller can outlive the
     * activity that created it.
     */
    public MySpinControllerImpl(Context startContext, @Nullable Notification notification) {
        context = startContext.getApplicationContext();
        this.notification = notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            companionDeviceManager = context.getSystemService(CompanionDeviceManager.class);
        }
    }

    /**
     * Stores the flag, deactivates the live RegionService, then reports the state of
     * RegionService, which getAppListServiceState also reads; the app-list feature is thus
     * represented by RegionService in both directions.
     */
    private ServiceState setAppListServiceState(boolean enabled) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/setAppListServiceState() called with: enabled = [" + enabled + "]");
        LauncherPreferences.getInstance(context).setAppListEnabled(enabled);
        final LiveServiceFactory liveServiceFactory = LiveServiceFactory.getInstance(context);
        liveServiceFactory.deactivateService(RegionService.class);
        return ServiceAvailability.getServiceState(RegionService.class, context);
    }

    /**
     * Starts the bound mySPIN service with the apps that are not blocked for the connected head unit,
     * unless it is already started or starting is not allowed.
     */
    private void configureMySpinService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/configureMySpinService() called");
        // The list is built before any service check. When no region is set the exception is
        // logged and the list stays empty, so a start further down goes ahead with zero apps.
        List<App> cachedApps = new ArrayList<>();
        try {
            final List<AppImpl> apps = getAppListManagerImpl().getInternalApps();
            for (App app : apps) {
                // Same filter as in launchApp, so an app left out of the service's list is also
                // refused at launch with BLOCKED_TO_AVOID_MALOPERATION.
                if ((blockNavigationApps && isNavigationApp(app))
                        || (blockYandexNavi && app.getIdentifier().equals("ru.yandex.yandexnavi"))) {
                    continue;
                }
                cachedApps.add(app);
            }
        } catch (RegionNotSetException e) {
            Logger.logError(logComponent, "MS-LL:MySpinControllerImpl/MySpinService could not be configured with apps, because region is not set!", e);
        }
        try {

            // Thrown into the catch below, which reports it to the host through
            // notifyConnectionError instead of crashing the caller.
            if (context == null) {
                throw new MySpinLauncherException("Tried to configureMySpinService() but application context was null");
            }

            // Not bound yet: returns quietly; onServiceBound calls this method again once the
            // service arrives.
            if (mySpinService == null) {
                Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/MySpinService could not be started because the service was not bound");
                return;
            }
            // A refused start raises no error callback; onResumeCalled calls this method again on
            // each resume, so granting the permission and returning to the activity retries.
            if (!isServiceStartAllowed()) return;

            if (serviceStarted) {
                Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/MySpinService is already started.");
                return;
            }

            MySpinServiceLauncher.start(mySpinService, context, cachedApps, blockScreenConfiguration, false,
                    directAppStartSetupCallback);

            // Set only after a successful start; a RemoteException leaves it false, so the next
            // reconfigure tries the start again.
            serviceStarted = true;
        } catch (RemoteException | MySpinLauncherException e) {
            // Posted to the main looper so the host callback runs on the UI thread, whatever
            // thread called this method.
            new Handler(Looper.getMainLooper()).post(() -> notifyConnectionError(e));
        }
    }

    /**
     * Posted from isMySpinUsageAllowed when AccessoryUtils reports that usage is not supported;
     * the callback field is read when the post runs, so a destroyed activity gets nothing.
     */
    private void notifyUsageExpired() {
        MySpinController.MySpinCallback callback = this.callback;
        if (callback != null) {
            callback.onUnsupportedLauncherVersion(MySpinController.MySpinCallback.MySpinUnsupportedReason.USAGE_EXPIRED);
        }
    }

    /**
     * Synchronized with register and unregister, so a listener added during a notification waits
     * and then gets only the replay from registration. The state is computed once, so every
     * listener in one pass sees the same value.
     */
    private synchronized void notifyConnectionStateChanged() {
        MySpinConnectionState state = getMySpinConnectionState();
        for (MySpinConnectionStateListener listener : connectionStateListeners) {
            listener.onMySpinConnectionStateChange(state);
        }
    }

    /**
     * Creates a RegionManager on each call and caches nothing; the result can be null, which
     * updateFromUsbAccessory checks for.
     */
    @Override
    public RegionImpl getCurrentRegion() {
        RegionImpl currentRegion = new RegionManager(context).getCurrentRegion();
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/getCurrentRegion() called, result = " + currentRegion);
        return currentRegion;
    }

    /**
     * Returns a constant false; setWifiUdpPort matches it by only logging that port changes are
     * not supported outside engineering mode.
     */
    @Override
    public boolean isEngineering() {
        return false;
    }

    /**
     * Persists the preference first and then deactivates the live AnalyticsService, so the
     * returned state is read after both changes. The bound transmitter is not unbound here; once
     * the reported state is no longer ENABLED, sendAnalyticsEvent stops sending and caching.
     */
    @Override
    public MySpinController.ServiceState disableAnalyticsService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/disableAnalyticsService() called");
        LauncherPreferences.getInstance(context).setAnalyticsEnabled(false);
        LiveServiceFactory.getInstance(context).deactivateService(AnalyticsService.class);
        return getAnalyticsServiceState();
    }

    @Override
    public MySpinController.ServiceState disableAppListService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/disableAppListService() called");
        return setAppListServiceState(false);
    }

    /**
     * Does nothing beyond the posted error callback when usage is not allowed; the check also
     * reports a conflicting launcher or expired usage to the host.
     */
    @Override
    public void disableConnectionDetection(@NonNull Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/disableConnectionDetection() called with: callingActivity = [" + callingActivity + "]");

        if (isMySpinUsageAllowed(callingActivity)) {
            MySpinServiceController.getInstance().disableDetection(callingActivity.getApplication());
        }
    }

    @Override
    public MySpinController.ServiceState disableNewsService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/disableNewsService() called");
        LauncherPreferences.getInstance(context).setNewsEnabled(false);
        LiveServiceFactory.getInstance(context).deactivateService(NewsService.class);
        return getNewsServiceState();
    }

    /**
     * Converts an InvalidRegionException from checkCurrentRegion into a RegionNotSetException that
     * keeps it as the cause; with a valid region it returns the shared AppListManagerImpl
     * instance.
     */
    public AppListManagerImpl getAppListManagerImpl() throws RegionNotSetException {
        RegionManager regionManager = new RegionManager(context);
        try {
            regionManager.checkCurrentRegion();
        } catch (InvalidRegionException e) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/getAppListManager called, but no valid region is set yet.", e);
            throw new RegionNotSetException("There is no valid region set yet.", e);
        }
        return AppListManagerImpl.getInstance(context);
    }

    /**
     * Only stores the preference and deactivates the live service; the transmitter is bound only
     * in onCreateCalled, so events raised after enabling are cached until a later onCreateCalled
     * binds it.
     */
    @Override
    public MySpinController.ServiceState enableAnalyticsService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/enableAnalyticsService() called");
        LauncherPreferences.getInstance(context).setAnalyticsEnabled(true);
        LiveServiceFactory.getInstance(context).deactivateService(AnalyticsService.class);
        return getAnalyticsServiceState();
    }

    @Override
    public MySpinController.ServiceState enableAppListService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/enableAppListService() called");
        return setAppListServiceState(true);
    }

    @Override
    public void enableConnectionDetection(@NonNull Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/enableConnectionDetection() called with: callingActivity = [" + callingActivity + "]");

        if (isMySpinUsageAllowed(callingActivity)) {
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/enableConnectionDetection() called with: callingActivity = [" + callingActivity + "]");
            MySpinServiceController.getInstance().enableDetection(callingActivity.getApplication());
        }
    }

    @Override
    public MySpinController.ServiceState enableNewsService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/enableNewsService() called");
        LauncherPreferences.getInstance(context).setNewsEnabled(true);
        LiveServiceFactory.getInstance(context).deactivateService(NewsService.class);
        return getNewsServiceState();
    }

    /**
     * Returns the concrete WhitelistImpl, unlike getCurrentWhitelist, so package code can use its
     * internal members.
     */
    public WhitelistImpl getWhitelistStore() {
        return new WhitelistManager(context).getCurrentWhitelist();
    }

    Notification getNotification() {
        return this.notification;
    }

    @Override
    public MySpinController.ServiceState getAnalyticsServiceState() {
        return ServiceAvailability.getServiceState(AnalyticsService.class, context);
    }

    @Override
    @SneakyThrows
    public AppListManager getAppListManager() {
        return getAppListManagerImpl();
    }

    @Override
    public MySpinController.ServiceState getAppListServiceState() {
        return ServiceAvailability.getServiceState(RegionService.class, context);
    }

    /**
     * Copies into a new List<Whitelist> because a List<WhitelistImpl> is not assignable to it;
     * changes to the returned list do not change the manager's list.
     */
    @Override
    public List<Whitelist> getAvailableWhitelists() {
        final WhitelistManager whitelistManager = new WhitelistManager(context);

        final List<WhitelistImpl> iTWhitelists = whitelistManager.getWhitelists();
        final ArrayList<Whitelist> whitelists = new ArrayList<Whitelist>(iTWhitelists);
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/getAvailableWhitelists() called, result " + whitelists);
        return whitelists;
    }

    @Override
    public Whitelist getCurrentWhitelist() {
        WhitelistManager whitelistManager = new WhitelistManager(context);
        final Whitelist currentWhitelist = whitelistManager.getCurrentWhitelist();
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/getCurrentWhitelist() called, result " + currentWhitelist);
        return currentWhitelist;
    }

    @Override
    public MySpinInfo getInformation() {
        return new MySpinInfoImpl(context);
    }

    /**
     * Bound and connected gives CONNECTED, bound but not connected gives CONNECTING, and any case
     * without a bound service gives DISCONNECTED, even when the SDK reports a connection.
     * isConnected() is read on each branch, so a change between the reads can move the answer to
     * the next branch.
     */
    @Override
    public MySpinConnectionState getMySpinConnectionState() {
        if (MySpinServerSDK.sharedInstance().isConnected() && mySpinService != null) {
            return MySpinConnectionState.CONNECTED;
        } else if (!MySpinServerSDK.sharedInstance().isConnected() && mySpinService != null) {
            return MySpinConnectionState.CONNECTING;
        } else {
            return MySpinConnectionState.DISCONNECTED;
        }
    }

    /**
     * Same region gate as getAppListManagerImpl: with no valid region it throws
     * RegionNotSetException instead of returning the news manager.
     */
    @Override
    public NewsManager getNewsManager() throws RegionNotSetException {
        RegionManager regionManager = new RegionManager(context);
        try {
            regionManager.checkCurrentRegion();
        } catch (final InvalidRegionException e) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/getNewsManager() called, but no valid region is set yet.", e);
            throw new RegionNotSetException("There is no valid region set yet.", e);
        }
        return NewsManagerImpl.getInstance(context);
    }

    @Override
    public MySpinController.ServiceState getNewsServiceState() {
        return ServiceAvailability.getServiceState(NewsService.class, context);
    }

    @Override
    public List<Region> getRegionList() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/getRegionList() called");
        RegionManager regionManager = new RegionManager(context);
        return regionManager.getRegions();
    }

    @Override
    public MySpinSettings getSettings() {
        return new MySpinSettingsImpl(context);
    }

    /**
     * Parses the default port from a string resource with Integer.parseInt, so a non-numeric
     * resource throws NumberFormatException; the port stored in LauncherPreferences and used in
     * onCreateCalled is not read here.
     */
    @Override
    public int getWifiUdpPort(Context applicationContext) {
        return Integer.parseInt(applicationContext.getApplicationContext().getResources().getString(R.string.default_wifi_upd_listener_port));
    }

    /**
     * Throws NullPointerException when no license is present; otherwise returns false, matching
     * setAutoScaleCapturingEnabled(false) in onCreateCalled.
     */
    @Override
    public boolean isAutoScaleCapturingEnabledByDefault() {
        Objects.requireNonNull(LicenseChecker.getLicense());
        return false;
    }

    /**
     * Package-visible entry to configureMySpinService, called on every resume while usage is
     * allowed.
     */
    void reconfigureMySpinService() {
        configureMySpinService();
    }

    /**
     * Iterates the plain list directly, so adding or removing listeners during a notification
     * throws ConcurrentModificationException.
     */
    void notifyRegionChangeListeners() {
        for (RegionChangeListener regionChangeListener : regionChangeListeners) {
            regionChangeListener.onRegionChanged();
        }
    }

    /**
     * Checks in order: installed, connected, blocked for this head unit, then whether an intent
     * can be built; the first failing check gives the refusal reason. The class never starts the
     * intent itself; it hands it to onLaunchApp, and a false result becomes REJECTED_BY_USER. With
     * no callback set, nothing is reported.
     */
    @Override
    public void launchApp(App app) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/launchApp() called with: app = [" + app + "]");
        if (!app.isInstalled()) {
            MySpinController.MySpinLaunchAppCallback callback = launchAppCallback;
            if (callback != null) {
                callback.onLaunchAppRefused(MySpinController.MySpinLaunchAppRefusedReason.APP_NOT_INSTALLED);
            }
        } else {
            if (!MySpinServerSDK.sharedInstance().isConnected()) {
                MySpinController.MySpinLaunchAppCallback callback = launchAppCallback;
                if (callback != null) {
                    callback.onLaunchAppRefused(MySpinController.MySpinLaunchAppRefusedReason.NOT_CONNECTED);
                }
            } else if ((blockNavigationApps && isNavigationApp(app)) || (blockYandexNavi && app.getIdentifier().equals("ru.yandex.yandexnavi"))) {
                MySpinController.MySpinLaunchAppCallback callback = launchAppCallback;
                if (callback != null) {
                    callback.onLaunchAppRefused(MySpinController.MySpinLaunchAppRefusedReason.BLOCKED_TO_AVOID_MALOPERATION);
                }
            } else {
                Intent intent = null;
                WhitelistIntentFactory factory = new WhitelistIntentFactory(context.getPackageManager(), context.getPackageName());
                // The app type is matched by its position in the enum: 1 is a virtual app, 2 a web app.
                switch (app.getAppType().ordinal()) {
                    case 1:
                        intent = factory.createVirtualAppIntent(app.getVirtualAppClassName());
                        break;
                    case 2:
                        // A web app without properties keeps intent null and is therefore refused
                        // as APP_NOT_INSTALLED below.
                        if (app.getWebAppProperties() != null) {
                            intent = factory.createWebAppIntent(app.getWebAppClassName(), app.getIdentifier());
                        }
                        break;
                    // Ordinal 0 and any ordinal above 2 are treated as ordinary installed apps
                    // addressed by identifier.
                    default:
                        intent = factory.createAppIntent(app.getIdentifier());
                }
                // A null intent from any branch, including a factory that finds nothing to start,
                // is reported as APP_NOT_INSTALLED.
                if (intent == null) {
                    MySpinController.MySpinLaunchAppCallback callback = launchAppCallback;
                    if (callback != null) {
                        callback.onLaunchAppRefused(MySpinController.MySpinLaunchAppRefusedReason.APP_NOT_INSTALLED);
                    }
                } else {
                    MySpinController.MySpinLaunchAppCallback callback = launchAppCallback;
                    if (callback != null) {
                        if (!callback.onLaunchApp(intent)) {
                            launchAppCallback.onLaunchAppRefused(MySpinController.MySpinLaunchAppRefusedReason.REJECTED_BY_USER);
                        }
                    }
                }
            }
        }
    }

    /**
     * Restarts the cloud services on every configuration change, whichever configuration value
     * changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LiveServiceFactory.restartCloudServices();
    }

    /**
     * Records connected as a LAUNCHER_VISIBILITY START event and disconnected as STOP, then pushes
     * the recomputed state, which also depends on whether mySpinService is bound.
     */
    @Override
    public void onConnectionStateChanged(boolean connected) {
        if (connected) {
            sendAnalyticsEvent(new AnalyticsEvent(packageName, appInfo, AnalyticsCategory.LAUNCHER_VISIBILITY, AnalyticsAction.START, sdkVersion, cloudCoreVersion, null));
        } else {
            sendAnalyticsEvent(new AnalyticsEvent(packageName, appInfo, AnalyticsCategory.LAUNCHER_VISIBILITY, AnalyticsAction.STOP, sdkVersion, cloudCoreVersion, null));
        }
        notifyConnectionStateChanged();
    }

    /**
     * The license check comes first, so a missing license throws before any receiver is
     * registered. Receivers are registered whether or not usage is allowed and are undone in
     * onDestroyCalled; SDK registration, service init, detection and analytics binding happen only
     * when usage is allowed.
     */
    @Override
    public void onCreateCalled(@NonNull Activity callingActivity, @NonNull MySpinController.MySpinCallback mySpinCallbacks) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onCreateCalled() called with: callingActivity = [" + callingActivity + "], mySpinCallbacks = [" + mySpinCallbacks + "]");

        // A license has to be available.
        Objects.requireNonNull(LicenseChecker.getLicense());

        callback = mySpinCallbacks;
        // Stored here and handed to the SDK in onStartCalled; the platform calls onCreate before
        // onStart, so the field is set by then.
        iviInfoListener = LauncherPreferences.getInstance(callingActivity);
        unsupportedVersionReceiver = new UnsupportedVersionReceiver(this);
        final IntentFilter filter = new IntentFilter("com.bosch.softtec.cloud.client.sdk.myspin.ACTION_UNSUPPORTED_PROTOCOL_VERSION");
        callingActivity.registerReceiver(unsupportedVersionReceiver, filter);

        packageChangeReceiver = new AppListManagerImpl.PackageChangeBroadcastReceiver();
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as data, and an IntentFilter without a data
        // scheme does not match intents that have data, so this line is needed for the two actions
        // above to arrive.
        packageIntentFilter.addDataScheme("package");
        callingActivity.registerReceiver(packageChangeReceiver, packageIntentFilter);

        if (isMySpinUsageAllowed(callingActivity)) {
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onCreateCalled, mySpinUsageAllowed");
            MySpinServerSDK.sharedInstance().registerApplication(callingActivity.getApplication());
            MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
            Objects.requireNonNull(LicenseChecker.getLicense());
            MySpinServerSDK.sharedInstance().setAutoScaleCapturingEnabled(false);
            // Hands this controller to the service controller together with the optional
            // notification.
            MySpinServiceController.getInstance().init(this, notification);
            Objects.requireNonNull(LicenseChecker.getLicense());
            MySpinServiceController.setHfpDetectionEnabled(false);
            // The UDP port comes from preferences here, while getWifiUdpPort reads the resource
            // default.
            int broadcastPort = LauncherPreferences.getInstance(callingActivity).getUdpBroadcastPort();
            Resources resources = callingActivity.getApplicationContext().getResources();
            final WifiAccessoryFilter detectorConfig = DetectorConfigParser.parse(resources.getXml(R.xml.wifi_accessory_filter));
            // When the XML filter disables detection, only the broadcast listener is switched off
            // and configureDetection is not called; otherwise detection is configured with the
            // stored port and the parsed filter.
            if (detectorConfig.isDetectionDisabled()) {
                MySpinServiceController.getInstance().setBroadcastListenerEnabled(false);
            } else {
                MySpinServiceController.getInstance().configureDetection(true, broadcastPort, detectorConfig);
            }

            ServiceState analyticsState = getAnalyticsServiceState();
            // Analytics metadata is filled and the transmitter bound only if analytics is ENABLED
            // at this moment; enabling it later does not repeat these steps.
            if (analyticsState == ServiceState.ENABLED) {
                packageName = context.getPackageName();
                appInfo = AccessoryUtils.getLabel(context, packageName);

                // The cast throws ClassCastException if CloudClient returns an info object of
                // another type; the VersionInfo inner class needs that MySpinInfoImpl instance to
                // be created.
                MySpinInfoImpl cloudLibraryInfo = (MySpinInfoImpl) CloudClient.getInstance().getInfo();
                sdkVersion = cloudLibraryInfo.new VersionInfo(2, 11, 0, 0, "bf6c2fc65").toStringWithHash();
                cloudCoreVersion = CloudClient.getInstance().getInfo().getCloudCoreVersion().toString();

                Intent bindIntent = new Intent(context, AnalyticsTransmitterService.class);
                bindIntent.setAction("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE");
                Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/bindAnalyticsTransmitterService(), Will invoke bind service to the Analytic service");
                // bindService returns false when the service cannot be bound; the flag then stays
                // false and events keep going to the cache.
                analyticsServiceBound = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Undoes the registrations made in onCreateCalled, clears the callback so posted notifications
     * find null, and ends the analytics binding.
     */
    @Override
    public void onDestroyCalled(@NonNull Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onDestroyCalled() called with: callingActivity = [" + callingActivity + "]");

        if (unsupportedVersionReceiver != null) {
            callingActivity.unregisterReceiver(unsupportedVersionReceiver);
            unsupportedVersionReceiver = null;
        }

        if (packageChangeReceiver != null) {
            callingActivity.unregisterReceiver(packageChangeReceiver);
            packageChangeReceiver = null;
        }
        callback = null;
        AppListManagerImpl.reset();

        // analyticsTransmitter is non-null only between onServiceConnected and
        // onServiceDisconnected. A bind still pending when the activity is destroyed is
        // unbound here as well, and cached events stay in memory.
        if (analyticsServiceBound) {
            context.unbindService(this);
            analyticsServiceBound = false;
        }
        // Cleared here because Android does not call onServiceDisconnected after a client's own
        // unbindService; without this a stale binder would keep receiving events.
        analyticsTransmitter = null;
    }

    @Override
    public void onLowMemory() {
        // nothing to do
    }

    /**
     * Head-unit flags are updated before the intent is forwarded, so a service start caused by it
     * filters apps for the new head unit.
     */
    @Override
    public void onNewIntentCalled(@NonNull Activity callingActivity, @Nullable Intent newIntent) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onNewIntentCalled() called with: callingActivity = [" + callingActivity + "], newIntent = [" + newIntent + "]");
        if (isMySpinUsageAllowed(callingActivity)) {
            updateFromUsbAccessory(newIntent);
            MySpinServiceController.getInstance().onNewIntent(callingActivity.getApplication(), newIntent);
            if (MySpinServiceController.isAccessoryAttachedIntent(newIntent)) {
                final Intent launcherStartIntent = new Intent("com.bosch.myspin.INTENT_START_LAUNCHER");
                // Replaces the accessory-attached intent so the getIntent() that onResumeCalled
                // passes to MySpinServiceController carries INTENT_START_LAUNCHER instead of the
                // attach intent.
                callingActivity.setIntent(launcherStartIntent);
            }
        }
    }

    /**
     * The STOP visibility event is sent even when usage is not allowed; sendAnalyticsEvent drops
     * it if analytics is not ENABLED.
     */
    @Override
    public void onPauseCalled(@NonNull Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onPauseCalled() called with: callingActivity = [" + callingActivity + "]");
        if (isMySpinUsageAllowed(callingActivity)) {
            MySpinServiceController.getInstance().onPause(callingActivity.getApplication());
        }
        sendAnalyticsEvent(new AnalyticsEvent(packageName, appInfo, AnalyticsCategory.LAUNCHER_VISIBILITY, AnalyticsAction.STOP, sdkVersion, cloudCoreVersion, null));
    }

    /**
     * The service is reconfigured before the resume is forwarded; capture is disabled and a START
     * event is sent on every resume, whether or not usage is allowed.
     */
    @Override
    public void onResumeCalled(@NonNull Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onResumeCalled() called with: callingActivity = [" + callingActivity + "]");
        if (isMySpinUsageAllowed(callingActivity)) {
            reconfigureMySpinService();
            MySpinServiceController.getInstance().onResume(callingActivity.getApplication(), callingActivity.getIntent());
        }
        MySpinLauncherSDK.sharedInstance().disableCapturing();
        sendAnalyticsEvent(new AnalyticsEvent(packageName, appInfo, AnalyticsCategory.LAUNCHER_VISIBILITY, AnalyticsAction.START, sdkVersion, cloudCoreVersion, null));
    }

    /**
     * Binders other than AnalyticsBinder are ignored. Each cached event goes through
     * sendAnalyticsEvent, which sends it now that the binder is set, or drops it if analytics is
     * no longer ENABLED; in both cases it is then removed. Example: three cached events give three
     * sends and an empty cache, apart from events appended that are not equal to those three.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof AnalyticsBinder) {
            analyticsTransmitter = (AnalyticsBinder) service;
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/AnalyticsTransmitterService bound successfully");
            synchronized (this) {
                AnalyticsBinder local = analyticsTransmitter;
                if (local != null) {
                    Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/Cache contains " + cachedEvents.size() + " events which will now be forwarded to ATS");
                    HashSet<AnalyticsEvent> sentEvents = new HashSet<>();
                    for (AnalyticsEvent event : cachedEvents) {
                        sendAnalyticsEvent(event);
                        sentEvents.add(event);
                    }
                    cachedEvents.removeAll(sentEvents);
                }
            }
        }
    }

    /**
     * Called when the service process goes away; the binding itself stays, so
     * analyticsServiceBound stays true and onServiceConnected runs again when the service comes
     * back, flushing whatever was cached in the meantime.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/AnalyticsTransmitterService unbound");
        analyticsTransmitter = null;
    }

    @Override
    public void onStartCalled(Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onStartCalled() called with: callingActivity = [" + callingActivity + "]");
        if (isMySpinUsageAllowed(callingActivity)) {
            updateFromUsbAccessory(callingActivity.getIntent());
            if (MySpinServiceController.isAccessoryAttachedIntent(callingActivity.getIntent())) {
                final Intent launcherStartIntent = new Intent("com.bosch.myspin.INTENT_START_LAUNCHER");
                callingActivity.setIntent(launcherStartIntent);
            }
        }
        // This does not depend on usage rights.
        MySpinServerSDK.sharedInstance().setIviInfoListener(iviInfoListener);
    }

    /**
     * The head-unit info listener stays registered while connected, so information keeps arriving
     * with the activity in the background; it is removed only when no connection exists.
     */
    @Override
    public void onStopCalled(@NonNull Activity callingActivity) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onStopCalled() called with: callingActivity = [" + callingActivity + "]");
        if (!MySpinServerSDK.sharedInstance().isConnected()) {
            MySpinServerSDK.sharedInstance().removeIviInfoListener();
        }
    }

    /**
     * Only CONNECTED is replayed at registration; a listener added while CONNECTING or
     * DISCONNECTED hears nothing until the next state change.
     */
    @Override
    public synchronized void registerMySpinConnectionStateListener(@NonNull MySpinConnectionStateListener listener) {
        connectionStateListeners.add(listener);
        // Notify the listener directly after registration, if it's already connected.
        final MySpinConnectionState connectionState = getMySpinConnectionState();
        if (connectionState == MySpinConnectionState.CONNECTED) {
            listener.onMySpinConnectionStateChange(connectionState);
        }
    }

    /**
     * Only configurations built by the library's builder are accepted; the new value is used by
     * the next MySpinServiceLauncher.start, not by a service already started.
     */
    @Override
    public void setBlockScreenConfiguration(@NonNull MySpinBlockScreenConfiguration configuration) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/setBlockScreenConfiguration() called with: configuration = [" + configuration + "]");
        if (!(configuration instanceof BlockScreenConfigurationImpl)) {
            throw new IllegalArgumentException("MySpinBlockScreenConfiguration is not a valid type. It has to be created by MySpinBlockScreenConfigurationBuilder");
        }
        blockScreenConfiguration = (BlockScreenConfigurationImpl) configuration;
    }

    /**
     * The connection check comes before the type check. The old region is read before storing, and
     * listeners fire only when equals reports a difference; if the old region was null,
     * region.equals(null) is false and listeners fire.
     */
    @Override
    public void setCurrentRegion(@NonNull Region region) throws InvalidRegionException, NotAvailableDuringMySpinConnectionException {
        if (MySpinServerSDK.sharedInstance().isConnected()) {
            throw new NotAvailableDuringMySpinConnectionException("You must not set the current Region during an established connection!");
        }
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/setCurrentRegion() called with: region = [" + region + "]");
        if (!(region instanceof RegionImpl)) {
            throw new IllegalArgumentException("Not a valid Region");
        }
        Region currentRegion = getCurrentRegion();
        RegionManager regionManager = new RegionManager(context);
        regionManager.setCurrentRegion(region);
        if (!region.equals(currentRegion)) {
            notifyRegionChangeListeners();
        }

    }

    /**
     * Same order as setCurrentRegion; a whitelist change is announced through the region-change
     * listeners, as no separate listener set exists.
     */
    @Override
    public void setCurrentWhitelist(@NonNull Whitelist whitelist) throws InvalidWhitelistException, NotAvailableDuringMySpinConnectionException {
        if (MySpinServerSDK.sharedInstance().isConnected()) {
            throw new NotAvailableDuringMySpinConnectionException("You must not set the current whitelist during an established connection!");
        }
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/setCurrentWhitelist() called with: whitelist = [" + whitelist + "]");
        if (!(whitelist instanceof WhitelistImpl)) {
            throw new IllegalArgumentException("Not a valid whitelist");
        }
        Whitelist currentWhitelist = getCurrentWhitelist();
        WhitelistManager whitelistManager = new WhitelistManager(context);
        whitelistManager.setCurrentWhitelist((WhitelistImpl) whitelist);
        if(!whitelist.equals(currentWhitelist)) {
            notifyRegionChangeListeners();
        }
    }

    @Override
    public void setDirectAppStartSetupCallback(@Nullable MySpinController.MySpinDirectAppStartSetupCallback directAppStartSetupCallback) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/setDirectAppStartSetupCallback() called with: directAppStartSetupCallback = ["
                + directAppStartSetupCallback + "]");
        this.directAppStartSetupCallback = directAppStartSetupCallback;
    }

    @Override
    public void setLaunchAppCallback(@Nullable MySpinController.MySpinLaunchAppCallback launchAppCallback) {
        this.launchAppCallback = launchAppCallback;
    }

    /**
     * Ignores both arguments and only logs a warning.
     */
    @Override
    public void setWifiUdpPort(Context applicationContext, int port) {
        Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/You are trying to change the default WIFI UDP port in non-engineering mode which is not supported, so nothing is changed here.");
    }

    /**
     * Does nothing while unbound, and a RemoteException is only logged; serviceStarted is cleared
     * by onServiceUnbound, not here.
     */
    @Override
    public void stopMySpinService() {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/stopMySpinService() called");
        if (mySpinService == null) {
            return;
        }
        try {
            mySpinService.stopMySpinService();
        } catch (RemoteException e) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/Could not stop the mySPIN service!", e);
        }
    }

    @Override
    public synchronized void unregisterMySpinConnectionStateListener(MySpinConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
    }

    /**
     * Flags change only when the extra is a UsbAccessory. The type present in both checks, with a
     * region whose ISO code equals Locale.CHINA's country ("CN", any case), sets both flags. The
     * type only in the first check sets blockNavigationApps only in that region. The type only in
     * the second check sets only blockYandexNavi; any other type clears both.
     */
    private void updateFromUsbAccessory(@Nullable Intent newIntent) {
        if (newIntent != null && newIntent.getExtras() != null) {
            final Object parcelExtra = newIntent.getExtras().getParcelable("com.bosch.myspin.INTENT_EXTRA_USB_ACCESSORY_OF_CONNECTED_HEAD_UNIT");
            if (parcelExtra instanceof UsbAccessory) {
                final AccessoryUtils.HeadUnitType headUnitType = AccessoryUtils.getHeadUnitType((UsbAccessory) parcelExtra);
                blockNavigationApps = headUnitType == AccessoryUtils.HeadUnitType.JLR_PCV
                        || headUnitType == AccessoryUtils.HeadUnitType.JLR_NGI;
                if (blockNavigationApps) {
                    Region currentRegion = getCurrentRegion();
                    blockNavigationApps = currentRegion != null
                            && currentRegion.getIsoCode().equalsIgnoreCase(Locale.CHINA.getCountry());
                }
                blockYandexNavi = headUnitType == AccessoryUtils.HeadUnitType.JLR_PCV
                        || headUnitType == AccessoryUtils.HeadUnitType.JLR_NLI;
            }
        }
    }

    /**
     * Below Android Q starting is allowed; from Q on it needs either the overlay permission or a
     * manifest request for FEATURE_COMPANION_DEVICE_SETUP together with at least one companion
     * association. A failed package lookup leaves the feature unfound, so the answer is false.
     */
    private boolean isServiceStartAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/MySpinService can be started because SDK version is lower than Q");
            return true;
        }
        if (Settings.canDrawOverlays(context)) {
            Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/MySpinService can be started because ALERT_WINDOW_PERMISSION is granted");
            return true;
        } else {
            FeatureInfo[] reqFeatures = null;
            boolean companionDeviceExist = false;
            try {
                // reqFeatures is filled only when PackageManager.GET_CONFIGURATIONS is passed;
                // without this flag the feature would never be found.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                reqFeatures = packageInfo.reqFeatures;
                if (reqFeatures != null) {
                    for (FeatureInfo featureInfo : reqFeatures) {
                        if (featureInfo.name != null && featureInfo.name.equals(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)) {
                            companionDeviceExist = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException error) {
                Logger.logError(logComponent, "MS-LL:MySpinControllerImpl/NO SUCH PACKAGE NAME", error);
            }
            boolean connected = false;
            if (companionDeviceExist) {
                List<String> associatedDevices = companionDeviceManager.getAssociations();
                connected = !associatedDevices.isEmpty();
                if (connected) {
                    Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/AssociatedDevices: HAS ASSOCIATED DEVICE");
                } else Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/AssociatedDevices: NO ASSOCIATED DEVICE");
            }
            if (connected) {
                Logger.logWarning(logComponent, "MS-LL:MySpinControllerImpl/MySpinService COMPANION_DEVICE_SETUP is granted");
                return true;
            } else {
                Logger.logWarning(logComponent,"MS-LL:MySpinControllerImpl/MySpinService SYSTEM_ALERT_WINDOW neither " +
                        "COMPANION_DEVICE_SETUP is granted");
                return false;
            }
        }
    }

    @Override
    public SystemInfoProvider getInfo() {
        return new MySpinInfoImpl(context);
    }

    /**
     * The field is set before configuring because configureMySpinService returns early while it is
     * null; listeners are notified afterwards so they see CONNECTING or CONNECTED.
     */
    public void onServiceBound(MySpinService2 aService) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onServiceBound()");
        mySpinService = aService;
        configureMySpinService();
        notifyConnectionStateChanged();
    }

    /**
     * Clearing serviceStarted lets the next binding start the service again. Since the state is
     * DISCONNECTED whenever mySpinService is null, the termination callback fires unless another
     * thread binds a service between these lines.
     */
    public void onServiceUnbound(final boolean detectionError) {
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onServiceUnbound()");
        mySpinService = null;
        serviceStarted = false;
        notifyConnectionStateChanged();
        MySpinController.MySpinCallback callback = this.callback;
        if (getMySpinConnectionState() == MySpinConnectionState.DISCONNECTED && callback != null) {
            callback.onConnectionTerminated(detectionError);
        }
    }

    /**
     * Matches the category's default name exactly and case-sensitively; localized names are not
     * checked.
     */
    private static boolean isNavigationApp(App app) {
        for (Category category : app.getCategories()) {
            if (category.getDefaultName().equals("Navigation")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks, whether all requirements are full filled so that mySPIN can be used:
     * <ul>
     * <li> mySPIN usage is supported </li>
     * <li> no other launcher is connected </li>
     * </ul>
     *
     * @param activity the calling activity
     * @return true if mySPIN usage us allowed, else an informative error is notified through {@link MySpinController.MySpinCallback#onOtherLauncherConnectionFound(String)} or
     * {@link MySpinController.MySpinCallback#onUnsupportedLauncherVersion(MySpinController.MySpinCallback.MySpinUnsupportedReason)}
     */
    private boolean isMySpinUsageAllowed(@NonNull Activity activity) {
        if (AccessoryUtils.isSupported()) {
            String conflictingMySpinLauncher = null;
            // When another launcher is connected but its label cannot be resolved, the label stays
            // null and usage is allowed.
            if (MySpinServiceController.getInstance().isAnotherLauncherConnected(activity)) {
                try {
                    conflictingMySpinLauncher = MySpinServiceController.getInstance().getConnectedLauncherLabel(activity);
                } catch (PackageManager.NameNotFoundException e) {
                    // an unknown launcher is not treated as a conflict
                }
            }
            if (conflictingMySpinLauncher != null) {
                final String launcherLabel = conflictingMySpinLauncher;
                // The method returns false at once, before the posted callback runs on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> notifyOtherLauncherFound(launcherLabel));
            } else {
                return true;
            }
        } else {
            new Handler(Looper.getMainLooper()).post(this::notifyUsageExpired);
        }
        return false;
    }

    /**
     * Reads the callback when the post runs, so a message posted before onDestroyCalled is dropped
     * after it.
     */
    private void notifyOtherLauncherFound(String conflictingMySpinLauncher) {
        MySpinController.MySpinCallback cb = callback;
        if (cb != null) {
            MySpinController.MySpinCallback callback= cb;
            callback.onOtherLauncherConnectionFound(conflictingMySpinLauncher);
        }
    }

    private void notifyConnectionError(final Exception e) {
        MySpinController.MySpinCallback cb = callback;
        if (cb != null) {
            MySpinController.MySpinCallback callback= cb;
            callback.onConnectionError(e);
        }
    }

    /**
     * The state is checked for every event: with analytics not ENABLED the event is neither sent
     * nor cached. With it ENABLED and no binder yet, e.g. a START from onResumeCalled before
     * binding completes, the event is queued for onServiceConnected.
     */
    private void sendAnalyticsEvent(AnalyticsEvent event) {
        if (getAnalyticsServiceState() == ServiceState.ENABLED) {
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onAnalyticsEvent " + event);
            AnalyticsBinder local = analyticsTransmitter;
            if (local != null) {
                local.sendEvent(event);
            } else {
                cachedEvents.add(event);
                Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onAnalyticsEvent caching event because ATS is " + "not bound: " + event);
            }
        }
    }

    /**
     * Stores the required features in MySpinServiceLauncher before anything else, so a later
     * service start uses them; the remaining steps are those of the two-argument overload.
     */
    @Override
    public void onCreateCalled(@NonNull Activity callingActivity, @NonNull MySpinController.MySpinCallback mySpinCallbacks, long[] requiredFeatures) {
        MySpinServiceLauncher.setRequiredFeatures(requiredFeatures);
        Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onCreateCalled() called with: callingActivity = [" + callingActivity + "], mySpinCallbacks = [" + mySpinCallbacks + "]");

        // A license has to be available.
        Objects.requireNonNull(LicenseChecker.getLicense());

        callback = mySpinCallbacks;
        iviInfoListener = LauncherPreferences.getInstance(callingActivity);
        unsupportedVersionReceiver = new UnsupportedVersionReceiver(this);
        final IntentFilter filter = new IntentFilter("com.bosch.softtec.cloud.client.sdk.myspin.ACTION_UNSUPPORTED_PROTOCOL_VERSION");
        callingActivity.registerReceiver(unsupportedVersionReceiver, filter);

        packageChangeReceiver = new AppListManagerImpl.PackageChangeBroadcastReceiver();
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addDataScheme("package");
        callingActivity.registerReceiver(packageChangeReceiver, packageIntentFilter);

        if (isMySpinUsageAllowed(callingActivity)) {
            Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/onCreateCalled, mySpinUsageAllowed");
            MySpinServerSDK.sharedInstance().registerApplication(callingActivity.getApplication());
            MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
            Objects.requireNonNull(LicenseChecker.getLicense());
            MySpinServerSDK.sharedInstance().setAutoScaleCapturingEnabled(false);
            MySpinServiceController.getInstance().init(this, notification);
            Objects.requireNonNull(LicenseChecker.getLicense());
            MySpinServiceController.setHfpDetectionEnabled(false);
            int broadcastPort = LauncherPreferences.getInstance(callingActivity).getUdpBroadcastPort();
            Resources resources = callingActivity.getApplicationContext().getResources();
            final WifiAccessoryFilter detectorConfig = DetectorConfigParser.parse(resources.getXml(R.xml.wifi_accessory_filter));
            if (detectorConfig.isDetectionDisabled()) {
                MySpinServiceController.getInstance().setBroadcastListenerEnabled(false);
            } else {
                MySpinServiceController.getInstance().configureDetection(true, broadcastPort, detectorConfig);
            }

            ServiceState analyticsState = getAnalyticsServiceState();
            if (analyticsState == ServiceState.ENABLED) {
                packageName = context.getPackageName();
                appInfo = AccessoryUtils.getLabel(context, packageName);

                MySpinInfoImpl cloudLibraryInfo = (MySpinInfoImpl) CloudClient.getInstance().getInfo();
                sdkVersion = cloudLibraryInfo.new VersionInfo(2, 11, 0, 0, "bf6c2fc65").toStringWithHash();
                cloudCoreVersion = CloudClient.getInstance().getInfo().getCloudCoreVersion().toString();

                Intent bindIntent = new Intent(context, AnalyticsTransmitterService.class);
                bindIntent.setAction("com.bosch.myspin.INTENT_ACTION_BIND_ANALYTICS_TRANSMITTER_SERVICE");
                Logger.logDebug(logComponent, "MS-LL:MySpinControllerImpl/bindAnalyticsTransmitterService(), Will invoke bind service to the Analytic service");
                analyticsServiceBound = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
            }
        }
    }
}
