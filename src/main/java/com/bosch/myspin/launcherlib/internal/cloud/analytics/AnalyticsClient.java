package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.content.Context;

import com.bosch.myspin.CloudException;
import com.bosch.myspin.LiveServiceFactory;
import com.bosch.myspin.MarkerInterface;
import com.bosch.myspin.launcherlib.MySpinController;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsEvent;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.EventType;

/**
 * Class to communicate with cloud analytics service.
 */
public class AnalyticsClient {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.LauncherSDK;

    /**
     * Live service from Cloud Client SDK
     */
    private MarkerInterface service;

    /**
     * Create reference to cloud analytics service
     */
    public AnalyticsClient(final Context context) {
        // The shared service factory is held here; every use casts it to LiveServiceFactory.
        service = LiveServiceFactory.getInstance(context);
    }

    /**
     * If possible start the cloud analytics service
     */
    void startService() {
        // The returned service is not used; requesting it is the only step. A failure is logged
        // and otherwise ignored.
        try {
            ((LiveServiceFactory) service).getLiveService(AnalyticsService.class);
        } catch (CloudException e) {
            Logger.logWarning(logComponent, "MS-LL:AnalyticsClient/Can't start the AnalyticsService.", e);
        }
    }

    /**
     * Send the given AnalyticsEvent to the backend if the analytics service is enabled.
     *
     * @param event analytics event which should send to the backend
     */
    public void sendEvent(final AnalyticsEvent event) {
        // Events are dropped without notice unless the analytics service state is ENABLED.
        MySpinController myspinController = MySpinLauncher.sharedInstance().getMySpinController();
        if (myspinController.getAnalyticsServiceState() == MySpinController.ServiceState.ENABLED) {
            try {
                // adding the core launcherlib version SDK version information to specific app event types
                if (event.getAppId() != null
                        && (EventType.PROTOCOL_CONNECTION.equals(event.getEventType())
                        || event.getAppId().contains("com.bosch.myspin"))) {
                    // The SDK version is added only to events that have an app id and are either
                    // protocol connection events or have an app id containing "com.bosch.myspin".
                    // An event with a null app id never gets the version.
                    event.setSdkVersion(CloudClient.getInstance().getConfiguration().getSdkVersion().toStringWithHash());
                }
                ((LiveServiceFactory) service).getLiveService(AnalyticsService.class).sendEvent(event);
            } catch (CloudException e) {
                // A failed send is logged only; the event is not kept or retried.
                Logger.logError(logComponent, "MS-LL:AnalyticsClient/Can't send the AnalyticsEvent.", e);
            }
        }
    }
}
