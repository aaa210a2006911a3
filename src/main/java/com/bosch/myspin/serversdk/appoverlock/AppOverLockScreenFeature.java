/*
 * Lets an activity run over the lock screen according to two switches read from a Bundle at
 * initialization. initialize stores the switches and marks the feature ready. Until then, and
 * again after deinitialize, the keyguard, flag and last-activity methods throw
 * IllegalStateException. onActivityResumed keeps a weak reference to the latest resumed activity,
 * and the static Configurator turns the switches into window flags or a request to dismiss the
 * keyguard.
 */
package com.bosch.myspin.serversdk.appoverlock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.bosch.myspin.serversdk.utils.Logger;

import java.lang.ref.WeakReference;

public class AppOverLockScreenFeature {

    private static final String LOG_CLASS = "AppOverLockScreenFeature/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.AppOverLockScreen;
    /**
     * initialize sets this flag and deinitialize clears it. Three public methods check it, but
     * onActivityResumed does not, so activities are recorded whether or not the feature is
     * initialized.
     */
    private boolean isInitializes;

    static Logger.LogComponent getLogComponent() {
        return TAG;
    }

    /**
     * The reference is weak so the stored activity can still be garbage collected. getLastActivity
     * returns null before any activity has resumed or after the activity has been collected.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<Activity>(null);

    /**
     * Both switches default to false, so a fresh Config asks for neither waking the screen nor
     * showing over the lock screen.
     */
    class Config {
        boolean turnScreenOnAndDismissKeyguard;
        boolean showWhenLocked;
    }

    private Config config = new Config();

    public void deinitialize() {
        Logger.logDebug(TAG, LOG_CLASS + "deinitialize");
        isInitializes = false;
        // Replacing the Config sets both switches back to false, so a later initialize starts from
        // the defaults.
        this.config = new Config();
    }

    public void dismissKeyguard(Activity lockActivity) {
        if (!isInitializes) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using dismissKeyguard");
        }
        Configurator.dismissKeyguard(lockActivity, config.turnScreenOnAndDismissKeyguard, config.showWhenLocked);
    }

    public int getAppOverLockScreenFlags() {
        if (!isInitializes) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using getAppOverLockScreenFlags");
        }
        return Configurator.getAppOverLockScreenFlags(config.turnScreenOnAndDismissKeyguard, config.showWhenLocked);
    }

    public Activity getLastActivity() {
        if (!isInitializes) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using getLastActivity");
        }
        return lastActivity.get();
    }

    public void initialize(Bundle config) {
        Logger.logDebug(TAG, LOG_CLASS + "initialize");
        // A null Bundle or a missing key gives false for each switch.
        this.config.turnScreenOnAndDismissKeyguard = config != null && config.getBoolean("com.bosch.myspin.EXTRA_SHOULD_TURN_SCREEN_ON", false);
        this.config.showWhenLocked = config != null && config.getBoolean("com.bosch.myspin.EXTRA_SHOULD_WORK_OVER_LOCK", false);
        isInitializes = true;
    }

    public void onActivityResumed(Activity activity) {
        Logger.logDebug(TAG, LOG_CLASS + "onActivityResumed");
        // Each resumed activity replaces the previous one, so only the most recent is kept.
        this.lastActivity = new WeakReference<Activity>(activity);
    }

    public static class Configurator {
        @SuppressLint("ObsoleteSdkInt")
        @TargetApi(Build.VERSION_CODES.O)
        public static void dismissKeyguard(Activity lockActivity, boolean turnScreenOnAndDismissKeyguard, boolean showWhenLocked) {
            Logger.logDebug(TAG, "AppOverLockScreenFeature.Configurator/dismissKeyguard() called with: activity = [" + lockActivity + "], " +
                    "turnScreenOnAndDismissKeyguard = [" + turnScreenOnAndDismissKeyguard + "], showWhenLocked = [" + showWhenLocked + "]");
            // With both switches off there is nothing to do, so the keyguard is left alone.
            if (!turnScreenOnAndDismissKeyguard && !showWhenLocked) {
                return;
            }
            final KeyguardManager keyguardManager = (KeyguardManager) lockActivity.getSystemService("keyguard");
            // Dismissal is requested only when a KeyguardManager is available and isDeviceLocked
            // returns false; otherwise the method returns without acting.
            if (keyguardManager == null || keyguardManager.isDeviceLocked()) {
                return;
            }
            // requestDismissKeyguard is guarded by the API level O target annotation. The
            // anonymous callback overrides nothing, so the outcome of the request is not acted on.
            keyguardManager.requestDismissKeyguard(lockActivity, new KeyguardManager.KeyguardDismissCallback() {
            });
        }

        public static int getAppOverLockScreenFlags(boolean turnScreenOnAndDismissKeyguard, boolean showWhenLocked) {
            Logger.logDebug(TAG, String.format("AppOverLockScreenFeature.Configurator/getAppOverLockScreenFlags() " +
                    "called with: turnScreenOnAndDismissKeyguard = [%s], showWhenLocked = [%s]", turnScreenOnAndDismissKeyguard, showWhenLocked));
            int flags = 0;
            // For example, turnScreenOnAndDismissKeyguard true with showWhenLocked false gives
            // only FLAG_TURN_SCREEN_ON. showWhenLocked true gives FLAG_TURN_SCREEN_ON |
            // FLAG_SHOW_WHEN_LOCKED, and both false returns 0.
            if (turnScreenOnAndDismissKeyguard || showWhenLocked) {
                flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            }
            if (showWhenLocked) {
                flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            }
            return flags;
        }


    }
}
