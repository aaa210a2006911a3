/*
 * Builds analytics events for app visibility, app registration and protocol connection changes and
 * hands them to a bound remote analytics service through a rule engine. Every event passes through
 * onAnalyticsEvent, which caches it until the service is both bound and connected.
 * bindClientService starts the binding and records whether the bind request was accepted. The
 * connection callback then creates the rule engine with three rules and flushes the cache. Events
 * produced before binding or before the connection callback are therefore held, not dropped.
 */
package com.bosch.myspin.serverimpl.service.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.service.analytics.rule.AnalyticsEventAppRegistrationRule;
import com.bosch.myspin.serverimpl.service.analytics.rule.AnalyticsEventAppVisibilityRule;
import com.bosch.myspin.serverimpl.service.analytics.rule.AnalyticsEventIviProtocolConnectionRule;
import com.bosch.myspin.serverimpl.service.analytics.rule.AnalyticsRuleEngine;
import com.bosch.myspin.serverimpl.service.appmanagement.AppId;
import com.bosch.myspin.serversdk.utils.IntentBuilder;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An AnalyticsDataClient provides a communication interface between the MySpinServer.apk of the car and the
 * implementation of an specific AnalyticsEventService.apk.
 */
public class AnalyticsEventDataClient {

    private static final Logger.LogComponent TAG = Logger.LogComponent.AnalyticsData;

    private static final String LOG_CLASS = "AnalyticsEventDataClient/";

    /**
     * Result of the last bind attempt, false when the service could not be found; it says the bind
     * request was accepted, not that the connection is already up.
     */
    private boolean mIsServiceAvailable;

    private final Context mContext;

    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected.
     */
    private IAnalyticsEventService mAnalyticsEventService;

    /**
     * Created anew on each connection around the current service; events reach the service only
     * through it.
     */
    private AnalyticsRuleEngine mRuleEngine;

    /**
     * Holds events produced while the service is not ready; a copy-on-write list so
     * checkEventCache can iterate a snapshot while new events are added.
     */
    private final CopyOnWriteArrayList<AnalyticsEvent> mEventCache = new CopyOnWriteArrayList<>();

    private final String mSdkVersion;

    /**
     * Creates an AnalyticsEventDataClient for the given context.
     * @param context The context to use. Usually  your application's.
     */
    public AnalyticsEventDataClient(final Context context) {
        mContext = context;
        // Formats the fixed numbers 2, 16 and 0 as a dotted string with ASCII digits; this
        // version is stamped only on protocol connection events, while app events carry the
        // version their caller passes.
        mSdkVersion = String.format(Locale.US, "%d.%d.%d", 2,
                16, 0);
    }

