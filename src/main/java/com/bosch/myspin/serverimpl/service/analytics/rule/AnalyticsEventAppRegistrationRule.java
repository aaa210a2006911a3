/*
 * Validates APP_REGISTRATION events, which accept only START and STOP. Its parent level is the IVI
 * protocol connection rule and its child level is the app visibility rule. The shared
 * AnalyticsEventRule.execute does the pairing, ordering and child closing. This class then adds
 * one step: a START is kept only if some IVI connection group is open, and that group's ID becomes
 * its parent.
 */
package com.bosch.myspin.serverimpl.service.analytics.rule;

import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventAction;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventGroup;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation for the validation of {@link AnalyticsEvent} objects of {@link AnalyticsEventGroup#APP_REGISTRATION}
 */
public class AnalyticsEventAppRegistrationRule extends AnalyticsEventRule {

    public AnalyticsEventGroup getRuleSubject() {
        return AnalyticsEventGroup.APP_REGISTRATION;
    }

    public Set<AnalyticsEventAction> getAllowedEventActions() {
        return new HashSet<AnalyticsEventAction>(Arrays.asList(new AnalyticsEventAction[]{AnalyticsEventAction.START,
                AnalyticsEventAction.STOP}));
    }

    /**
     * A new rule instance is returned on every call. findParentForStartEvent uses only its
     * subject, and AnalyticsEventAppVisibilityRule uses this rule's own parent to create a
     * registration START on demand.
     */
    public AnalyticsEventRule getAllowedParentEventGroupRule() {
        return new AnalyticsEventIviProtocolConnectionRule();
    }

    /**
     * When this group closes, the base class sends synthetic STOPs for still-open children through
     * this rule.
     */
    public AnalyticsEventRule getAllowedChildEventGroupRule() {
        return new AnalyticsEventAppVisibilityRule();
    }

    @Override
    public List<AnalyticsEvent> execute(AnalyticsEvent analyticsEvent, List<AnalyticsEvent> existingEvents) {
        // An empty result means the base checks rejected the event; it is an immutable empty list,
        // so it must be returned before anything is added.
        List<AnalyticsEvent> validatedEvents = super.execute(analyticsEvent, existingEvents);
        if (validatedEvents.isEmpty()) {
            return validatedEvents;
        }

        /* NOTE: For most START events, it's technically possible to have multiple open START events. This can happen when
         * an IVI connection is aborted without sending a STOP event(s) and a new IVI connection is established.
         * In theory it is possible that multiple app connections will be recorded (from multiple IVI connections) with
         * the same app ID, but they should all belong in their own respective hierarchies and not be interchanged. */

        /* Everything is handled by the super method. Only the finding of a valid parent must be implemented. */
        if (AnalyticsEventAction.STOP.equals(analyticsEvent.getEventAction())) {
            // The base rule has already copied the group and parent IDs from the matching START
            // onto this STOP.
            return validatedEvents;
        } else {
            // Passing false accepts any open IVI connection whatever its app ID. With connections
            // C1 closed and C2 still open, the START is attached to C2's group ID.
            String parentGroupId = findParentForStartEvent(analyticsEvent, existingEvents, false);
            // The parent ID is set even when it is null, so a dropped event leaves here with the
            // group ID the base rule assigned but no parent.
            analyticsEvent.setParentGroupId(parentGroupId);
            if (parentGroupId == null) {
                Logger.logDebug(Logger.LogComponent.AnalyticsData, "AnalyticsEventAppRegistrationRule/execute, "
                        + String.format("event: %s | parent could not be found, dropping event.", analyticsEvent));
                return Collections.emptyList();
            } else {
                return validatedEvents;
            }
        }
    }
}
