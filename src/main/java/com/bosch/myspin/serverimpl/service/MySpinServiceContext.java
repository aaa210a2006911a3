package com.bosch.myspin.serverimpl.service;

import android.content.Context;

import com.bosch.myspin.ClientCallbacks;
import com.bosch.myspin.RequestDetails;
import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;

import java.util.List;

/**
 * Gives service components the connection request, the service Context, the mySPIN stack and the
 * whitelisted packages. Connection state is read on demand through isMySpinDeviceConnected.
 */
public interface MySpinServiceContext {

    /** @return The current {@link RequestDetails} connection request **/
    RequestDetails getConnectionRequest();

    /**
     * Check if a MySpin device is connected or not
     *
     * @return true if it's connected otherwise false
     */
    boolean isMySpinDeviceConnected();

    /**
     * @return The related service to this context.
     */
    Context getContext();

    /**
     * Get the MySpin stack
     *
     * @return ClientCallbacks of the MySpin stack
     */
    ClientCallbacks getMySpinStack();

    /**
     * @return The allowed packages.
     */
    List<WhitelistApp> getAllowedPackages();
}
