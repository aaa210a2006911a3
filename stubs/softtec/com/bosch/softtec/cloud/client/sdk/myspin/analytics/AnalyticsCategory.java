// Stand-in for the Bosch mySPIN cloud SDK (com.bosch.softtec.cloud.client.sdk.myspin), which no registry serves:
// the analytics event categories that the launcher library sends.
package com.bosch.softtec.cloud.client.sdk.myspin.analytics;

public enum AnalyticsCategory {
    LAUNCHER_VISIBILITY
}
