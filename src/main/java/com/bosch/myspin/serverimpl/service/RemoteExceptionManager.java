package com.bosch.myspin.serverimpl.service;

import android.os.IBinder;
import android.os.RemoteException;

import com.bosch.myspin.AppClient;
import com.bosch.myspin.ClientId;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reacts to remote exceptions.
 */
public class RemoteExceptionManager {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinClientState;

    /** Registered death recipients of the clients' binders */
    private final Map<ClientId, IBinder.DeathRecipient> deathRecipients;

    private final List<RemoteExceptionListener> exceptionListeners;

    RemoteExceptionManager() {
        super();
        deathRecipients = new HashMap<>();
        exceptionListeners = new ArrayList<>();
    }

    /**
     * Used to unregister the remote callback
     *
     * @param app the app client for which the "register death recipient" must be unregistered
     */
    void unregisterDeathRecipient(final AppClient app) {
        // Does nothing for a client ID with no stored recipient. Removing the entry lets a later
        // registerDeathRecipient for the same ID store a new one.
        Logger.logDebug(logComponent, "RemoteExceptionManager/unregisterLintToDeathRecipient for the client: " + app.getClientId());

        if (deathRecipients.containsKey(app.getClientId())) {
            IBinder.DeathRecipient deathRecipient = deathRecipients.get(app.getClientId());
            app.getMySpinInterface().asBinder().unlinkToDeath(deathRecipient, 0);
            deathRecipients.remove(app.getClientId());
        }

    }

    /** Register an exception listener. */
    synchronized void registerExceptionListener(RemoteExceptionListener exceptionListener) {
        Logger.logDebug(logComponent, "RemoteExceptionManager/registerExceptionListener with object of class: " + exceptionListener.getClass().getSimpleName());
        exceptionListeners.add(exceptionListener);
    }

    /**
     * Used to register a DeathRecipient object
     *
     * @param app the client for which the "death recipient" must be created
     */
    void registerDeathRecipient(final AppClient app) {
        Logger.logDebug(logComponent, "RemoteExceptionManager/registerLinkToDeathRecipient for the app: " + app.getClientId());

        try {
            // binderDied runs when the client's process dies. It reports through the same
            // onRemoteException path as a failed link.
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger.logError(logComponent, "RemoteExceptionManager/binderDied for the app: " + app.getClientId());
                    onRemoteException(app.getClientId());
                }
            };

            // linkToDeath throws RemoteException if the binder is already dead. In that case
            // listeners are told at once and no recipient is stored.
            app.getMySpinInterface().asBinder().linkToDeath(deathRecipient, 0);

            // Store the death recipient in the list to be able to unregister it any time
            deathRecipients.put(app.getClientId(), deathRecipient);

        } catch (RemoteException e) {
            Logger.logError(logComponent, "RemoteExceptionManager/registerLinkToDeathRecipient remote exception during registering linkToDeath callback", e);
            onRemoteException(app.getClientId());
        }
    }

    /**
     * Clears the stored death recipients.
     */
    public void clearDeathRecipients() {
        // Only empties the map. Recipients are not unlinked, so a dying binder still calls
        // onRemoteException.
        deathRecipients.clear();
    }

    /**
     * Will be called, when a remote exception occurs.
     *
     * @param appClientId The client ID of the application the has produced an exception.
     */
    public synchronized void onRemoteException(final ClientId appClientId) {
        // Synchronized like registerExceptionListener, so the listener list cannot change during
        // this loop.
        Logger.logDebug(logComponent, "RemoteExceptionManager/onRemoteException for the client: " + appClientId);

        for (RemoteExceptionListener exceptionListener : exceptionListeners) {
            Logger.logDebug(logComponent, "RemoteExceptionManager/onRemoteException call onRemoteException for the class: " + exceptionListener.getClass().getSimpleName());
            exceptionListener.onRemoteException(appClientId);
        }
    }

}
