package com.bosch.myspin;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.bosch.myspin.serversdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Feature which allows to show the application over the lock screen.
 */
public class AppOverLockScreenFeature {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.AppOverLockScreen;

    /**
     * Getters throw until initialize has run. deinitialize clears this again.
     */
    private boolean initialized;

    private Configurator configurator;

    /**
     * Held weakly so a resumed activity can still be garbage collected. It starts empty, so
     * getLastActivity returns null before any resume.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    class Configurator{
        boolean turnScreenOnAndDismissKeyguard;
        boolean showWhenLocked;
    }

    public AppOverLockScreenFeature() {
        configurator = new Configurator();
    }

    /**
     * Fill internal variables of the object.
     * @param params extras which may contain the special keys of this feature.
     */
    public void initialize(Bundle params) {
        Logger.logDebug(logComponent, "AppOverLockScreenFeature/initialize");
        // A missing bundle or a missing key both leave the option false.
        configurator.turnScreenOnAndDismissKeyguard =
                (params != null) && params.getBoolean("com.bosch.myspin.EXTRA_SHOULD_TURN_SCREEN_ON", false);
        configurator.showWhenLocked =
                (params != null) && params.getBoolean("com.bosch.myspin.EXTRA_SHOULD_WORK_OVER_LOCK", false);
        initialized = true;
    }

    /**
     * Clear internal variables of the object.
     */
    public void deinitialize() {
        Logger.logDebug(logComponent, "AppOverLockScreenFeature/deinitialize");
        initialized = false;
        // A fresh Configurator resets both options to false. The last activity is kept.
        configurator = new Configurator();
    }

    /**
     * Remember the last resumed activity.
     * @param activity processed in the current application.
     */
    public void onActivityResumed(Activity activity) {
        Logger.logDebug(logComponent, "AppOverLockScreenFeature/onActivityResumed");
        // This is not gated by initialized, so activities are tracked even before initialize.
        lastActivity = new WeakReference<>(activity);
    }

    /**
     *
     * @return last activity resumed in the application.
     */
    public Activity getLastActivity() {
        if (!initialized) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using getLastActivity");
        }
        // Null if no activity was resumed yet or it has been collected.
        return lastActivity.get();
    }

    /**
     * @return flags set to the main window of the application.
     */
    public int getAppOverLockScreenFlags() {
        if (!initialized) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using getAppOverLockScreenFlags");
        }
        boolean useNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        int flags = 0;
        Logger.logDebug(logComponent, String.format("AppOverLockScreenFeature.Configurator/getAppOverLockScreenFlags()" +
                        " called with: turnScreenOnAndDismissKeyguard = [%s], showWhenLocked = [%s]",
                configurator.turnScreenOnAndDismissKeyguard, configurator.showWhenLocked));
        // Either option turns the screen on. From Android O, keyguard dismissal is left to
        // dismissKeyguard instead of a window flag.
        if (configurator.turnScreenOnAndDismissKeyguard
                || configurator.showWhenLocked) {
            if (useNewApi) {
                flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            } else {
                flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            }
        }
        // Only showWhenLocked adds FLAG_SHOW_WHEN_LOCKED. turnScreenOnAndDismissKeyguard alone
        // does not.
        if (configurator.showWhenLocked) {
            flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        return flags;
    }

    /**
     * Requests dismissing the keyguard on Android Oreo or newer, if the feature is enabled and the device is not
     * locked.
     *
     * @param activity which is able to unlock the screen.
     */
    public void dismissKeyguard(Activity activity) {
        if (!initialized) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using dismissKeyguard");
        }
        boolean hasLockScreenDismiss = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        Logger.logDebug(logComponent,
                "AppOverLockScreenFeature.Configurator/dismissKeyguard()" +
                        " called with: activity = [" + activity + "], turnScreenOnAndDismissKeyguard = [" +
                        configurator.turnScreenOnAndDismissKeyguard + "], showWhenLocked = [" +
                        configurator.showWhenLocked + "]");
        if (configurator.turnScreenOnAndDismissKeyguard || configurator.showWhenLocked) {
            // Below Android O nothing is done here, since FLAG_DISMISS_KEYGUARD from
            // getAppOverLockScreenFlags covers it.
            if (hasLockScreenDismiss) {
                // requestDismissKeyguard exists only from API 26 on
                KeyguardManager keyguardManager =
                        (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                // Dismissal is requested only when the device is not locked. A null service is
                // skipped.
                if (keyguardManager != null && !keyguardManager.isDeviceLocked()) {
                    keyguardManager.requestDismissKeyguard(activity, null);
                }
            }
        }
    }
}
