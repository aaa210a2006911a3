package com.bosch.myspin.serversdk;

import com.bosch.myspin.CaptureController;
import com.bosch.myspin.MySpinServiceClient;
import com.bosch.myspin.serversdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Controls parts of the MySpin service, like the capturing and the launcher app state.
 */
public final class MySpinLauncherSDK {

    /**
     * Singleton holder to ensure thread-safe lazy initialization, without the need to actually synchronize anything
     */
    private static class SharedInstanceHolder {
        /**
         * The holder class is initialized on first access, so the single instance is created
         * lazily and only once.
         */
        private static final MySpinLauncherSDK instance = new MySpinLauncherSDK();
    }

    /** String used to mark log statements of this class. */
    private static final Logger.LogComponent TAG = Logger.LogComponent.LauncherSDK;
    /** Prefix of the log messages of this class. */
    private static final String LOG_CLASS = "MySpinLauncherSDK/";

    /**
     * Gets the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public synchronized static MySpinLauncherSDK sharedInstance() {
        return SharedInstanceHolder.instance;
    }

    /**
     * A weak reference is used to avoid a memory leak if the client object
     * is destroyed.
     */
    private WeakReference<MySpinServiceClient> weakClientReference = new WeakReference<>(null);

    /** The constructor is private, so that only this class can instantiate itself. */
    private MySpinLauncherSDK() {
    }

    /**
     * Disables the capturing of the application stream, manually.
     * {@link MySpinLauncherSDK#enableCapturing} can be used to resume the capturing.
     */
    public void disableCapturing() {
        Logger.logDebug(TAG, LOG_CLASS + "disableCapturing");
        CaptureController.setCapturingEnabled(false);
    }

    /**
     * Enables the capturing of the application stream, manually.
     *
     * @see MySpinLauncherSDK#disableCapturing
     */
    public void enableCapturing() {
        Logger.logDebug(TAG, LOG_CLASS + "enableCapturing");
        // Returns early when capturing is already enabled, so the client is told only on a change
        // from disabled to enabled. disableCapturing never notifies the client.
        if (CaptureController.isCapturingEnabled()) {
            return;
        }
        CaptureController.setCapturingEnabled(true);
        // The flag is set before the client is told, so the client sees capturing enabled. If the
        // client has been garbage collected, the notification is skipped.
        if (weakClientReference.get() != null) {
            weakClientReference.get().onCapturingEnabled();
        }
    }

    /**
     * Function for injection of a client into the SDK.
     *
     * @param client The client to be injected.
     */
    void injectMySpinServiceClient(final MySpinServiceClient client) {
        // Replaces any earlier client. Only a weak reference is held, so the SDK does not keep the
        // client alive.
        weakClientReference = new WeakReference<>(client);
    }

    /**
     * Registers an activity class to be used as the HTML container for a
     * MySpin local HTML application. The activity must implement the
     * <code>com.bosch.myspin.serversdk.MySpinLauncherSDK.HtmlContainerActivity</code>
     * interface.
     *
     * @param activityClass Activity for handling and embedding of HTML views.
     */
    public void registerHtmlContainerActivity(final Class<? extends HtmlContainerActivity> activityClass) {
        Logger.logDebug(TAG, LOG_CLASS + "registerHtmlContainerActivity " + activityClass);
        MySpinServiceClient.setHtmlContainerActivity(activityClass);
    }

    /**
     * Sets the state of the current launcher application to be exposed in the AppAttributes.
     *
     * @param state the operating status used to enable different launcher information in the exposed AppAttributes.
     */
    public void setLauncherAppState(LauncherAppAttributes.LauncherAppState state) {
        Logger.logDebug(TAG, "MySpinLauncherSDK/setLauncherAppState() called with: state = [" + state + "]");
        // The state is stored before the client is told, so the client reads the new value. Unlike
        // enableCapturing, the client is notified even when the state is unchanged.
        LauncherAppAttributes.setLauncherAppState(state);
        if (weakClientReference.get() != null) {
            weakClientReference.get().onLauncherAppStateChanged();
        }
    }

    /**
     * Activity implementing this interface can be registered using
     * {@link MySpinLauncherSDK#registerHtmlContainerActivity}.
     */
    public interface HtmlContainerActivity {
        /**
         * @return The id of the HTML container app.
         */
        String getHtmlContainerAppId();
    }
}
