/*
 * Pairs one AppService with an optional listener and tells that listener when the service is
 * destroyed. If no listener is set, notifyListener does nothing.
 */
package com.torvatec.connride.connectivity;

public class ServiceListenerHolder {
    private final AppService service;
    private ServiceListener listener;

    public ServiceListenerHolder(AppService service) {
        this.service = service;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onServiceDestroyed(service);
        }
    }

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }
}
