/*
 * Requests the summary of one route and reports its travel time and delay to a
 * RouteSummaryCallback. The constructor registers an inner listener with the registry. When the
 * route interface becomes active, the listener takes a unique id from the registry and sends
 * GetRouteSummary tagged with that id. The RouteSummary reply is matched on that id and turned
 * into a failure, a plain summary or a summary with comparison, and cleanup follows.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks;

import com.torvatec.connride.navigation.tomtom.listeners.RouteSummaryCallback;
import com.obsatro.reflection2.ReflectionBadParameterException;
import com.obsatro.reflection2.ReflectionChannelFailureException;
import com.obsatro.reflection2.ReflectionHandler;
import com.obsatro.reflection2.ReflectionMarshalFailureException;
import com.obsatro.reflection2.iRoute.iRoute;
import com.obsatro.reflection2.iRoute.iRouteFemale;
import com.obsatro.reflection2.iRoute.iRouteMale;
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask;
import com.obsatro.reflectioncontext.registry.ReflectionListener;
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry;

public class RouteSummaryTask2 extends BaseTask<RouteSummaryCallback> {
    private final long routeHandle;
    /**
     * A single listener instance is registered in the constructor and removed in unregister, so
     * the add and the remove refer to the same object.
     */
    private final RouteSummaryListener routeSummaryListener = new RouteSummaryListener();

    RouteSummaryTask2(ReflectionListenerRegistry reflectionListenerRegistry, long routeHandle,
                      RouteSummaryCallback callback) {
        super(reflectionListenerRegistry, callback);
        this.routeHandle = routeHandle;
        reflectionListenerRegistry.addListener(routeSummaryListener);
    }

    @Override
    protected void unregister() {
        reflectionListenerRegistry.removeListener(routeSummaryListener);
    }

    /**
     * Most callbacks of the route interface are left empty because only the route summary reply is
     * relevant to this task.
     */
    private class RouteSummaryListener implements ReflectionListener, iRouteMale {
        /**
         * The request id sent with GetRouteSummary; replies carrying any other id belong to other
         * requests and are ignored.
         */
        private short listenerId;

        @Override
        public void LocationHandle(int requestId, Long locationHandle) {

        }

        @Override
        public void LocationDistance(int requestId, Long locationHandle, Long distance) {

        }

        @Override
        public void ActiveRoute(int requestId, Long handle) {

        }

        @Override
        public void RouteSummary(int requestId, iRoute.TiRouteSummary summary,
                                 iRoute.TiRouteSummaryComparison summaryComparison,
                                 iRoute.TiRouteSummaryLocations locations) {
            if (requestId != listenerId) {
                return;
            }
            // The summary needs a positive travel time and a non-negative delay, or the task
            // fails. The comparison is reported only if it meets the same test; for example, a
            // summary of 600/0 with a null comparison gives onRouteSummary(600, 0).
            if (summary == null || summary.travelTime <= 0 || summary.travelDelay < 0 ) {
                listener.onFail("Route summary not available");
            } else if (summaryComparison == null || summaryComparison.travelTime <= 0 || summaryComparison.travelDelay < 0) {
                listener.onRouteSummary(
                        summary.travelTime, summary.travelDelay);
            } else {
                listener.onRouteSummaryWithComparison(
                        summary.travelTime, summary.travelDelay,
                        summaryComparison.travelTime, summaryComparison.travelDelay);
            }
            // Cleanup runs after any of the three outcomes.
            cleanup();
        }

        @Override
        public void TollAmounts(int requestId, short result,
                                iRoute.TiTollAmounts tollAmounts) {

        }

        @Override
        public void ProgressOnRoute(long routeHandle, long locationHandle, long travelTime, boolean hasPassed) {

        }

        @Override
        public void onInterfaceActivated(ReflectionHandler reflectionHandler) {
            iRouteFemale female = (iRouteFemale) reflectionHandler;
            // The id is obtained at activation and stored before the request is sent, so the reply
            // can be matched against it.
            listenerId = (short) reflectionListenerRegistry.getUniqueId(this);

            try {
                // request type 1
                female.GetRouteSummary(listenerId, routeHandle, (short) 1);
            } catch (ReflectionBadParameterException e) {
                // Each kind of send failure is reported by its exception name through the task's
                // onFail.
                onFail("ReflectionBadParameterException");
            } catch (ReflectionMarshalFailureException e) {
                onFail("ReflectionMarshalFailureException");
            } catch (ReflectionChannelFailureException e) {
                onFail("ReflectionChannelFailureException");
            }
        }

        @Override
        public void onInterfaceDeactivated() {
            // Losing the interface fails the task, including when a request is still outstanding.
            onFail("onInterfaceDeactivated");
        }
    }
}
