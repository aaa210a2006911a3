// Stand-in for the Bosch mySPIN cloud SDK (com.bosch.softtec.cloud.client.sdk.myspin), which no registry serves:
// the analytics live service, called members only.
package com.bosch.softtec.cloud.client.sdk.myspin.analytics;

import com.bosch.myspin.BaseService;

/** The cloud's analytics service; it takes the launcher's analytics events. */
public interface AnalyticsService extends BaseService {
}
