package com.bosch.myspin;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.bosch.myspin.serverimpl.service.MySpinService;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Handles the USB accessory attached intent: opens the accessory, starts the mySPIN service
 * and launches the mySPIN launcher activity.
 */
public abstract class AoapProxyActivity extends Activity {
    /**
     * Subclasses supply the notification, the launcher class and the detection callback.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.ConnLifecycle;

    /**
     * Handles an attached accessory and looks for the mySPIN launcher to start.
     *
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        String action = getIntent().getAction();
        // An intent without an action has nothing to handle.
        if (action == null) {
            finish();
            return;
        }

        boolean isValidStateForAccessoryCommunication = false;

        // Check if this activity was relaunched from history
        Intent intent = getIntent();
        if (intent != null) {
            // A relaunch from history carries the old attach intent. The flag marks it, so the
            // accessory is not opened a second time.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                //AOAP Accessory has been detected earlier, so abort AOAP handling
                isValidStateForAccessoryCommunication = true;
            }
        }

        // verify if it's only an Intent from history
        if (!isValidStateForAccessoryCommunication && action.equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
            // Ignore the accessory if the service is not idle
            if (MySpinService.getState() != 0) {
                // For any service state but 0, the activity leaves without opening the accessory
                // or starting anything.
                Logger.logWarning(logComponent,
                        "AoapProxyBaseActivity/onResume: mySPIN.Service is not idle, accessory is ignored");
                finish();
                return;
            } else {
                // Retrieve UsbAccessory
                UsbAccessory accessory = getIntent().getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                UsbManager usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
                // A null descriptor means the accessory could not be opened. Nothing is then
                // started, and the activity finishes.
                ParcelFileDescriptor parcelFileDescriptor = UsbAccessoryValidator.openAccessory(usbManager, accessory);

                if (parcelFileDescriptor != null) {
                    // Descriptor and accessory are stored before the service is started and the
                    // launcher is launched.
                    AudioStateHolder.getInstance().setFileDescriptor(parcelFileDescriptor);
                    AudioStateHolder.getInstance().setAccessory(accessory);

                    Logger.logDebug(logComponent, "AoapProxyBaseActivity/startLauncherActivity()");

                    // Get launcher main activity class
                    Class<?> mainActivityClass = getLauncherClass();

                    Intent launcherActivityIntent = null;
                    if (mainActivityClass != null) {
                        launcherActivityIntent = new Intent(this, mainActivityClass);
                        // The action and extra let the launcher tell this start apart from other
                        // launches. NEW_TASK gives it its own task, since this activity finishes
                        // at once.
                        launcherActivityIntent.setAction(ACTION_ACCESSORY_ATTACHED);
                        launcherActivityIntent.putExtra(EXTRA_ATTACHED_ACCESSORY, true);
                        launcherActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The subclass may extend the intent before it goes to the service and to
                        // startActivity.
                        onAccessoryDetected(accessory, launcherActivityIntent);
                    } else {
                        Logger.logError(
                                logComponent,
                                "AoapProxyBaseActivity/startLauncherActivity, couldn't find the mySPIN main launcher activity!");
                    }

                    // Start the mySPIN service
                    Notification notification = createNotification();
                    // The service is started even without a launcher class; the intent is then
                    // null.
                    MySpinServiceController.startMySpinService(getApplicationContext(),
                            "com.bosch.myspin.EXTRA_DETECTED_ACCESSORY", launcherActivityIntent, notification);

                    if (launcherActivityIntent != null) {
                        // The launcher starts only after the service start has been requested.
                        startActivity(launcherActivityIntent);
                    }
                }
            }
        }

        // Abort further activity execution
        finish();
    }

    /**
     * Creates the {@link android.app.Notification} which is passed to the mySPIN service.
     * @return The {@link android.app.Notification}.
     */
    protected abstract Notification createNotification();

    /**
     * Triggered when an Accessory is detected.
     *
     * @param accessory the Accessory detected
     * @param intent the Intent to start the mySPIN Launcher Activity
     */
    public abstract void onAccessoryDetected(UsbAccessory accessory, Intent intent);

    /**
     * This function will return the class of the main activity of the mySPIN Launcher.
     *
     * @return main activity class
     */
    public abstract Class<?> getLauncherClass();

    // Public Constants
    /**
     * Intent extra name for specifying if an Accessory is attached or not.
     */
    public static final String EXTRA_ATTACHED_ACCESSORY = "com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY";

    /**
     * Action for a mySPIN Launcher class to detect calls via Intent from the
     * AoapProxyActivity. This Intent is used as base Intent that will be extended by
     * {@link #onAccessoryDetected(UsbAccessory, Intent)}
     */
    public static final String ACTION_ACCESSORY_ATTACHED = "com.bosch.myspin.ACTION_ACCESSORY_ATTACHED";
}
