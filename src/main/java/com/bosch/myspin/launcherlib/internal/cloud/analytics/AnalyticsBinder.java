package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.os.Binder;

/** The analytics transmitter service's binder: it takes the launcher's events. */
public abstract class AnalyticsBinder extends Binder {
    public abstract void sendEvent(AnalyticsEvent event);
}
