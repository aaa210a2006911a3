package com.bosch.myspin.serverimpl.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.bosch.myspin.serverimpl.IMySpinService;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The mySPIN service: the launcher binds it, starts it in the foreground with its configuration
 * and stops it. Its state (0 idle, 5 connecting, 3 connected) is what the state queries read.
 * The protocol stacks that would serve a head unit over USB or Wi-Fi are not in the build, so a
 * started service waits for a head unit in state 5 until it is stopped.
 */
public class MySpinService extends Service {

    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinService;
    private static final int NOTIFICATION_ID = 0x6d79;
    private static volatile int state = 0;

    private final IMySpinService.Stub binder = new IMySpinService.Stub() {
        @Override
        public void startMySpinService(Bundle configuration) {
            Logger.logDebug(TAG, "MySpinService/startMySpinService " + configuration);
            state = 5;
        }

        @Override
        public void stopMySpinService() {
            stop(true);
        }
    };

    /** The service's state: 0 idle, 5 connecting, 3 connected. */
    public static int getState() {
        return state;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.bosch.myspin.ACTION_STOP_MYSPIN_SERVICE".equals(action)) {
            stop(true);
        } else if ("com.bosch.myspin.ACTION_START_MYSPIN_SERVICE".equals(action)) {
            Notification notification = intent.getParcelableExtra("com.bosch.myspin.EXTRA_MYSPIN_SERVICE_NOTIFICATION");
            if (notification != null) {
                startForeground(NOTIFICATION_ID, notification);
            }
            state = 5;
        }
        return START_NOT_STICKY;
    }

    /** Goes back to idle and tells the launcher's service controller that mySPIN is disconnected. */
    private void stop(boolean userRequested) {
        Logger.logDebug(TAG, "MySpinService/stop, user requested " + userRequested);
        state = 0;
        stopForeground(true);
        stopSelf();
        sendBroadcast(new Intent("com.bosch.myspin.action.ACTION_ON_MYSPIN_DISCONNECTED")
                .setPackage(getPackageName())
                .putExtra("com.bosch.myspin.KEY_USER_REQUESTED_DISCONNECT", userRequested));
    }
}
