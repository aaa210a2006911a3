/*
 * Wraps a vehicle proxy so the two synchronous MySpin operations log their message before
 * forwarding and their answer after it. Every other member forwards to the delegate unchanged, so
 * connection settings, identity and async completion all come from the wrapped proxy.
 */
package com.torvatec.connride.mona.myspin

import WelviTix.MySpinICEmsg
import WelviTix.MySpinICE_VehiclePrx as VehiclePrx
import Ice.AsyncResult
import Ice.ByteSeqHolder
import Ice.Endpoint
import Ice.EndpointSelectionType
import Ice.OutputStream
import Ice.RouterPrx
import com.torvatec.connride.utils.extensions.logFine
import java.util.logging.Logger

private val LOGGER = Logger.getLogger(LoggingVehiclePrx::class.java.name)

class LoggingVehiclePrx(private val delegate: VehiclePrx) : VehiclePrx {
    override fun getMySpinICEveh(msg: MySpinICEmsg?): MySpinICEmsg {
        // A null msg is forwarded as is, and the safe call logs it as null instead of throwing.
        LOGGER.logFine(null) { "-> getMySpinICEveh: ${msg?.toLogString()}" }
        val result = delegate.getMySpinICEveh(msg)
        // The reply comes back from Java as a platform type, so the safe call keeps a null reply
        // from throwing inside the log lambda.
        LOGGER.logFine(null) { "<- getMySpinICEveh: ${result?.toLogString()}" }
        return result
    }

    override fun setMySpinICEveh(msg: MySpinICEmsg?): Int {
        LOGGER.logFine(null) { "-> setMySpinICEveh: ${msg?.toLogString()}" }
        val result = delegate.setMySpinICEveh(msg)
        LOGGER.logFine(null) { "<- setMySpinICEveh: $result" }
        return result
    }

    // Marshals the wrapped proxy's reference, so the logging wrapper itself is never sent.
    override fun _write(p0: OutputStream?) = delegate._write(p0)

    override fun begin_ice_flushBatchRequests() = delegate.begin_ice_flushBatchRequests()

    // Asynchronous completions pass straight through, so only calls made through getMySpinICEveh
    // and setMySpinICEveh are logged.
    override fun end_getMySpinICEveh(p0: AsyncResult?) = delegate.end_getMySpinICEveh(p0)

    override fun end_ice_getConnection(p0: AsyncResult?) = delegate.end_ice_getConnection(p0)

    override fun end_ice_id(p0: AsyncResult?) = delegate.end_ice_id(p0)

    override fun end_ice_ids(p0: AsyncResult?) = delegate.end_ice_ids(p0)

    override fun end_ice_invoke(p0: ByteSeqHolder?, p1: AsyncResult?) = delegate.end_ice_invoke(p0, p1)

    override fun end_ice_isA(p0: AsyncResult?) = delegate.end_ice_isA(p0)

    override fun end_setMySpinICEveh(p0: AsyncResult?) = delegate.end_setMySpinICEveh(p0)

    // Like the other ice_ factory calls below, this returns the delegate's new proxy without
    // wrapping it, so calls made through the result are not logged.
    override fun ice_endpointSelection(p0: EndpointSelectionType?) = delegate.ice_endpointSelection(p0)

    override fun ice_endpoints(p0: Array<out Endpoint>?) = delegate.ice_endpoints(p0)

    override fun ice_facet(p0: String?) = delegate.ice_facet(p0)

    override fun ice_getCommunicator() = delegate.ice_getCommunicator()

    override fun ice_getEncodingVersion() = delegate.ice_getEncodingVersion()

    override fun ice_getEndpoints() = delegate.ice_getEndpoints()

    override fun ice_getIdentity() = delegate.ice_getIdentity()

    override fun ice_invocationTimeout(p0: Int) = delegate.ice_invocationTimeout(p0)

    // ice_isA asks the remote object, through the delegate, whether it supports the given type id.
    override fun ice_isA(p0: String?) = delegate.ice_isA(p0)

    override fun ice_isA(p0: String?, p1: MutableMap<String, String>?) = delegate.ice_isA(p0, p1)

    override fun ice_isBatchDatagram() = delegate.ice_isBatchDatagram()

    override fun ice_isBatchOneway() = delegate.ice_isBatchOneway()

    override fun ice_isDatagram() = delegate.ice_isDatagram()

    override fun ice_isOneway() = delegate.ice_isOneway()

    override fun ice_isTwoway() = delegate.ice_isTwoway()

    override fun ice_router(p0: RouterPrx?) = delegate.ice_router(p0)

    override fun ice_timeout(p0: Int) = delegate.ice_timeout(p0)
}
