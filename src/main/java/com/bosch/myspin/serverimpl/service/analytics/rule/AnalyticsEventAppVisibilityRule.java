/*
 * Validates APP_VISIBILITY events under the rule that only one app can be visible at a time. After
 * the base rule accepts a START, any APP_VISIBILITY START still open is closed by a synthetic
 * STOP, which is run back through this same rule. The new START is then tied to an open
 * APP_REGISTRATION of the same app. If there is none, a registration START is made on demand and
 * passed through the registration rule, which in turn needs an open IVI connection. Synthetic
 * events are returned with the real one so the caller can store them together.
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
 * Implementation for the validation of {@link AnalyticsEvent} objects of {@link AnalyticsEventGroup#APP_VISIBILITY}
 */
public class AnalyticsEventAppVisibilityRule extends AnalyticsEventRule {

    private static final Logger.LogComponent TAG = Logger.LogComponent.AnalyticsData;

    public AnalyticsEventAppVisibilityRule() {
        super();
    }

    public AnalyticsEventGroup getRuleSubject() {
        return AnalyticsEventGroup.APP_VISIBILITY;
    }

    public Set<AnalyticsEventAction> getAllowedEventActions() {
        return new HashSet<AnalyticsEventAction>(Arrays.asList(new AnalyticsEventAction[]{AnalyticsEventAction.START,
                AnalyticsEventAction.STOP}));
    }

    /**
     * This instance serves two purposes: its subject sets which groups count as parents, and its
     * execute validates a parent START created on demand.
     */
    public AnalyticsEventRule getAllowedParentEventGroupRule() {
        /* App visibility can only happen within an app connection */
        return new AnalyticsEventAppRegistrationRule();
    }

    /**
     * A null child rule makes the base closeOpenChildren create no synthetic STOPs when a
     * visibility group closes.
     */
    public AnalyticsEventRule getAllowedChildEventGroupRule() {
        /* App visibility can not implicitly generate events to children of a different app group */
        return null;
    }

    @Override
    public List<AnalyticsEvent> execute(AnalyticsEvent analyticsEvent, List<AnalyticsEvent> existingEvents) {
        /* NOTE: Only ONE app group can be visible at a time. Thus if multiple app groups are started back-to-back
         * without an app group in between an 'implicit' STOP event of the current app group must be generated
         * and added to the event list. */
        List<AnalyticsEvent> validatedEvents = super.execute(analyticsEvent, existingEvents);
        // Rejected events come back as an immutable empty list; returning early keeps the addAll
        // calls below off it.
        if (validatedEvents.isEmpty()) {
            return validatedEvents;
        }

        if (AnalyticsEventAction.STOP.equals(analyticsEvent.getEventAction())) {
            /* No implicit generation necessary, forward the super results */
            return validatedEvents;
        } else {
            /* If a START event is recorded, then check if any open START events for APP_VISIBILITY exists.
             * Close any open START events for previous app visibilities by generating a synthetic STOP event. */
            AnalyticsEvent openStartForVisibility = this.findOpenStartEventInEventHierarchy(existingEvents);
            String parentGroupId;
            if (openStartForVisibility != null) {
                Logger.logDebug(TAG, "AnalyticsEventAppVisibilityRule/execute, will automatically create STOP event " + "for still open START");
                // The synthetic STOP copies the app ID, app version and SDK version of the open
                // START. It takes the new START's timestamp so it is not dated before that START,
                // which the base STOP check would reject.
                AnalyticsEvent autoStopEvent = new AnalyticsEvent(this.getRuleSubject(),
                        AnalyticsEventAction.STOP,
                        openStartForVisibility.getSdkVersion());
                autoStopEvent.setAppId(openStartForVisibility.getAppId());
                autoStopEvent.setAppVersion(openStartForVisibility.getAppVersion());
                autoStopEvent.setCreated(analyticsEvent.getCreated());
                // The recursive call takes the STOP branch and returns before reaching this START
                // logic, so it cannot loop. It validates against the same list, so the STOP is
                // only accepted if the base rule's counters still see an unmatched START.
                List<AnalyticsEvent> validatedStopEvents = this.execute(autoStopEvent, existingEvents);
                // Putting the synthetic STOP at index 0 keeps the earlier app's close ahead of the
                // new app's START in the returned list.
                if (validatedStopEvents.size() != 0) {
                    Logger.logDebug(TAG, "AnalyticsEventAppVisibilityRule/execute, "
                        + String.format("event: %s | previous visible app group was closed (a STOP event was generated).", analyticsEvent));
                    /* Add synthetic event to beginning of existing event hierarchy in results */
                    validatedEvents.addAll(0, validatedStopEvents);
                } else {
                    Logger.logDebug(TAG, "AnalyticsEventAppVisibilityRule/execute, "
                        + String.format("event: %s | STOP event for the previous visible app could not be created.", analyticsEvent));
                    // If the previous visible app cannot be closed, the new START is dropped too,
                    // so two visibility groups are never open at once.
                    return Collections.emptyList();
                }
            }

            /* Try to find a parent for the newly recorded app visibility event. */
            parentGroupId = this.findParentForStartEvent(analyticsEvent, existingEvents, true);
            // The search at the line above uses true, so only an open APP_REGISTRATION group of
            // the same app ID can be the parent.
            if (parentGroupId == null) {
                Logger.logDebug(TAG, "AnalyticsEventAppVisibilityRule/execute, "
                    + String.format("event: %s | no parent found for new visible app, " + "generating a new parent).", analyticsEvent));
                /* No parent exists for the new visible app. Check if a viable parent can be created. */
                AnalyticsEvent parentEvent = new AnalyticsEvent(this.getAllowedParentEventGroupRule().getRuleSubject(),
                        AnalyticsEventAction.START,
                        analyticsEvent.getSdkVersion());

                parentEvent.setAppId(analyticsEvent.getAppId());
                parentEvent.setCreated(analyticsEvent.getCreated());
                parentEvent.setAppVersion(analyticsEvent.getAppVersion());
                // The registration rule validates the generated START like a real one: it rejects
                // it if a registration for that app is already open or if no IVI connection is
                // open. On success it assigns the START a fresh group ID.
                List<AnalyticsEvent> autoParentEvents = this.getAllowedParentEventGroupRule().execute(parentEvent, existingEvents);

                if (autoParentEvents.isEmpty()) {
                    return Collections.emptyList();
                } else {
                    /* Append the auto-generated parent events to the results. */
                    validatedEvents.addAll(autoParentEvents);
                    // The group ID is read after execute because the registration rule's base
                    // execute is what assigns it.
                    parentGroupId = parentEvent.getGroupId();
                }
            }
            analyticsEvent.setParentGroupId(parentGroupId);
        }
        // For a START that replaces visible app A with app B, which has no registration yet, the
        // list holds A's synthetic STOP, then B's START, then the generated registration START.
        return validatedEvents;
    }
}
