/*
 * Turns the system's USB accessory-attached intent into a mySPIN connection and then closes
 * itself. On a fresh attach intent, onResume checks that the service is idle and opens the
 * accessory through AccessoryValidator. It stores the resulting descriptor and accessory type in
 * the ConnectionHolder singleton, builds the launcher intent, starts the service and then the
 * launcher. Subclasses supply the launcher class and the service notification, and can adjust the
 * launcher intent in onAccessoryDetected.
 */
package com.bosch.myspin.servicecontroller;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionHolder;
import com.bosch.myspin.serverimpl.service.MySpinService;
import com.bosch.myspin.serversdk.utils.Logger;

public abstract class AoapProxyBaseActivity extends Activity {

    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnLifecycle;

    private static final String LOG_CLASS = "AoapProxyBaseActivity/";

    /**
     * Action for Intent, if accessory was plugged in, at launcher activity startup
     */
    public static final String ACTION_ACCESSORY_ATTACHED = "com.bosch.myspin.ACTION_ACCESSORY_ATTACHED";

    /**
     * boolean extra in Intent with {@link #ACTION_ACCESSORY_ATTACHED} action, set to true if an accessory
     * was attached.
     */
    public static final String EXTRA_ATTACHED_ACCESSORY = "com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY";

    /**
     * Return the activity which implements the main flow of mySPIN app you use.
     */
    public abstract Class<?> getLauncherClass();

    /**
     * Start the launcher activity of the mySPIN app. This method gets the mySPIN app launcher activity via
     * {@link #getLauncherClass()} method.
     */
    protected Intent getLauncherIntent(final UsbAccessory accessory) {
        Logger.logDebug(TAG, LOG_CLASS + "startLauncherActivity()");
        Intent launcherIntent;
        final Class<?> launcherClass = getLauncherClass();

        // A null launcher class makes this return null without calling onAccessoryDetected, so
        // onResume still starts the service but passes it a null intent and launches no activity.
        if (launcherClass != null) {
            launcherIntent = new Intent(this, launcherClass);
        } else {
            Logger.logError(TAG, LOG_CLASS + "startLauncherActivity, couldn't find the "
                    + "mySPIN main launcher activity!");
            return null;
        }

        launcherIntent.setAction(ACTION_ACCESSORY_ATTACHED);
        launcherIntent.putExtra(EXTRA_ATTACHED_ACCESSORY, true);
        // The proxy finishes right after starting the launcher, so the launcher is started with
        // the new-task flag rather than as a child of this activity.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The hook runs after action, extra and flags are set, so a subclass can add to or
        // override them on the same intent object that is returned.
        onAccessoryDetected(accessory, launcherIntent);

        return launcherIntent;
    }

    /**
     * Called when a new accessory is detected, before the launcher intent is returned.
     */
    public abstract void onAccessoryDetected(
            final UsbAccessory accessory,
            final Intent launcherIntent
    );

    /**
     * Every path ends in finish(), so this activity never stays visible. Only an intent whose
     * action is the USB accessory-attached action, and that was not replayed from history, leads
     * to a connection attempt.
     */
    @Override
    public void onResume() {
        super.onResume();

        //do nothing if started from icon or resuming
        final String intentAction = getIntent().getAction();
        //CHECKSTYLE:OFF
        if (null != intentAction
                && !isActivityLaunchedFromHistory(getIntent())
                && intentAction.equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
            // If mySPIN.Service is not idle, we should do nothing (just ignore received accessory) and finish activity
            if (MySpinService.getState() != 0) {
                Logger.logWarning(TAG, LOG_CLASS + "onResume: mySPIN.Service is not idle, accessory is "
                        + "ignored");
                finish();
                return;
            }

            final UsbAccessory accessory = getIntent().getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            final ParcelFileDescriptor fd = AccessoryValidator.tryOpeningAccessory((UsbManager) getSystemService(Context
                    .USB_SERVICE), accessory);

            // A null descriptor means the accessory could not be opened, so nothing is stored or
            // started and the activity just finishes.
            if (fd != null) {
                // The holder receives the descriptor and IVI type before the service is started,
                // so that state is already set when startMySpinService runs.
                ConnectionHolder.getInstance().setFileDescriptor(fd);
                ConnectionHolder.getInstance().configureIviType(accessory);

                final Intent launcherIntent = getLauncherIntent(accessory);
                // The same intent, possibly null, goes to the service together with the subclass's
                // notification.
                MySpinServiceController.startMySpinService(getApplicationContext(),
                        "com.bosch.myspin.EXTRA_DETECTED_ACCESSORY",
                        launcherIntent,
                        getMySpinServiceNotification());

                if (launcherIntent != null) {
                    startActivity(launcherIntent);
                }
            }
        }
        //CHECKSTYLE:ON

        // After connecting the accessory the service and launcher activity are started.
        // This activity can be closed.
        finish();
    }

    /**
     * Get the {@link android.app.Notification} with text, title and icon for the mySPIN.Service.
     */
    protected abstract Notification getMySpinServiceNotification();

    /**
     * Check if given activity was started from history.
     * @return True if activity was started from history, otherwise false
     */
    private boolean isActivityLaunchedFromHistory(final Intent intent) {
        // Relaunching from the recents list re-delivers the original attach intent with this flag
        // set, and that replay must not reopen a stale accessory.
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}
