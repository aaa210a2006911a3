/*
 * Deletes tracks by id over the iTrack interface and passes the outcome to a TrackDeleteListener.
 * The constructor registers an inner listener with the registry. When the interface is activated,
 * that listener takes a unique request id and sends Delete with trackIds. The DeleteResult
 * carrying that id is forwarded to the listener, and cleanup() follows. A send exception or a
 * deactivation goes to onFail instead, and unregister() detaches the inner listener again.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.tomtom.listeners.TrackDeleteListener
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
 * Deletes the given tracks and reports the result to the listener.
 */
internal class DeleteTracksTask(
    reflectionListenerRegistry: ReflectionListenerRegistry,
    val trackIds: IntArray,
    listener: TrackDeleteListener
) : BaseTask<TrackDeleteListener>(reflectionListenerRegistry, listener) {

    /**
     * Must stay above the init block, since Kotlin runs property initializers and init blocks in
     * source order and the block registers this instance.
     */
    private val deleteResultListener = DeleteResultListener()

    init {
        reflectionListenerRegistry.addListener(deleteResultListener)
    }

    private inner class DeleteResultListener : ReflectionListener, iTrackMale {
        /**
         * Id sent with Delete. It stays 0 until onInterfaceActivated assigns it.
         */
        private var requestId: Short = 0

        override fun DeleteResult(aRequestId: Short, aResult: Short, aDeletedTrackIds: IntArray) {
            // Replies to other requests return here without touching the listener or calling
            // cleanup().
            if (requestId != aRequestId)
                return
            // The result code and deleted ids are forwarded unchanged; nothing compares them with
            // trackIds.
            listener.onDeleteResult(aResult, aDeletedTrackIds)
            cleanup()
        }

        override fun onInterfaceActivated(peer: ReflectionHandler) {
            // This cast sits outside the try block, so a peer that is not an iTrackFemale throws
            // ClassCastException rather than reaching onFail.
            val female: iTrackFemale = peer as iTrackFemale
            // toShort() keeps only the low 16 bits of the registry id: 70000 becomes 4464, and the
            // reply must carry that narrowed value to match.
            requestId = reflectionListenerRegistry.getUniqueId(this).toShort()
            try {
                // Only the three reflection exceptions below are caught, and each is turned into
                // onFail with the exception's class name as the reason text.
                female.Delete(requestId, trackIds)
            } catch (e: ReflectionBadParameterException) {
                onFail("ReflectionBadParameterException")
            } catch (e: ReflectionMarshalFailureException) {
                onFail("ReflectionMarshalFailureException")
            } catch (e: ReflectionChannelFailureException) {
                onFail("ReflectionChannelFailureException")
            }
        }

        override fun onInterfaceDeactivated() {
            // Losing the interface is reported as a failure with a fixed reason text.
            onFail("onInterfaceDeactivated")
        }

        // Ignored methods.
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
        /**
         * Reply to a track listing request, which this task never sends, so nothing is done.
         */
        override fun Tracks(aRequestId: Short, trackResult: Short, trackIdList: IntArray) {}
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
    }

    /**
     * Detaches the inner listener so later iTrack callbacks no longer reach this task.
     */
    override fun unregister() {
        reflectionListenerRegistry.removeListener(deleteResultListener)
    }
}
