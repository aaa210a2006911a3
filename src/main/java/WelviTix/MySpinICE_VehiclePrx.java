/*
 * Joins the display's two session operations from MySpinICEvehProxy with the Ice proxy members, so
 * one reference both exchanges session messages and acts as an Ice proxy.
 */
package WelviTix;

/**
 * The proxy of the bike display's side of the mySPIN session: its operations, asynchronous ends and the Ice proxy
 * members that the app passes on.
 */
public interface MySpinICE_VehiclePrx extends MySpinICEvehProxy {
    /**
     * Ends an asynchronous getMySpinICEveh call and answers its message.
     */
    MySpinICEmsg end_getMySpinICEveh(Ice.AsyncResult result);

    /**
     * Ends an asynchronous setMySpinICEveh call and answers its Ack number.
     */
    int end_setMySpinICEveh(Ice.AsyncResult result);

    /**
     * Writes this proxy into an Ice stream, as when it is passed as a parameter.
     */
    void _write(Ice.OutputStream os);

    Ice.AsyncResult begin_ice_flushBatchRequests();

    Ice.Connection end_ice_getConnection(Ice.AsyncResult result);

    String end_ice_id(Ice.AsyncResult result);

    String[] end_ice_ids(Ice.AsyncResult result);

    /**
     * True for a normal reply, whose encoded parameters land in outParams.
     */
    boolean end_ice_invoke(Ice.ByteSeqHolder outParams, Ice.AsyncResult result);

    boolean end_ice_isA(Ice.AsyncResult result);

    Ice.ObjectPrx ice_endpointSelection(Ice.EndpointSelectionType type);

    Ice.ObjectPrx ice_endpoints(Ice.Endpoint[] endpoints);

    Ice.ObjectPrx ice_facet(String facet);

    Ice.Communicator ice_getCommunicator();

    Ice.EncodingVersion ice_getEncodingVersion();

    Ice.Endpoint[] ice_getEndpoints();

    Ice.Identity ice_getIdentity();

    Ice.ObjectPrx ice_invocationTimeout(int timeout);

    boolean ice_isA(String id);

    boolean ice_isA(String id, java.util.Map<String, String> context);

    boolean ice_isBatchDatagram();

    boolean ice_isBatchOneway();

    boolean ice_isDatagram();

    boolean ice_isOneway();

    boolean ice_isTwoway();

    Ice.ObjectPrx ice_router(Ice.RouterPrx router);

    Ice.ObjectPrx ice_timeout(int timeout);
}
