/*
 * Turns navigation UI actions into analytics events through companion functions. Each function
 * either calls trackEventName when there are no properties, or builds a JSONObject with fixed keys
 * and passes it to sendTrackEvent with the event name. Route preview and map mode reporting share
 * state in AnalyticsContext. previewMode decides whether a preview change counts as Started or
 * Changed and is cleared when the preview ends. endTrigger is read and then cleared when map mode
 * ends. sendMapScreenState registers a time event under the same name that sendMapModeEnded later
 * sends.
 */
package com.torvatec.connride.mona.analytics

import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pConnectionError
import java.util.logging.Logger
import org.json.JSONObject

/**
 * Creates and sends analytics messages.
 */
class MonaAnalyticsMessage protected constructor() : AnalyticsMessage(null, null) {
    /**
     * Callers use these functions statically, for example MonaAnalyticsMessage.sendZoomChanged(3),
     * without creating an instance.
     */
    companion object MonaEvents {
        private val log = Logger.getLogger(MonaAnalyticsMessage::class.java.simpleName)


//region alternative routes

        fun sendAlternativeRouteLockExit() {
            // This event has no properties, so only the name is tracked.
            trackEventName("MoNa.AlternativeRoutes.LockExit")
        }

        fun sendAlternativeRouteLocked() {
            trackEventName("MoNa.AlternativeRoutes.Locked")
        }

        fun sendAlternativeRouteSelected(selection: String) {
            val json = JSONObject()
            // The property key uses the "AltRoutes" prefix while the event name spells out
            // "AlternativeRoutes".
            json.put("MoNa.AltRoutes.Selection", selection)
            sendTrackEvent("MoNa.AlternativeRoutes.Selected", json)
        }

        fun sendAlternativeRouteStarted(alternativeMode: String) {
            val json = JSONObject()
            json.put("MoNa.AltRoutes.Mode", alternativeMode)
            sendTrackEvent("MoNa.AlternativeRoutes.Started", json)
        }
//endregion

//region MoNa

        fun sendAutoZoomChanged(enabled: Boolean) {
            val json = JSONObject()
            // JSONObject stores this as a JSON boolean, not as a string.
            json.put("MoNa.AutoZoom", enabled)
            sendTrackEvent("MoNa.AutoZoomChanged", json)
        }

        fun sendMapModeEnded() {
            val json = JSONObject()
            val endTrigger = AnalyticsContext.endTrigger
            // If no trigger was cached, the fallback is sent. For example, endTrigger null gives
            // "Disconnect"; otherwise the trigger's value is sent.
            val value = endTrigger?.value ?: "Disconnect"
            json.put("MoNa.TriggerSource", value)
            // The cached trigger is cleared only after sending, so the next session reports
            // "Disconnect" unless a new endTrigger is set first.
            sendTrackEvent("MoNa.MapMode.Ended", json)
            //reset cached trigger
            AnalyticsContext.endTrigger = null
        }

        fun sendMapScreenState(screenSize: String, started: Boolean) {
            val json = JSONObject()
            json.put("MoNa.Screen", screenSize)

            // This runs on both the start and the resize path, so the time event for
            // "MoNa.MapMode.Ended" is registered again on every screen size report.
            AnalyticsMessage.sendTimeEvent("MoNa.MapMode.Ended")

            // started=true sends MapMode.Started and false sends ScreenSizeChanged; both carry the
            // same "MoNa.Screen" property.
            if (started) {
                sendTrackEvent("MoNa.MapMode.Started", json)
            } else {
                sendTrackEvent("MoNa.MapMode.ScreenSizeChanged", json)
            }
        }

        fun sendMapModeTriggered(trigger: String) {
            val json = JSONObject()
            json.put("MoNa.TriggerSource", trigger)
            sendTrackEvent("MoNa.MapMode.Triggered", json)
        }

        fun sendMapStyleChanged(mapStyle: String) {
            val json = JSONObject()
            json.put("MoNa.MapStyle", mapStyle)
            sendTrackEvent("MoNa.MapStyleChanged", json)
        }

        fun sendError(errorInformation: String, connectionError: MySpinWifiP2pConnectionError? = null) {
            val json = JSONObject()
            json.put("Error.Message", errorInformation)
            // Without a connection error, only "Error.Message" is sent.
            if(connectionError != null)
                // This when expression has no else branch, so a new MySpinWifiP2pConnectionError
                // constant will not compile until it gets a mapping here.
                json.put("WifiP2P.Error", when(connectionError){
                    MySpinWifiP2pConnectionError.DISCOVERY_NOT_STARTED -> "WifiP2P.Error.DiscoveryNotStarted"
                    MySpinWifiP2pConnectionError.DISCOVERY_NOT_STOPPED -> "WifiP2P.Error.DiscoveryNotStopped"
                    MySpinWifiP2pConnectionError.WRONG_PEER -> "WifiP2P.Error.WrongPeer"
                    MySpinWifiP2pConnectionError.CONNECT_ERROR -> "WifiP2P.Error.ConnectError"
                    MySpinWifiP2pConnectionError.ADAPTER_BUSY -> "WifiP2P.Error.AdapterBusy"
                })
            sendTrackEvent("MoNa.Error", json)
        }

        fun sendEvent(eventName: String) {
            // The caller's name gets a prefix; for example "Foo" becomes "MoNa.Foo".
            trackEventName("MoNa.$eventName")
        }

        fun sendConnectionStateChanged(connectionState: String) {
            val json = JSONObject()
            // This event and its key use the "MySpin" prefix rather than "MoNa".
            json.put("MySpin.ConnectionState", connectionState)
            sendTrackEvent("MySpin.ConnectionStateChanged", json)
        }

        fun sendRepeatInstruction() {
            trackEventName("MoNa.RepeatInstruction")
        }

        fun sendRoutePreviewChanged(newPreviewMode: AnalyticsContext.PreviewMode) {
            // The check must read previewMode before it is overwritten below. A null value,
            // meaning no preview is active, makes this call Started; later calls report Changed
            // until sendRoutePreviewEnded clears it.
            val started = AnalyticsContext.previewMode == null
            val event = if (started) "MoNa.RoutePreview.Started" else "MoNa.RoutePreview.Changed"

            AnalyticsContext.previewMode = newPreviewMode
            val json = JSONObject()
            json.put("MoNa.RoutePreview.Mode", newPreviewMode.value)
            sendTrackEvent(event, json)
        }

        fun sendRoutePreviewEnded() {
            val previewMode = AnalyticsContext.previewMode
            // The mode is cleared before sending so that the next sendRoutePreviewChanged reports
            // Started.
            AnalyticsContext.previewMode = null
            val json = JSONObject()
            // If no preview was active, the value is null, and JSONObject.put with a null value
            // leaves the key out of the event.
            json.put("MoNa.RoutePreview.Mode", previewMode?.value)
            sendTrackEvent("MoNa.RoutePreview.Ended", json)
        }

        fun sendShowTrafficChanged(showTraffic: Boolean) {
            val json = JSONObject()
            json.put("MoNa.ShowTraffic", showTraffic)
            sendTrackEvent("MoNa.ShowTrafficChanged", json)
        }

        fun sendSkippedWaypoint() {
            trackEventName("MoNa.SkippedWaypoint")
        }

        fun sendTrackingModeChanged(trackingMode: String) {
            val json = JSONObject()
            json.put("MoNa.TrackingMode", trackingMode)
            sendTrackEvent("MoNa.TrackingModeChanged", json)
        }

        fun sendZoomChanged(zoomScale: Int) {
            val json = JSONObject()
            // All three zoom events share the integer "Map.ZoomScale" property.
            json.put("Map.ZoomScale", zoomScale)
            sendTrackEvent("MoNa.Zoom.Changed", json)
        }

        fun sendZoomEnded(zoomScale: Int) {
            val json = JSONObject()
            json.put("Map.ZoomScale", zoomScale)
            sendTrackEvent("MoNa.Zoom.Ended", json)
        }

        fun sendZoomStarted(zoomScale: Int) {
            val json = JSONObject()
            json.put("Map.ZoomScale", zoomScale)
            sendTrackEvent("MoNa.Zoom.Started", json)
        }

// endregion
    }
}
