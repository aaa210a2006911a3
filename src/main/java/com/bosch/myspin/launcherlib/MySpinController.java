package com.bosch.myspin.launcherlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bosch.myspin.launcherlib.exceptions.InvalidRegionException;
import com.bosch.myspin.launcherlib.exceptions.InvalidWhitelistException;
import com.bosch.myspin.launcherlib.exceptions.NotAvailableDuringMySpinConnectionException;
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException;

import java.util.List;

/**
 * The launcher's control of mySPIN: the launcher activity hands on its lifecycle, and the controller
 * detects and connects head units, keeps the region and whitelist, and launches apps.
 */
public interface MySpinController {

    /** The state of one of the cloud services (app list, news, analytics). */
    enum ServiceState { ENABLED, USER_DISABLED, UNAVAILABLE, UNAVAILABLE_IN_CURRENT_REGION }

    /** Why an app was not launched. */
    enum MySpinLaunchAppRefusedReason { APP_NOT_INSTALLED, NOT_CONNECTED, BLOCKED_TO_AVOID_MALOPERATION, REJECTED_BY_USER }

    /** Told of the launcher activity's connection events. */
    interface MySpinCallback {

        /** Why this launcher may not use mySPIN. */
        enum MySpinUnsupportedReason { USAGE_EXPIRED, PROTOCOL_VERSION_NOT_SUPPORTED }

        void onConnectionError(Throwable exception);

        void onConnectionTerminated(boolean detectionError);

        void onOtherLauncherConnectionFound(String launcherLabel);

        void onUnsupportedLauncherVersion(MySpinUnsupportedReason reason);
    }

    /** Asked to start the intent of an app that is launched, and told when a launch is refused. */
    interface MySpinLaunchAppCallback {

        /** Starts the intent; false when the user rejected it. */
        boolean onLaunchApp(Intent intent);

        void onLaunchAppRefused(MySpinLaunchAppRefusedReason reason);
    }

    /** Lets the launcher set the direct app start indices of the apps before the service starts. */
    interface MySpinDirectAppStartSetupCallback {
        void onDirectAppStartSetup(List<App> apps);
    }

    void onCreateCalled(Activity callingActivity, MySpinCallback mySpinCallbacks);

    void onCreateCalled(Activity callingActivity, MySpinCallback mySpinCallbacks, long[] requiredFeatures);

    void onStartCalled(Activity callingActivity);

    void onResumeCalled(Activity callingActivity);

    void onNewIntentCalled(Activity callingActivity, Intent newIntent);

    void onPauseCalled(Activity callingActivity);

    void onStopCalled(Activity callingActivity);

    void onDestroyCalled(Activity callingActivity);

    MySpinConnectionState getMySpinConnectionState();

    void registerMySpinConnectionStateListener(MySpinConnectionStateListener listener);

    void unregisterMySpinConnectionStateListener(MySpinConnectionStateListener listener);

    void enableConnectionDetection(Activity callingActivity);

    void disableConnectionDetection(Activity callingActivity);

    List<Region> getRegionList();

    Region getCurrentRegion();

    void setCurrentRegion(Region region) throws InvalidRegionException, NotAvailableDuringMySpinConnectionException;

    List<Whitelist> getAvailableWhitelists();

    Whitelist getCurrentWhitelist();

    void setCurrentWhitelist(Whitelist whitelist) throws InvalidWhitelistException, NotAvailableDuringMySpinConnectionException;

    AppListManager getAppListManager();

    NewsManager getNewsManager() throws RegionNotSetException;

    MySpinInfo getInformation();

    MySpinSettings getSettings();

    ServiceState enableAppListService();

    ServiceState disableAppListService();

    ServiceState getAppListServiceState();

    ServiceState enableNewsService();

    ServiceState disableNewsService();

    ServiceState getNewsServiceState();

    ServiceState enableAnalyticsService();

    ServiceState disableAnalyticsService();

    ServiceState getAnalyticsServiceState();

    void launchApp(App app);

    void setLaunchAppCallback(MySpinLaunchAppCallback launchAppCallback);

    void setDirectAppStartSetupCallback(MySpinDirectAppStartSetupCallback directAppStartSetupCallback);

    void setBlockScreenConfiguration(MySpinBlockScreenConfiguration configuration);

    void stopMySpinService();

    boolean isEngineering();

    boolean isAutoScaleCapturingEnabledByDefault();

    int getWifiUdpPort(Context applicationContext);

    void setWifiUdpPort(Context applicationContext, int port);
}
