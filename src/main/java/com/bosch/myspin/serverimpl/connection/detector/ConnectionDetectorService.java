package com.bosch.myspin.serverimpl.connection.detector;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Looks for mySPIN head units in the Wi-Fi network while the launcher is in front: started with
 * the UDP broadcast port and the accessory filter, stopped when the launcher pauses or a head unit
 * is found. The broadcast detector that listens on the port is not in the build, so the service
 * keeps the configuration and finds no head unit.
 */
public class ConnectionDetectorService extends Service {

    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnectionDetector;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.bosch.myspin.action.START_DETECTOR".equals(intent.getAction())) {
            Logger.logDebug(TAG, "ConnectionDetectorService/start, UDP port "
                    + intent.getIntExtra("com.bosch.myspin.extra.UDP_BROADCAST_PORT", -1) + ", broadcast listener "
                    + intent.getBooleanExtra("com.bosch.myspin.extra.EXTRA_BROADCAST_LISTENER_ENABLED", false));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
