package com.bosch.myspin.serverimpl.service;

import com.bosch.myspin.ClientId;

/**
 * Remote exception listener.
 */
interface RemoteExceptionListener {

    /**
     * Will be called, when a remote application throws an exception.
     *
     * @param appClientId the client ID of application
     */
    void onRemoteException(ClientId appClientId);

}
