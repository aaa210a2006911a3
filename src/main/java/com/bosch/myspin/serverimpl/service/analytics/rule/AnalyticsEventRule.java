/*
 * The base rule places analytics events into a stored hierarchy of START/STOP pairs, such as IVI
 * connection, app registration and app visibility. execute sorts the stored events by creation
 * time and rejects malformed events. A START is accepted only when its group and app have no
 * unmatched START and it is not older than the last STOP; it then gets a fresh random group ID. A
 * STOP must close an unmatched START, and it inherits that START's group and parent IDs. Children
 * still open under the event are closed with synthetic STOPs through the child rule. Subclasses
 * define the subject, allowed actions and parent and child rules, and they assign parents.
 */
package com.bosch.myspin.serverimpl.service.analytics.rule;

import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventAction;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEventGroup;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A rule to validate a given AnalyticsEvent within a list of existing events (to sort the event and (potentially)
 * modify it, so that events appear spatially in the correct place in the stored list of events.
 */
public abstract class AnalyticsEventRule {

    private static final Logger.LogComponent TAG = Logger.LogComponent.AnalyticsData;

    public abstract AnalyticsEventGroup getRuleSubject();

    public abstract Set<AnalyticsEventAction> getAllowedEventActions();

    public abstract AnalyticsEventRule getAllowedParentEventGroupRule();

    public abstract AnalyticsEventRule getAllowedChildEventGroupRule();

    /**
     * Sorting happens in place on the caller's list, so the caller sees the reordering. Every
     * stored event must have a creation time or the comparator throws. Each later scan depends on
     * this chronological order.
     */
    public List<AnalyticsEvent> execute(AnalyticsEvent analyticsEvent, List<AnalyticsEvent> existingEvents) {
        /* Sort events by time as fallback. */
        Collections.sort(existingEvents, new EventByCreatedComparator());

        /* Checks for invalid parameters. */
        if (analyticsEvent.getGroupId() != null
                || analyticsEvent.getParentGroupId() != null
                || !this.getAllowedEventActions().contains(analyticsEvent.getEventAction())
                || analyticsEvent.getCreated() == null) {
            // An event that already has a group or parent ID has been through a rule before, so
            // passing it again would assign it twice.
            Logger.logDebug(TAG, String.format("AnalyticsEventRule/execute, event: %s | has invalid parameter, dropping event", analyticsEvent));
            return Collections.emptyList();
        }

        /* Checks the event for its potential validity */
        int openStartCounter = 0;
        int closeStopCounter = 0;

        AnalyticsEvent lastCloseStop = null;
        AnalyticsEvent lastOpenStart = null;

        // Only events that hasSameGroupAndAppId matches are counted. Because the list is sorted,
        // lastOpenStart and lastCloseStop end up as the latest START and STOP.
        for (AnalyticsEvent existingEvent : existingEvents) {
            /* NOTE: Even if an IVI connection is opened, components of lower abstraction (e.g. APP_REGISTRATION)
             * could send events under the assumption that they belong within their own connection hierarchy and
             * conflate the events from different IVI connections under a single hierarchy. */
            if (!existingEvent.hasSameGroupAndAppId(analyticsEvent)) {
                continue;
            }
            if (AnalyticsEventAction.START.equals(existingEvent.getEventAction())) {
                openStartCounter++;
                lastOpenStart = existingEvent;
            } else if (AnalyticsEventAction.STOP.equals(existingEvent.getEventAction())) {
                closeStopCounter++;
                lastCloseStop = existingEvent;
            }
        }

        if (AnalyticsEventAction.START.equals(analyticsEvent.getEventAction())) {
            // Equal counts mean every START has a STOP. With START, STOP, START already stored the
            // counts are 2 and 1, so a new START is dropped.
            if (openStartCounter != closeStopCounter) {
                Logger.logDebug(TAG, String.format("AnalyticsEventRule/execute, event: %s | open START" + " for event already exists, dropping event", analyticsEvent));
                return Collections.emptyList();
            } else if (lastCloseStop != null && analyticsEvent.getCreated().before(lastCloseStop.getCreated())) {
                Logger.logDebug(TAG, String.format("AnalyticsEventRule/execute, event: %s | before last STOP" +
                            ", dropping event",
                        analyticsEvent));
                return Collections.emptyList();
            } else {
                /* At this point, a new START event was accepted. Generate a new groupID */
                analyticsEvent.setGroupId(UUID.randomUUID().toString());
            }
        }

        if (AnalyticsEventAction.STOP.equals(analyticsEvent.getEventAction())) {
            // With no unmatched START there is nothing to close. Zero events also gives 0 <= 0, so
            // a first STOP is always dropped.
            if (openStartCounter <= closeStopCounter) {
                Logger.logDebug(TAG, String.format("AnalyticsEventRule/execute, event: %s | no open START" +
                            " found, dropping event",
                        analyticsEvent));
                return Collections.emptyList();
            } else if (lastOpenStart != null && analyticsEvent.getCreated().before(lastOpenStart.getCreated())) {
                Logger.logDebug(TAG,
                        String.format("AnalyticsEventRule/execute, event: %s | before last START, dropping event",
                        analyticsEvent));
                return Collections.emptyList();
            } else if (lastOpenStart != null) {
                /* At this point, the STOP event was accepted. Assign the previous's group ID */
                analyticsEvent.setGroupId(lastOpenStart.getGroupId());
                // The STOP joins the latest START's group. With START(g1), STOP(g1), START(g2)
                // stored, it gets g1's successor, g2, and g2's parent.
                analyticsEvent.setParentGroupId(lastOpenStart.getParentGroupId());
            }
        }

        // A new mutable list is returned so subclasses can add synthetic events to it; synthetic
        // child STOPs come before the event that caused them.
        List<AnalyticsEvent> validatedEvents = new ArrayList<AnalyticsEvent>();
        validatedEvents.addAll(closeOpenChildren(analyticsEvent, existingEvents));
        validatedEvents.add(analyticsEvent);
        return validatedEvents;
    }

    /**
     * @param analyticsEvent a start event to process. Never null.
     * @param existingEvents model events. Never null.
     * @param mustMatchAppId if false, any open parent group is accepted, if true parent must be from same app.
     * @return the group ID of the open parent group, or null if there is none.
     */
    String findParentForStartEvent(AnalyticsEvent analyticsEvent,
                                           List<AnalyticsEvent> existingEvents,
                                           boolean mustMatchAppId) {
        // Only START events look for a parent; a STOP takes its parent from its START in execute.
        if (analyticsEvent.getEventAction() == AnalyticsEventAction.STOP) {
            return null;
        }
        int startStopOpenCount = 0;
        String parentGroupId = null;
        for (AnalyticsEvent existingEvent : existingEvents) {
            // With no parent rule every event is skipped, the count stays 0, and null is returned.
            if (this.getAllowedParentEventGroupRule() == null ||
                    existingEvent.getEventGroup() != this.getAllowedParentEventGroupRule().getRuleSubject()) {
                continue;
            }
            if (mustMatchAppId) {
                // When matching by app, the app ID of each parent-group event is dereferenced and
                // must be non-null.
                if (existingEvent.getAppId().equals(analyticsEvent.getAppId())) {
                    parentGroupId = existingEvent.getGroupId();
                } else {
                    continue;
                }
            }
            else {
                /* Any parent group is accepted, regardless of its app ID */
                parentGroupId = existingEvent.getGroupId();
            }

            startStopOpenCount++;
        }
        // Both STARTs and STOPs of the parent group are counted, and parentGroupId holds the
        // latest one's ID. START(p1), STOP(p1), START(p2) gives 3, which is odd, so p2 is
        // returned; adding STOP(p2) gives 4, so null is returned.
        if (startStopOpenCount % 2 == 0) {
            /* An even number of parent events means that no parent group is open */
            return null;
        }
        return parentGroupId;
    }

    private List<AnalyticsEvent> closeOpenChildren(AnalyticsEvent parentEvent, List<AnalyticsEvent> existingEvents) {
        List<AnalyticsEvent> openStartEvents = new ArrayList<AnalyticsEvent>();

        /* Find all open START events of children to close */
        for (AnalyticsEvent existingEvent : existingEvents) {
            // Events are in time order, so each STOP removes the STARTs of its group gathered so
            // far. STARTs left in the list are still open. Child STARTs need a group ID, since it
            // is dereferenced.
            if (!existingEvent.isChildOfEvent(parentEvent)) {
                continue;
            }
            if (AnalyticsEventAction.START.equals(existingEvent.getEventAction())) {
                openStartEvents.add(existingEvent);
            }
            if (AnalyticsEventAction.STOP.equals(existingEvent.getEventAction())) {
                /* All implicit events are sorted chronologically, so any group STOP will remove
                 * previous group STARTs from the open list */
                List<AnalyticsEvent> toRemove = new ArrayList<AnalyticsEvent>();
                for (AnalyticsEvent openEvent : openStartEvents) {
                    if (openEvent.getGroupId().equals(existingEvent.getGroupId())) {
                        toRemove.add(openEvent);
                    }
                }
                openStartEvents.removeAll(toRemove);
            }
        }

        /* Process open child events */
        List<AnalyticsEvent> validatedEvents = new ArrayList<AnalyticsEvent>();
        for (AnalyticsEvent openStart : openStartEvents) {
            AnalyticsEvent autoStopEvent = new AnalyticsEvent(openStart.getEventGroup(),
                    AnalyticsEventAction.STOP,
                    openStart.getSdkVersion());
            autoStopEvent.setAppId(openStart.getAppId());
            autoStopEvent.setAppVersion(openStart.getAppVersion());
            // Each synthetic STOP takes the closing event's timestamp, so it is never before the
            // child's START. The child rule's execute then validates it and can close that child's
            // own open children in turn.
            autoStopEvent.setCreated(parentEvent.getCreated());
            AnalyticsEventRule childRule = this.getAllowedChildEventGroupRule();
            // Open children are found here even without a child rule, but they are left open when
            // the rule is null.
            if (childRule != null) {
                validatedEvents.addAll(childRule.execute(autoStopEvent, existingEvents));
            }
        }

        return validatedEvents;
    }

    /**
     * Finds the last START event of this rule's group and returns it if it is still open.
     *
     * @param existingEvents
     *         to iterate over.
     *
     * @return {@code AnalyticsEvent} that is the last START event of this rule's group if it is still open,
     *         otherwise null.
     */
    AnalyticsEvent findOpenStartEventInEventHierarchy(List<AnalyticsEvent> existingEvents) {
        AnalyticsEvent openStart = null;
        // This is a quadratic scan: each START of this rule's group is checked against a STOP with
        // the same group ID anywhere in the list.
        for (AnalyticsEvent existingEvent : existingEvents) {
            if (existingEvent.getEventGroup() != this.getRuleSubject()
                    || existingEvent.getEventAction() != AnalyticsEventAction.START) {
                continue;
            }

            boolean isClosed = false;
            for (AnalyticsEvent existingEventSearch : existingEvents) {
                // A START without a group ID is never treated as closed.
                if (existingEventSearch.getEventAction() == AnalyticsEventAction.STOP
                        && existingEventSearch.getGroupId() != null && existingEvent.getGroupId() != null
                        && existingEventSearch.getGroupId().equals(existingEvent.getGroupId())) {
                    isClosed = true;
                    break;
                }
            }

            if (isClosed) {
                /* A closed START resets any open START found before it */
                openStart = null;
                continue;
            }
            openStart = existingEvent;
        }
        return openStart;
    }

    /**
     * Compares {@link AnalyticsEvent}'s based on their "created" property.
     */
    private static class EventByCreatedComparator implements Comparator<AnalyticsEvent> {
        @Override
        public int compare(AnalyticsEvent lhs, AnalyticsEvent rhs) {
            // This compares the events' creation times directly, so a null creation time on either
            // side throws.
            return lhs.getCreated().compareTo(rhs.getCreated());
        }
    }
}
