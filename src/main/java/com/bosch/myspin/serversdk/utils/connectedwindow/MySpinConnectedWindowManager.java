/*
 * Keeps one connected window per activity in a map and forwards show, dismiss, orientation and
 * text updates to it. initialize() must run before show(). It stores the configuration parcel, the
 * launcher package and the lock-screen feature that each new window is built from, and marks the
 * next show as the first of the session. A window is created lazily on the first show for an
 * activity and reused after that; dismiss removes it from the map. deinitialize() posts the
 * dismissal of every window and drops the session data.
 */
package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.app.Activity;
import android.os.Bundle;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.appoverlock.AppOverLockScreenFeature;
import com.bosch.myspin.serversdk.service.client.MySpinAppEventListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This manager controls the instances of Connected Window needed for each Activity of the application.
 */
public class MySpinConnectedWindowManager {

    /**
     * Logger tag for this class.
     */
    private static final Logger.LogComponent TAG = Logger.LogComponent.UI;

    /**
     * Logging prefix for this class.
     */
    private static final String LOG_CLASS = "MySpinConnectedWindowManager/";

    /**
     * Handed to each window so its disconnect requests reach the app.
     */
    private final MySpinAppEventListener appEventListener;

    /**
     * Keyed by Activity; the map holds the activities until their window is dismissed.
     */
    private final Map<Activity, MySpinConnectedWindow> activityToConnectedWindow;

    /**
     * Last received Connected Window configuration.
     */
    private ConnectedScreenConfiguration connectionScreenConfig;

    /**
     * True from initialize() until the next show(); it decides whether that first window starts
     * bright.
     */
    private boolean isFirstShowInSession;

    /**
     * Last text given to updateConnectionInfoText, used for windows created afterwards.
     */
    private String connectionInfoText;

    /**
     * Compared with the activity's package name to decide whether to start bright; null after
     * deinitialize().
     */
    private String launcherPackage;

    private AppOverLockScreenFeature appOverLockScreenFeature;

    /**
     * Initialize the manager.
     * @param appEventListener will be notified when app events for application occur (like disconnection request).
     */
    public MySpinConnectedWindowManager(final MySpinAppEventListener appEventListener) {
        this.appEventListener = appEventListener;
        activityToConnectedWindow = new HashMap<>();
    }

    /**
     * Each dismissal is posted, so the map removal happens later in dismiss() and not while this
     * loop walks keySet.
     */
    private void dismissAllWindows() {
        Logger.logDebug(TAG, LOG_CLASS + "dismissAllWindows");
        if (!activityToConnectedWindow.isEmpty()) {
            // iterate through all activities and post the dismissal of the corresponding Connected Window
            for (final Activity activity : activityToConnectedWindow.keySet()) {
                postDismiss(activity);
            }
        }
    }

    /**
     * Clean up the cached components (if there are such as bundles and cached connected window configuration).
     */
    public void deinitialize() {
        // if there are some Connected Windows showing (or cached), get rid of them
        dismissAllWindows();
        // Cleared right after posting; the posted dismissals use only the map, not these fields.
        launcherPackage = null;
        connectionScreenConfig = null;
        connectionInfoText = null;
        appOverLockScreenFeature = null;
    }

    public void dismiss(final Activity activity) {
        Logger.logDebug(TAG, LOG_CLASS + "dismiss");
        // Does nothing for an activity that has no window.
        final MySpinConnectedWindow connectedWindow = activityToConnectedWindow.get(activity);
        if (connectedWindow != null) {
            connectedWindow.dismiss();
            // Removed from the map so the next show() builds a fresh window from the current
            // configuration.
            activityToConnectedWindow.remove(activity);
        }
    }

    /**
     * This method gives the current list of activities with their Connected Window.
     * @return map of activities with connected windows
     */
    Map<Activity, MySpinConnectedWindow> getActivityToConnectedWindow() {
        return activityToConnectedWindow;
    }

    String getConnectionInfoText() {
        return connectionInfoText;
    }

