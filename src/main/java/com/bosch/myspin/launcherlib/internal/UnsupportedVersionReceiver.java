package com.bosch.myspin.launcherlib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bosch.myspin.launcherlib.MySpinController;

/** Tells the launcher's callback when the cloud reports that this launcher's protocol version is no longer supported. */
class UnsupportedVersionReceiver extends BroadcastReceiver {

    private final MySpinControllerImpl controller;

    UnsupportedVersionReceiver(MySpinControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MySpinController.MySpinCallback callback = controller.callback;
        if (callback != null) {
            callback.onUnsupportedLauncherVersion(MySpinController.MySpinCallback.MySpinUnsupportedReason.PROTOCOL_VERSION_NOT_SUPPORTED);
        }
    }
}
