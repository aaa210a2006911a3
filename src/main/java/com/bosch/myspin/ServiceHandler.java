package com.bosch.myspin;

import android.os.Bundle;

/**
 * Handler interface of a service.
 */
public interface ServiceHandler {
    void sendBundle(final Bundle packet);

    void handleRequest(Bundle data);

    /**
     * @param id request id
     * @param data request data
     * @return result data
     */
    Bundle query(int id, Bundle data);

    void disconnect();

    void sendEvent(int id, String action, Bundle data);

    void onMessage(int requestId, Bundle data);

    NativeMemoryBuffer getConnection();

    /**
     * Parameter order is top, left, right, bottom; check this when passing edges.
     */
    void setWindow(int top, int left, int right, int bottom);
}
