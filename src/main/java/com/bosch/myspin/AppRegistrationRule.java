/*
 * Analytics rule for app registration that reacts to START and STOP events and supplies its own
 * parent and child rule variants. Its filter first applies the base filtering. STOP events then
 * pass unchanged, while every other surviving event must be linked to a parent event found in the
 * event list or it is dropped.
 */
package com.bosch.myspin;

import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventType;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsRuleType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppRegistrationRule extends AnalyticsRule {
    @Override
    public Set<AnalyticsEventType> getTriggerTypes() {
        // A new set is built on each call, so callers can modify the result without affecting the
        // rule.
        return new HashSet<>(Arrays.asList(AnalyticsEventType.START, AnalyticsEventType.STOP));
    }

    @Override
    public AnalyticsRuleType getRuleType() {
        return AnalyticsRuleType.APP_REGISTRATION;
    }

    @Override
    public AnalyticsRule createParentRule() {
        return new AppRegistrationParentRule();
    }

    @Override
    public AnalyticsRule createChildRule() {
        return new AppRegistrationChildRule();
    }

    @Override
    public List<AnalyticsEvent> filter(AnalyticsEvent event, List<AnalyticsEvent> eventList) {
        List<AnalyticsEvent> resultList = super.filter(event, eventList);
        if (resultList.isEmpty()) {
            return resultList;
        }

        // STOP events don't need a parent
        if (AnalyticsEventType.STOP.equals(event.getType())) {
            return resultList;
        }

        // find parent ID for other events
        String id = findParentEvent(event,eventList, false);
        // The parent ID is set on the event before the null check, so a dropped event still
        // carries a null parent ID.
        event.setParentId(id);
        if (null==id) {
            Logger.logDebug(Logger.LogComponent.AnalyticsData, "AnalyticsEventAppRegistrationRule/execute, " +
                    String.format("event: %s | parent could not be found, dropping event.",event));
            resultList = Collections.emptyList();
        }
        return resultList;
    }
}
