package com.bosch.myspin.serverimpl.service.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.AppRegistrationRule;
import com.bosch.myspin.AppVisibilityRule;
import com.bosch.myspin.ClientAppInfo;
import com.bosch.myspin.ProtocolConnectionRule;
import com.bosch.myspin.RuleEngine;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.utils.ServiceIntentUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends events to a mySPIN analytics data service if available.
 */
public class AnalyticsClient {

    private final Context context;

    private static final Logger.LogComponent logComponent = Logger.LogComponent.AnalyticsData;

    /** The interface to the analytics service */
    private IAnalyticsEventService analyticsService;

    /**
     * Flag to indicate if binder service is connected - 'true' if bound
     * successfully else 'false'
     */
    private boolean connected;

    /** The rule engine decides whether events need to be send or not **/
    private RuleEngine ruleEngine;

    /** Collects events until the analytics service is connected **/
    private final CopyOnWriteArrayList<AnalyticsEvent> pendingEvents = new CopyOnWriteArrayList<>();

    /** SDK version that is used for event report **/
    private final String sdkVersion;

    /** Connection to the analytics service through its service interface */
    final private ServiceConnection serviceConnection = new ServiceConnection() {
        // The rule engine exists only after the service binder arrives. Events sent before this
        // point wait in pendingEvents.
        @Override
        public void onServiceConnected(ComponentName unusedName,
                                       IBinder boundServiceAsBinder) {
            Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                    + "/onServiceConnected, service is connected, sending cached events");
            analyticsService = IAnalyticsEventService.Stub
                    .asInterface(boundServiceAsBinder);

            // When service connects, we create the RuleEngine object
            ruleEngine = new RuleEngine(analyticsService);
            Logger.logDebug(logComponent, "Created the mRuleEngine object");

            // Add all the rules
            ruleEngine.addRules(new ProtocolConnectionRule(),
                    new AppVisibilityRule(),
                    new AppRegistrationRule());

            // Runs after the rules are added, so cached events pass through the same rules as live
            // ones.
            flushPendingEvents(AnalyticsClient.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName unusedName) {
            Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                    + "/onServiceDisconnected, service is disconnected");
            // Only the service reference is cleared. connected and ruleEngine keep their values,
            // and the null check in sendEvent then routes new events to the cache.
            analyticsService = null;
        }
    };

    /**
     * pendingEvents is copy-on-write, so the loop works on a snapshot and does not visit events
     * added during it. removeAll drops every entry equal to one in eventsSent, including copies
     * that sendEvent re-added. An event whose remote call threw is still counted as sent.
     */
    static void flushPendingEvents(AnalyticsClient client) {
        synchronized (client) {
            if (client.analyticsService != null) {
                Set<AnalyticsEvent> eventsSent = new HashSet<>();
                for (AnalyticsEvent event : client.pendingEvents) {
                    client.sendEvent(event);
                    eventsSent.add(event);
                }
                client.pendingEvents.removeAll(eventsSent);
            }
        }
    }

    public AnalyticsClient(Context context) {
        this.context = context;
        // Produces the version "2.11.0". It is passed as the third argument of protocol events.
        this.sdkVersion = String.format(Locale.US, "%d.%d.%d",
                Integer.valueOf(2), Integer.valueOf(11), Integer.valueOf(0));
    }

    /**
     * Sends event to analytics service, if connected otherwise switches to cache
     * mode.
     *
     * @param event of type to be sent to analytics service
     */
    private void sendEvent(final AnalyticsEvent event) {
        try {
            // All three conditions must hold. connected comes from bindService, and ruleEngine and
            // analyticsService are set in onServiceConnected. Otherwise the event is cached. A
            // RemoteException is logged and the event is not cached.
            if (connected && ruleEngine != null && analyticsService != null) {
                ruleEngine.handleEvent(event);
            } else {
                // All events which cannot be sent in time will be cached until the service
                // is available.
                Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                        + "/onAnalyticsEvent, will send event as soon as service is connected and enabled.");
                pendingEvents.add(event);
            }
        } catch (RemoteException e) {
            Logger.logError(logComponent, "AnalyticsEventDataClient/onAnalyticsEvent, Error during remote method call: ", e);
        }
    }

    /**
     * Reacts on protocol-connect
     */
    public void notifyProtocolConnect() {
        Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                + "/" + String.format("onProtocolConnect, mySPIN PROTOCOL_CONNECTION %s", "START"));

        // Send events
        sendEvent(new AnalyticsEvent(AnalyticsEventType.PROTOCOL_CONNECTION, AnalyticsEventState.START, sdkVersion));
    }

    /**
     * Reacts on protocol disconnect
     */
    public void notifyProtocolDisconnect() {
        Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                + "/" + String.format("onProtocolDisconnect, mySPIN PROTOCOL_CONNECTION %s", "STOP"));

        // Send protocol event
        sendEvent(new AnalyticsEvent(AnalyticsEventType.PROTOCOL_CONNECTION, AnalyticsEventState.STOP, sdkVersion));
    }

    /**
     * Reacts on app visible
     *
     * @param client the app that has sent the event
     * @param uuid   the identifier passed with the event
     */
    public void notifyAppVisible(final ClientAppInfo client,
                                 final String uuid) {
        Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                + "/" + String.format("onAppVisible, appId %s changed APP_VISIBILITY to %s",
                client, "START"));

        // App events pass the caller's uuid as the third argument, where protocol events pass
        // sdkVersion.
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventType.APP_VISIBILITY, AnalyticsEventState.START, uuid);
        event.setAppId(client.getAppId());
        event.setAppVersion(getAppVersion(client.getPackageName()));

        sendEvent(event);
    }

    /**
     * Reacts on app invisible
     *
     * @param client the app that has sent the event
     * @param uuid   the identifier passed with the event
     */
    public void notifyAppInvisible(final ClientAppInfo client,
                                   final String uuid) {
        Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                + "/onAppInvisible, " + String.format("appId %s changed APP_VISIBILITY to %s",
                client, "STOP"));

        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventType.APP_VISIBILITY, AnalyticsEventState.STOP, uuid);
        event.setAppId(client.getAppId());
        event.setAppVersion(getAppVersion(client.getPackageName()));

        sendEvent(event);
    }

    /**
     * Reacts on app registration
     *
     * @param client the app that has sent the event
     * @param uuid   the identifier passed with the event
     */
    public void notifyAppRegistered(final ClientAppInfo client,
                                    final String uuid) {
        Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                + "/" + String.format("onAppRegistered, appId %s changed APP_REGISTRATION to %s",
                client, "START"));

        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventType.APP_REGISTRATION, AnalyticsEventState.START, uuid);
        event.setAppId(client.getAppId());
        event.setAppVersion(getAppVersion(client.getPackageName()));

        sendEvent(event);
    }

    /**
     * Reacts on app unregistration
     *
     * @param client the app that has sent the event
     * @param uuid   the identifier passed with the event
     */
    public void notifyAppUnregistered(final ClientAppInfo client,
                                      final String uuid) {
        Logger.logDebug(logComponent, "AnalyticsEventDataClient"
                + "/" + String.format("onAppUnregistered, appId %s changed APP_REGISTRATION to %s",
                client, "STOP"));

        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventType.APP_REGISTRATION, AnalyticsEventState.STOP, uuid);
        event.setAppId(client.getAppId());
        event.setAppVersion(getAppVersion(client.getPackageName()));

        sendEvent(event);
    }

    /**
     * Establish a connection to the analytics service of the given package.
     *
     * @param serviceName the package name of the service.
     */
    public void bindClientService(final String serviceName) {
        // The action and the package together select the analytics service. createExplicitIntent
        // throws ServiceNotFoundException when nothing resolves.
        Intent analyticServiceIntent = new Intent("com.bosch.myspin.ACTION_BIND_ANALYTICS_EVENT_SERVICE_INTERFACE");
        analyticServiceIntent.setPackage(serviceName);

        try {
            Intent intent = ServiceIntentUtils.createExplicitIntent(context, analyticServiceIntent);

            Logger.logDebug(logComponent, "AnalyticsEventDataClient/bindClientService"
                    + ", Will invoke bind service to the Analytic service");
            // connected becomes true once the bind is accepted, before onServiceConnected runs.
            // Events sent in between are cached.
            connected = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.logDebug(logComponent, "AnalyticsEventDataClient/bindClientService"
                    + ", Bound to the service with result: " + connected);
        } catch (ServiceIntentUtils.ServiceNotFoundException e) {
            connected = false;
            Logger.logError(logComponent, "AnalyticsEventDataClient/bindClientService"
                    + ", Cannot bind service, make sure that analytics are enabled in settings.");
        }
    }

    /**
     * Joins versionName with the last four digits of versionCode. For example, "3.2" and 1020345
     * give "3.2.345", since 1020345 % 10000 = 345 and no zero padding is added. Returns "999" for
     * a null package, a package that is not found, or a null or empty versionName.
     */
    private String getAppVersion(final String packageId) {
        if (packageId != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageId, 0);

                String versionName = packageInfo.versionName;
                String versionCode = String.valueOf(packageInfo.versionCode % 10000);

                if (versionName != null && !versionName.isEmpty()) {
                    return versionName + "." + versionCode;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                Logger.logWarning(logComponent, "AnalyticsEventDataClient/getAppVersion, Could not retrieve app version for package id: " + packageId);
            }
        }

        return "999";
    }
}
