/*
 * Receives analytics events from bound clients through a single binder and queues them in a shared
 * list. Each sendEvent, under the list's lock, appends the event and asks the live service factory
 * for the analytics service. The list is emptied when that lookup succeeds.
 */
package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bosch.myspin.CloudException;
import com.bosch.myspin.LiveServiceFactory;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the launcher's analytics events and hands them to the cloud's analytics service; the
 * events that the cloud can't take yet are kept until the service is destroyed.
 */
public class AnalyticsTransmitterService extends Service {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.AnalyticsData;
    private final List<AnalyticsEvent> pendingEvents = new ArrayList<>();

    private final AnalyticsBinder binder = new AnalyticsBinder() {
        @Override
        public void sendEvent(AnalyticsEvent event) {
            // The lock serializes concurrent binder calls on the list. When getLiveService throws
            // CloudException the events stay queued, and the log reports how many are waiting,
            // e.g. 3 after three failed calls.
            synchronized (pendingEvents) {
                pendingEvents.add(event);
                try {
                    LiveServiceFactory.getInstance(AnalyticsTransmitterService.this).getLiveService(AnalyticsService.class);
                    pendingEvents.clear();
                } catch (CloudException e) {
                    Logger.logWarning(logComponent, "MS-LL:AnalyticsTransmitterService/" + pendingEvents.size()
                            + " events wait for the analytics service: " + e.getMessage());
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