    ConnectedScreenConfiguration getConnectionScreenConfig() {
        return connectionScreenConfig;
    }

    /**
     * Initializes the manager. Should be called before usage of manager.
     * @param bundle with configuration for ConnectedWindow.
     * @param appOverLockScreenFeature object for handling that allows app to be over lock screen
     */
    public void initialize(final Bundle bundle, final String launcherPackage,
            final AppOverLockScreenFeature appOverLockScreenFeature) {
        // bundle must not be null; the configuration Parcelable sits under the same key as the
        // bundle that encloses it.
        final Bundle connectedWindowBundle = bundle
                .getBundle("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION");

        if (connectedWindowBundle != null) {
            // The class loader is set so getParcelable can resolve ConnectedScreenConfiguration.
            // Without a nested bundle the previous configuration is kept, and a null one makes
            // windows fall back to their defaults.
            connectedWindowBundle.setClassLoader(ConnectedScreenConfiguration.class.getClassLoader());
            connectionScreenConfig = connectedWindowBundle
                    .getParcelable("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION");
        }

        this.launcherPackage = launcherPackage;
        isFirstShowInSession = true;

        this.appOverLockScreenFeature = appOverLockScreenFeature;
    }

    /**
     * Must be called when the configuration of the Activity is changing. Used to adapt positioning of the Connected
     * Window.
     * @param activity that belongs to the manager (e.g. currently in top)
     */
    public void onConfigurationChanged(Activity activity) {
        Logger.logDebug(TAG, LOG_CLASS + "onConfigurationChanged");

        if (activity == null) {
            return;
        }

        final MySpinConnectedWindow connectedWindow = activityToConnectedWindow.get(activity);

        // Hidden windows are left alone, because show() rebuilds the layout itself before adding
        // the view.
        if (connectedWindow != null && connectedWindow.isShowing()) {
            connectedWindow.updateLayoutForOrientation();
        }
    }

    /**
     * Make sure that the Connected Window of supplied Activity will be dismissed.
     * @param activity whose Connected Window should be dismissed
     */
    public void postDismiss(final Activity activity) {
        // Defers the dismissal to a later turn of the looper that owns the activity's decor view.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                dismiss(activity);
            }
        });

    }

    /**
     * Check if it is needed to start Connected Window in bright mode (only on the first show in the session and when
     * the activity belongs to the launcher package).
     * @param activity to which the window will be displayed.
     * @return true if it is needed to start the Connected window in bright mode, otherwise false.
     */
    boolean shouldStartInBrightMode(final Activity activity) {
        // Requires initialize() first. For example, the first show of a session for an activity
        // from launcherPackage returns true, so that window starts bright and dims after the
        // delay; later shows return false and dim at once.
        return isFirstShowInSession && launcherPackage.equals(activity.getPackageName());
    }

    /**
     * Make sure that the Connected Window of supplied Activity will be shown.
     * @param activity that will host the to-be-shown window
     */
    public void show(final Activity activity) {
        Logger.logDebug(TAG, LOG_CLASS + "show");
        MySpinConnectedWindow connectedWindow = activityToConnectedWindow.get(activity);
        if (connectedWindow == null) {
            connectedWindow = new MySpinConnectedWindow(activity, connectionScreenConfig, connectionInfoText,
                    appEventListener, appOverLockScreenFeature);
            activityToConnectedWindow.put(activity, connectedWindow);
        }

        connectedWindow.show(shouldStartInBrightMode(activity));

        // Cleared after every show, even one for another package, so only the first show of a
        // session can start bright.
        isFirstShowInSession = false;
    }

    public void updateConnectionInfoText(final String connectionInfoText) {
        this.connectionInfoText = connectionInfoText;
        // Windows already created get the new text here; windows created later receive it through
        // the constructor.
        for (final MySpinConnectedWindow connectedWindow : activityToConnectedWindow.values()) {
            connectedWindow.updateConnectionInfoText(connectionInfoText);
        }
    }

}