    /**
     * Returns an application version string for the given packageId {@param packageId} running on the Android.
     * <p>
     * Format of the version string is &lt;versionName&gt;.&lt;versionCodeWithoutAppIndex&gt;
     * <p>
     * Example: 1.0.30
     * @param packageId A String representing a Package Id of the application running on the Android. May be {@code null}
     * @return The Application Version for the given package id @{{@param packageId}
     */
    private String getAppVersion(final String packageId) {
        // "999" is returned when the package id is null, the package is not installed, or it has
        // no version name.
        String result = "999";
        if (packageId != null) {
            try {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(packageId,
                        0);
                final String versionName = pInfo.versionName;
                // Only the last four decimal digits of the version code are kept: versionCode
                // 1020030 with versionName "1.0" gives 1020030 % 10000 = 30 and the result
                // "1.0.30".
                final String appVersion = String.valueOf(pInfo.versionCode % 10000);
                if (versionName != null && !versionName.isEmpty()) {
                    result = versionName + "." + appVersion;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logWarning(TAG, LOG_CLASS
                        + "getAppVersion, Could not retrieve app version for package id: " + packageId);
            }
        }
        return result;
    }

    /**
     * Handle analytic data {@param data}.
     * <p>
     * If Service Implementation {@link #mAnalyticsEventService} is not available at the moment, data will be stored
     * in a cache {@link #mEventCache} that will be delivered when they become available.
     * </p>
     * @param data data to handle
     */
    private void onAnalyticsEvent(final AnalyticsEvent data) {
        try {
            // All three must hold: the bind was accepted, and the connection callback has built
            // both the service proxy and the rule engine. Until then events are cached, not sent.
            if (!mIsServiceAvailable || mRuleEngine == null || mAnalyticsEventService == null) {
                Logger.logDebug(TAG, LOG_CLASS
                        + "onAnalyticsEvent, will send event as soon as service is connected and enabled.");
                mEventCache.add(data);
                return;
            }

            // A RemoteException from the rule engine is only logged; the event is not put back in
            // the cache.
            mRuleEngine.addAnalyticsEvent(data);
        } catch (RemoteException e) {
            Logger.logError(TAG, LOG_CLASS + "onAnalyticsEvent, Error during remote method call: ", e);
        }
    }

    /**
     * Connection used to receive the result of binding the analytics service.
     */
    private final ServiceConnection analyticsEventServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder iBinder) {
            Logger.logDebug(TAG, LOG_CLASS + "onServiceConnected, service is connected, sending cached events");
            // Wraps the raw binder in the service interface; the rule engine created next works
            // against this instance.
            mAnalyticsEventService = IAnalyticsEventService.Stub.asInterface(iBinder);
            mRuleEngine = new AnalyticsRuleEngine(mAnalyticsEventService);
            Logger.logDebug(TAG, "Created the mRuleEngine object");
            // Rules are added before the cache is flushed, so cached events pass through the same
            // rules as live ones.
            mRuleEngine.addRules(new AnalyticsEventIviProtocolConnectionRule(), new AnalyticsEventAppVisibilityRule(),
                    new AnalyticsEventAppRegistrationRule());
            // Sends the events collected while waiting for the connection.
            checkEventCache();
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            Logger.logDebug(TAG, LOG_CLASS + "onServiceDisconnected, service is disconnected");
            // Only the service reference is cleared; onAnalyticsEvent then sees it as null and
            // caches new events until the next onServiceConnected.
            mAnalyticsEventService = null;
        }
    };

    /**
     * Bind to the analytic service application.
     * @param analyticsServiceAppPackageId App package id of the service implementation.
     */
    public void bindClientService(String analyticsServiceAppPackageId) {
        // The package is set explicitly so the action resolves only to the given analytics app.
        Intent intent = new Intent("com.bosch.myspin.ACTION_BIND_ANALYTICS_EVENT_SERVICE_INTERFACE");
        intent.setPackage(analyticsServiceAppPackageId);
        try {
            // convertIntentForService throws ServiceNotFoundException when no matching service
            // exists; availability is then set to false and all later events stay in the cache.
            intent = IntentBuilder.convertIntentForService(mContext, intent);
            Logger.logDebug(TAG, LOG_CLASS + "bindClientService, Will invoke bind service to the Analytic service");
            // With BIND_AUTO_CREATE the platform starts the service if needed; true here only
            // means the request was accepted, and onServiceConnected arrives later.
            mIsServiceAvailable = mContext.bindService(intent, analyticsEventServiceConnection, Context.BIND_AUTO_CREATE);
            Logger.logDebug(TAG, LOG_CLASS + "bindClientService, Bound to the service with result: "
                    + mIsServiceAvailable);
        } catch (IntentBuilder.ServiceNotFoundException e) {
            mIsServiceAvailable = false;
            Logger.logError(TAG, LOG_CLASS + "bindClientService, Cannot bind service, make sure that analytics "
                    + "are enabled in " + "settings.");
        }
    }

    /**
     * Check if cached events are available and send them to analytic service application.
     */
    private synchronized void checkEventCache() {
        // Without a service proxy nothing is sent and the cache is left intact.
        if (mAnalyticsEventService != null) {
            Set<AnalyticsEvent> dataToRemove = new HashSet<>();
            // Iterates a snapshot of the list and passes each event back through onAnalyticsEvent
            // so it takes the normal route to the rule engine; the collected events are removed in
            // one step afterwards.
            for (AnalyticsEvent rec : mEventCache) {
                onAnalyticsEvent(rec);
                dataToRemove.add(rec);
            }
            mEventCache.removeAll(dataToRemove);
        }
    }

    /**
     * Informs that the corresponding application of given {@link AppId}  becomes <b>INVISIBLE</b>.
     * @param appId The appId which become invisible.
     */
    public void onAppInvisible(final AppId appId, final String sdkVersion) {
        Logger.logDebug(TAG, LOG_CLASS + String.format("onAppInvisible, appId %s changed APP_VISIBILITY to %s", appId,
                AnalyticsEventAction.STOP.name()));
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventGroup.APP_VISIBILITY,
                AnalyticsEventAction.STOP, sdkVersion);
        // Each app event gets the app identifier and a version string resolved from the package
        // name through getAppVersion.
        event.setAppId(appId.getAppIdentifier());
        event.setAppVersion(getAppVersion(appId.getPackageName()));
        onAnalyticsEvent(event);
    }

    /**
     * Informs the corresponding application of given {@link AppId} was <b>REGISTERED</b>.
     * @param appId The appId which was registered.
     */
    public void onAppRegistered(final AppId appId, final String sdkVersion) {
        Logger.logDebug(TAG, LOG_CLASS
                + String.format("onAppRegistered, appId %s changed APP_REGISTRATION to %s", appId, AnalyticsEventAction.START.name())
        );
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventGroup.APP_REGISTRATION,
                AnalyticsEventAction.START, sdkVersion);
        event.setAppId(appId.getAppIdentifier());
        event.setAppVersion(getAppVersion(appId.getPackageName()));
        onAnalyticsEvent(event);
    }

    /**
     * Informs the corresponding application of given {@link AppId} was <b>UN-REGISTERED</b>.
     * @param appId The appId which was un-registered.
     */
    public void onAppUnregistered(final AppId appId, final String sdkVersion) {
        Logger.logDebug(TAG, LOG_CLASS
                + String.format("onAppUnregistered, appId %s changed APP_REGISTRATION to %s", appId, AnalyticsEventAction.STOP.name()));
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventGroup.APP_REGISTRATION,
                AnalyticsEventAction.STOP, sdkVersion);
        event.setAppId(appId.getAppIdentifier());
        event.setAppVersion(getAppVersion(appId.getPackageName()));
        onAnalyticsEvent(event);
    }

    /**
     * Informs that the corresponding application of given {@link AppId} becomes <b>VISIBLE</b>.
     * @param appId The appId which become visible.
     */
    public void onAppVisible(final AppId appId, final String sdkVersion) {
        Logger.logDebug(TAG, LOG_CLASS + String.format("onAppVisible, appId %s changed APP_VISIBILITY to %s", appId,
                AnalyticsEventAction.START.name()));
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventGroup.APP_VISIBILITY,
                AnalyticsEventAction.START, sdkVersion);
        event.setAppId(appId.getAppIdentifier());
        event.setAppVersion(getAppVersion(appId.getPackageName()));
        onAnalyticsEvent(event);
    }

    /**
     * Informs the myspin protocol connected.
     */
    public void onProtocolConnect() {
        Logger.logDebug(TAG, LOG_CLASS + String.format("onProtocolConnect, mySPIN PROTOCOL_CONNECTION %s",
                AnalyticsEventAction.START.name()));
        // Protocol events carry no app id or app version, only this client's own SDK version.
        onAnalyticsEvent(new AnalyticsEvent(AnalyticsEventGroup.PROTOCOL_CONNECTION,
                AnalyticsEventAction.START, mSdkVersion));
    }

    /**
     * Informs the myspin protocol disconnected.
     */
    public void onProtocolDisconnect() {
        Logger.logDebug(TAG, LOG_CLASS + String.format("onProtocolDisconnect, mySPIN PROTOCOL_CONNECTION %s",
                AnalyticsEventAction.STOP.name()));
        onAnalyticsEvent(new AnalyticsEvent(AnalyticsEventGroup.PROTOCOL_CONNECTION,
                AnalyticsEventAction.STOP, mSdkVersion));
    }
}
