package com.bosch.myspin;

import android.view.Window;
import android.view.WindowManager;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Adds the feature's window flags to an application window so that it can appear over the lockscreen,
 * and restores the original flags afterwards.
 */
class OverLockWindowTransformation implements WindowTransformer.MarkerInterface {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.SDKMain;
    private final AppOverLockScreenFeature feature;

    /**
     * Constructor.
     * @param pFeature The feature describing what flags shall be used to override lockscreen flags.
     */
    OverLockWindowTransformation(final AppOverLockScreenFeature pFeature) {
        feature = pFeature;
    }

    /**
     * Window size has no effect on the lock screen flags.
     */
    @Override
    public void onSizeChanged(int pNewWidth, int pNewHeight) {
        // not considered by this class
    }

    @Override
    public void onTransformWindow(Window pWindow, WindowManager.LayoutParams pBackupParams) {
        // Transformation
        Logger.logDebug(logComponent, "OverLockWindowTransformation/onTransformWindow window flags to backup " + pWindow.getAttributes().flags);
        // The backup must be taken before the flags are added, or restoring would bring back the
        // transformed flags.
        pBackupParams.copyFrom(pWindow.getAttributes());
        pWindow.addFlags(feature.getAppOverLockScreenFlags2());
        Logger.logDebug(logComponent, "OverLockWindowTransformation/onTransformWindow transformed window flags " + pWindow.getAttributes().flags);
    }

    @Override
    public void onRestoreWindow(Window pWindow, WindowManager.LayoutParams pRestoreParams) {
        // If either argument is null, nothing is restored and only a warning is logged.
        if ((pWindow != null) && (pRestoreParams != null)) {
            int transformedParams = feature.getAppOverLockScreenFlags2();
            // The feature flags serve as the mask, so only those bits change, and each takes its
            // value from the backup. Other flags keep their current value. Example: mask 0x6 and
            // backup 0x2 leave 0x2 set and clear 0x4.
            pWindow.setFlags(pRestoreParams.flags & transformedParams, transformedParams);
            Logger.logDebug(logComponent, "OverLockWindowTransformation/onTransformWindow restored window flags " + pWindow.getAttributes().flags);
        } else {
            Logger.logWarning(logComponent, "OverLockWindowTransformation/" + "onRestoreWindow(Window: " + pWindow + "LayoutParams: " + pRestoreParams + ")");
        }
    }
}
