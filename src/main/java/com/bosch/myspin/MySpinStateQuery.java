package com.bosch.myspin;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Utility class to query the current mySPIN state of another app.
 */
public class MySpinStateQuery {

    /**
     * Queries the mySPIN service state of the app with the given package name.
     *
     * @param context the application context
     * @param packageName the package name of the app to query
     * @return the reported mySPIN state, or -1 if it could not be queried.
     */
    public int queryMySpinState(Context context, String packageName) {
        int state = -1;
        ContentResolver resolver = context.getContentResolver();
        // Without a resolver, -1 is returned before the package name is checked.
        if (resolver != null) {
            if (packageName == null || packageName.isEmpty()) {
                throw new IllegalArgumentException("package name must not be null or empty!");
            }
            String uriString = "content://$packageName$.service.state".replace("$packageName$", packageName);
            Uri uri = Uri.parse(uriString);
            Logger.logDebug(Logger.LogComponent.MySpinProtocol, "getMySpinState " + uri);
            Bundle returnValue = null;
            ContentProviderClient cpClient = null;
            try {
                // When no provider answers, the client is null and -1 is returned.
                cpClient = resolver.acquireContentProviderClient(uri);
                if (cpClient != null) {
                    returnValue = cpClient.call("GET_MYSPIN_SERVICE_STATE", null, null);
                }
            } catch (RemoteException e) {
                Logger.logWarning(Logger.LogComponent.MySpinProtocol, "getMySpinState Remote Exception: " + e.getMessage());
            } finally {
                // The client is released on every path, including after a RemoteException.
                if (cpClient != null) {
                    cpClient.release();
                }
            }
            if (returnValue != null) {
                // Bundle.getInt yields 0 when the key is absent, so a reply without the extra
                // reports 0, not -1.
                state = returnValue.getInt("com.bosch.myspin.EXTRA_MYSPIN_STATE");
            }
        }
        return state;
    }
}
