/*
 * Asks the iTrack interface for the ids of tracks matching a filter value and returns them through
 * a ResultArrayListener. An inner listener is registered with the registry at construction. On
 * activation it takes a unique request id and calls GetTracks with the filter. Only the Tracks
 * callback with that id is passed on, followed by cleanup(). Exceptions thrown while sending, or
 * deactivation of the interface, end the task through onFail, and unregister() removes the inner
 * listener.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.tomtom.listeners.ResultArrayListener
import com.obsatro.reflection2.ReflectionBadParameterException
import com.obsatro.reflection2.ReflectionChannelFailureException
import com.obsatro.reflection2.ReflectionHandler
import com.obsatro.reflection2.ReflectionMarshalFailureException
import com.obsatro.reflection2.iTrack.iTrack
import com.obsatro.reflection2.iTrack.iTrackFemale
import com.obsatro.reflection2.iTrack.iTrackMale
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask
import com.obsatro.reflectioncontext.registry.ReflectionListener
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry

/**
 * Requests the ids of the tracks matching the given filter.
 */
internal class GetTracksTask(
    reflectionListenerRegistry: ReflectionListenerRegistry,
    val trackFilter: Short,
    listener: ResultArrayListener
) : BaseTask<ResultArrayListener>(reflectionListenerRegistry, listener) {

    /**
     * Created before the init block runs, because initializers and init blocks execute in
     * declaration order.
     */
    private val tracksResultListener = TracksResultListener()

    init {
        reflectionListenerRegistry.addListener(tracksResultListener)
    }

    private inner class TracksResultListener : ReflectionListener, iTrackMale {
        /**
         * Request id for GetTracks; it stays 0 until onInterfaceActivated runs.
         */
        private var requestId: Short = 0

        override fun Tracks(
            aRequestId: Short,
            trackResult: Short,
            trackIdList: IntArray
        ) {
            // A Tracks reply for another request id is ignored, and this task keeps waiting.
            if (requestId != aRequestId)
                return
            // The result code and id list go to the listener as received, including an empty list;
            // the filter is not reapplied here.
            listener.onValuesReceived(trackResult, trackIdList)
            cleanup()
        }

        // Ignored.
        override fun TrackIdFromUuid(requestId: Short, result: Short, trackId: Int) {}
        override fun StartRecordingResult(requestId: Short, result: Short, trackId: Int?) {}
        override fun ExportResult(
            requestId: Short,
            result: Short,
            tiTrackPoints: Array<iTrack.TiTrackPoint?>
        ) {
        }

        override fun ImportResult(
            aRequestId: Short, aResult: Short, aTrackId: Int?,
            aSkippedPoints: Array<iTrack.TiTrackPoint?>
        ) {
        }

        override fun GetMetaDataResult(
            requestId: Short,
            result: Short,
            tiTrackMetaDataKeyValuePairs: Array<iTrack.TiTrackMetaDataKeyValuePair?>
        ) {
        }

        override fun CreateTrackAlongRouteResult(requestId: Short, result: Short, trackId: Int?) {}
        override fun TrackDetails(
            aRequestId: Short,
            aResult: Short,
            aTrackDetails: Array<iTrack.TiTrackDetails?>
        ) {
        }

        override fun StateChanged(id: Int, state: Short) {}
        override fun MetaDataChanged(id: Int, strings: Array<String?>) {}
        override fun SetMetaDataResult(
            requestId: Short,
            result: Short,
            strings: Array<String?>
        ) {
        }

        override fun RemoveMetaDataResult(
            requestId: Short,
            result: Short,
            strings: Array<String?>
        ) {
        }

        override fun StopRecordingResult(requestId: Short, result: Short) {}
        /**
         * Replies to deletions are irrelevant to this task and are dropped.
         */
        override fun DeleteResult(aRequestId: Short, aResultId: Short, aDeletedTrackIds: IntArray) {}

        override fun onInterfaceActivated(peer: ReflectionHandler) {
            // The cast runs before the try block, so a peer of another type throws
            // ClassCastException instead of reaching onFail.
            val female: iTrackFemale = peer as iTrackFemale
            // Narrowed with toShort(), which keeps the low 16 bits: a registry id of 65537 is sent
            // as 1, and the Tracks reply is matched against 1.
            requestId = reflectionListenerRegistry.getUniqueId(this).toShort()
            try {
                // trackFilter is passed through untouched; its values are interpreted by the
                // receiving side.
                female.GetTracks(requestId, trackFilter)
            } catch (e: ReflectionBadParameterException) {
                // Each caught reflection exception maps to onFail with its class name; any other
                // exception propagates out of this callback.
                onFail("ReflectionBadParameterException")
            } catch (e: ReflectionMarshalFailureException) {
                onFail("ReflectionMarshalFailureException")
            } catch (e: ReflectionChannelFailureException) {
                onFail("ReflectionChannelFailureException")
            }
        }

        override fun onInterfaceDeactivated() {
            // Deactivation ends the task as a failure with the fixed reason text.
            onFail("onInterfaceDeactivated")
        }
    }

    override fun unregister() {
        // Removes the inner listener registered in init.
        reflectionListenerRegistry.removeListener(tracksResultListener)
    }
}
