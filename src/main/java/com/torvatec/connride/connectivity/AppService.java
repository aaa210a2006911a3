/*
 * Contract for a service that opens its session over a shared Ice object adapter and session
 * factory proxy. It reports a connection state that tells at which setup stage it failed.
 */
package com.torvatec.connride.connectivity;

import WelviTix.SessionFactoryPrx;

import Ice.ObjectAdapter;

public interface AppService {

    enum ConnectionState {
        CONNECTION_STATE_NONE("not_connected"),
        CONNECTION_FAILED_DURING_INIT("at_init"),
        CONNECTION_FAILED_DURING_SESSION_CREATE("at_session_create"),
        CONNECTION_FAILED_DURING_PROXY_CREATE("at_proxy_create"),
        CONNECTION_STATE_CONNECTED("connected");
        /**
         * Short stage label; AppServiceManager sends it to analytics when initSession fails.
         */
        private final String mFailStateDescription;

        ConnectionState(String failStateDescription) {
            mFailStateDescription = failStateDescription;
        }

        public String getFailStateDescription() {
            return mFailStateDescription;
        }
    }

    /**
     * Returns false on failure. AppServiceManager passes itself as the listener so the service can
     * report its own destruction.
     */
    boolean initSession(ObjectAdapter adapter, ServiceListener listener,
                        SessionFactoryPrx prx);

    void destroy();

    ConnectionState getConnectionState();
}
