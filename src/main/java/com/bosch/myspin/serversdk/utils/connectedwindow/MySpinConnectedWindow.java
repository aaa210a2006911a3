/*
 * Builds and runs a full-screen window that the WindowManager places over an activity, holding a
 * centered hint view under a swipeable overlay. The constructor assembles the layout params, the
 * views and the typeface once. show() attaches the window and starts random moves and dimming, and
 * dismiss() cancels pending dimming and removes the window. Touch callbacks from the
 * SwipeableOverlay drive the brightness cycle: a touch brightens and cancels dimming, swiping back
 * reschedules it, and swiping away forwards a disconnect request. The isShowing flag and the
 * shared layout params are the state these methods read and change.
 */
package com.bosch.myspin.serversdk.utils.connectedwindow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.appoverlock.AppOverLockScreenFeature;
import com.bosch.myspin.serversdk.resource.ResourceLoader;
import com.bosch.myspin.serversdk.service.client.MySpinAppEventListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class allow manipulating the overlay which is shown in the MySpin application. This overlay gives the driver the
 * possibility to disconnect from MySpin.
 */
class MySpinConnectedWindow implements SwipeableOverlay.ConnectedWindowInteractionListener {

    /**
     * Logger tag for this class.
     */
    private static final Logger.LogComponent TAG = Logger.LogComponent.UI;

    /**
     * Logging prefix for this class.
     */
    private static final String LOG_CLASS = "MySpinConnectedWindow/";

    /**
     * Default value indicating that it not needed to change the brightness of the window since the default value is the
     * current system brightness.
     */
    private static final int DEFAULT_BRIGHTNESS = -1;

    /**
     * Height of the hidden text view in dp.
     */
    private static final float HIDDEN_TEXT_VIEW_HEIGHT = 300;

    /**
     * Defines after what delay the connected window animations should started to dim down.
     */
    private static final long DIMMING_INTERVAL_MS = 15 * 1000;

    /**
     * Value of the screen brightness when the connected window is dimmed down. Brightness is taken as float from 0.0f to
     * 1.0f.
     */
    private static final float LOW_SCREEN_BRIGHTNESS_VALUE = 0.1f;

    /**
     * Posted with a delay by scheduleScreenDimming(false), so the window dims only after
     * DIMMING_INTERVAL_MS pass without a touch. It is a separate instance from the immediate
     * runnable, and cancelScreenDimming removes both by identity.
     */
    private final Runnable dimScreenRunnable = new Runnable() {
        @Override
        public void run() {
            dimDownTheScreen(false);
        }
    };

    /**
     * Posted with no delay when dimming should start at once; it passes true so the overlay views
     * skip their dimming transition.
     */
    private final Runnable immediatelyDimScreenRunnable = new Runnable() {
        @Override
        public void run() {
            dimDownTheScreen(true);
        }
    };

    /**
     * The container of the overlay UI.
     */
    private final RelativeLayout contentView;

    /**
     * An activity that lays below the displayed view. It is the context used for showing the view.
     */
    private final Activity activity;

    /**
     * Receives onDisconnectRequest when the overlay is swiped away.
     */
    private final MySpinAppEventListener appEventListener;

    /**
     * Window layout params.
     */
    private final WindowManager.LayoutParams contentViewLayoutParams;

    /**
     * The handler needed for dimming the screen of the view.
     */
    private final Handler windowHandler;

    /**
     * Reference to {@link SwipeableOverlay} that is used for displaying the connected window UI.
     */
    private final SwipeableOverlay swipeableOverlay;

    /**
     * The manager that is used for showing/dismissing the overlay view.
     */
    private final WindowManager windowManager;

    /**
     * The configuration with the most important settings like colors and the used strategy.
     */
    private final ConnectedScreenConfiguration configuration;

    /**
     * A view explaining the hidden function of the overlay.
     */
    private final HiddenHintView hiddenTextForDisconnect;

    /**
     * Flag which state whether the view is showing currently or not.
     */
    private boolean isShowing;

    /**
     * Prepare the instance of a MySpin Connected Window: prepare views and assign parameters.
     * @param activity context in which the connected window will be showed.
     * @param configuration desired properties of the view (can be null - default configuration will be used then).
     * @param connectionInfoText connection info string that should be displayed in the overlay.
     * @param appEventListener component that will react on app events like disconnection request.
     * @param appOverLockScreenFeature object for handling that allows app to be over lock screen
     */
    MySpinConnectedWindow(final Activity activity,
            final ConnectedScreenConfiguration configuration,
            final String connectionInfoText,
            final MySpinAppEventListener appEventListener,
            final AppOverLockScreenFeature appOverLockScreenFeature) {

        this.activity = activity;
        this.appEventListener = appEventListener;
        // Bound to the looper of the constructing thread; both dimming runnables are posted to
        // that thread and run there.
        windowHandler = new Handler();
        windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);

        // Loaded once per window; it falls back to Typeface.DEFAULT when the resource bytes are
        // missing or loading fails.
        final Typeface typeFace = getTypeface(activity);

        // A null configuration is replaced by the defaults, so this.configuration is never null
        // after this point.
        if (configuration != null) {
            this.configuration = configuration;
        } else {
            this.configuration = prepareDefaultConfiguration();
        }

        final DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        // The hint is as wide as the shorter screen side, e.g. 1080 px on a 1080x1920 display, so
        // it fits in either orientation.
        final int minScreenSide = Math.min(metrics.heightPixels, metrics.widthPixels);
        // 300 dp converted to pixels for the hint height; at a density of 2.0 this gives 600 px.
        final int hiddenTextViewSize = (int)TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, HIDDEN_TEXT_VIEW_HEIGHT, metrics);

        // Uses a window type at the top of the application window range, added through the
        // activity's WindowManager.
        contentViewLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        contentViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        contentViewLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Keeps the screen on and hides the status bar; FLAG_NOT_FOCUSABLE leaves key input focus
        // with the activity underneath.
        contentViewLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Whatever flags the lock-screen feature returns are ORed onto the base flags.
        contentViewLayoutParams.flags |= appOverLockScreenFeature.getAppOverLockScreenFlags();
        contentViewLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // -1 makes the window follow the system brightness. brightUpTheScreen and dimDownTheScreen
        // compare against this value to skip redundant layout updates.
        contentViewLayoutParams.screenBrightness = DEFAULT_BRIGHTNESS;
        contentViewLayoutParams.buttonBrightness = DEFAULT_BRIGHTNESS;
        contentViewLayoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        // Lets the overlay extend into display cutouts on the short edges.
        contentViewLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        contentView = new RelativeLayout(this.activity);
        contentView.setBackgroundColor(this.configuration.getBackViewColor());

        // The hint is added to the container before the swipeable overlay, so the overlay is drawn
        // above it.
        hiddenTextForDisconnect = new HiddenHintView(this.activity);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(minScreenSide, hiddenTextViewSize);
        hintParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        hiddenTextForDisconnect.setLayoutParams(hintParams);
        hiddenTextForDisconnect.configure(this.configuration, typeFace);

        swipeableOverlay = new SwipeableOverlay(this.activity);
        RelativeLayout.LayoutParams swipeableLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        swipeableOverlay.setLayoutParams(swipeableLayoutParams);
        // Passing this registers the window as the interaction listener, so touch and swipe
        // callbacks come back to the on* methods below.
        swipeableOverlay.configure(this.configuration, connectionInfoText, this, typeFace);
    }

    /**
     * Bright up the overlay.
     */
    private void brightUpTheScreen() {
        // A touch cancels any pending dim first; dimming resumes only when show() or onSwipedBack
        // schedules it again.
        cancelScreenDimming();
        // check the attach state of the view
        if (isShowing && contentView.isAttachedToWindow()) {
            // Skipped when brightness is already the system default, which avoids a window layout
            // update on every touch.
            if (contentViewLayoutParams.screenBrightness != DEFAULT_BRIGHTNESS) {
                contentViewLayoutParams.screenBrightness = DEFAULT_BRIGHTNESS;
                contentViewLayoutParams.buttonBrightness = DEFAULT_BRIGHTNESS;
                windowManager.updateViewLayout(contentView, contentViewLayoutParams);
                swipeableOverlay.brightUpViews();
            }
        }
    }

    /**
     * Cancel delayed screen dimming.
     */
    private void cancelScreenDimming() {
        // removeCallbacks matches by Runnable identity, which is why both runnables are held in
        // final fields.
        windowHandler.removeCallbacks(dimScreenRunnable);
        windowHandler.removeCallbacks(immediatelyDimScreenRunnable);
    }

    /**
     * removeViewImmediate throws IllegalArgumentException when the view is not attached; that case
     * is only logged.
     */
    private void clearWindowManager() {
        try {
            windowManager.removeViewImmediate(contentView);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, LOG_CLASS + "Connected Windows is not showing, can't dismiss it.", e);
        }
    }

    /**
     * Dim screen.
     * @param isSkipTransition <code>true</code> if should perform the transition of the screen dimming immediately.
     */
    private void dimDownTheScreen(final boolean isSkipTransition) {
        // Check the attached state of the view
        if (isShowing) {
            if (contentView.isAttachedToWindow()) {
                // This check prevents a second layout update if both the delayed and the immediate
                // runnable fire.
                if (contentViewLayoutParams.screenBrightness != LOW_SCREEN_BRIGHTNESS_VALUE) {
                    contentViewLayoutParams.screenBrightness = LOW_SCREEN_BRIGHTNESS_VALUE;
                    contentViewLayoutParams.buttonBrightness = LOW_SCREEN_BRIGHTNESS_VALUE;
                    windowManager.updateViewLayout(contentView, contentViewLayoutParams);

                    // isSkipTransition is true from the immediate runnable and false from the
                    // delayed one; it only decides whether the overlay views animate.
                    swipeableOverlay.dimDownViews(isSkipTransition);
                }
            }
        }
    }

    private static Typeface getTypeface(Context context) {
        // the typeface is written to a temporary file so it can be loaded from there
        final File file = new File(context.getCacheDir() + "/connectedWindow.ttf");
        // Stays the result unless the bytes are written and loaded successfully.
        Typeface loaded = Typeface.DEFAULT;

        // The file is created even when no bytes arrive; the finally block deletes it whether
        // loading succeeded or not.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            final byte[] typeFaceArray = ResourceLoader.getResourcesProvider(context.getResources()).getTypeFace(0);
            if (typeFaceArray != null) {
                outputStream.write(typeFaceArray);
                loaded = Typeface.createFromFile(file);
            }
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "can't load typeface", e);
        } catch (RuntimeException e) {
            // Catches runtime failures from the resources provider or createFromFile; like an
            // IOException, this leaves the default typeface in place.
            Logger.logError(TAG, LOG_CLASS + "can't load typeface: " + e);
        } finally {
            if (!file.delete()) {
                Logger.logInfo(TAG, LOG_CLASS + "can't delete temporal file: ");
            }
        }

        return loaded;
    }

    /**
     * Notify the disconnect component that an disconnect request was registered.
     */
    private void performDisconnect() {
        appEventListener.onDisconnectRequest();
    }

    /**
     * Prepare the default configuration for the connected screen, used when no configuration was handed over.
     */
    private static ConnectedScreenConfiguration prepareDefaultConfiguration() {
        return new ConnectedScreenConfiguration.Builder() //
                .setEnableRandomPositioning(true) //
                .setIsVisible(true) //
                .setEnableShowingConnectionInfoText(false) //
                .setEnableDisconnectFunction(false) //
                .setBackViewColor(
                        ConnectedScreenConfiguration.DEFAULT_BACK_VIEW_BACKGROUND_COLOR) //
                .build();
    }

    /**
     * Schedule screen dimming.
     * @param isSkipTransition <code>true</code> if should perform the transition of the screen dimming immediately.
     */
    private void scheduleScreenDimming(final boolean isSkipTransition) {
        // true posts the dim immediately; false waits DIMMING_INTERVAL_MS (15000 ms) before
        // dimming.
        if (isSkipTransition) {
            windowHandler.post(immediatelyDimScreenRunnable);
        } else {
            windowHandler.postDelayed(dimScreenRunnable, DIMMING_INTERVAL_MS);
        }
    }

    /**
     * Can be called repeatedly. isShowing is reset in finally, so even a failed removal leaves the
     * window marked hidden, and a later show() adds it again.
     */
    void dismiss() {
        Logger.logDebug(TAG, LOG_CLASS + "dismiss [isShowing=" + isShowing + "]");
        try {
            // only remove the window if it was actually added to the window manager
            if (isShowing && contentView.isAttachedToWindow()) {
                cancelScreenDimming();
                swipeableOverlay.stopRandomMoves();
                clearWindowManager();
            }
        } catch (Exception e) {
            Logger.logError(TAG, LOG_CLASS + "Tried to remove window: " + contentView + " but is not attached!", e);
        } finally {
            isShowing = false;
        }
    }

    /**
     * @return configuration used by this window.
     */
    ConnectedScreenConfiguration getConfiguration() {
        return configuration;
    }

    String getConfigurationInformationText() {
        // Read from the overlay's animated area each time, not from a stored copy.
        return swipeableOverlay.getAnimatedArea().getConfigurationInfoText();
    }

    boolean isShowing() {
        return isShowing;
    }

    boolean isUnlockingEnabled() {
        // unlocking is enabled while the disconnect hint is visible
        return hiddenTextForDisconnect.isDisconnectHintVisible();
    }

    @Override
    public void onSwipedAway() {
        // Swiping away does not remove the window here; it only reports the request to the
        // listener.
        performDisconnect();
    }

    @Override
    public void onSwipedBack() {
        // After a swipe back, the delayed dimming is scheduled again rather than the immediate
        // one.
        scheduleScreenDimming(false);
    }

    @Override
    public void onTouchedDown() {
        brightUpTheScreen();
    }

    @Override
    public void onTouchedDownOutsideSafetyRegion() {
        // A touch outside the safety region first resets a swiped overlay to locked mode, then
        // brightens it.
        swipeableOverlay.swipeBackToLockedMode();
        brightUpTheScreen();
    }

    /**
     * A true argument means start bright, so dimming is delayed by the interval. For example,
     * show(false) calls scheduleScreenDimming(true), which posts immediatelyDimScreenRunnable at
     * once.
     */
    void show(final boolean skipScreenDimmingTransition) {
        Logger.logDebug(TAG, LOG_CLASS + "show");
        if (configuration.isVisible()) {
            Logger.logDebug(TAG, LOG_CLASS + "show [isShowing=" + isShowing + "]");
            // The view is added only once; repeated calls only restart random moves and dimming.
            if (!isShowing) {
                // before we add the view to the window, we need to set up its children
                updateLayoutForOrientation();
                contentViewLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                windowManager.addView(contentView, contentViewLayoutParams);
                // Set after addView, so an exception from addView leaves the window marked as not
                // showing.
                isShowing = true;
            }
            swipeableOverlay.startRandomMoves();
            scheduleScreenDimming(!skipScreenDimmingTransition);
        } else {
            Logger.logDebug(TAG, LOG_CLASS + "show, connected window is disabled, will not show it");
        }
    }

    void updateConnectionInfoText(final String infoText) {
        // Only the overlay text changes here; the manager keeps its own copy for windows created
        // later.
        swipeableOverlay.updateConnectionInfoText(infoText);
    }

    /**
     * Update the {@link #contentView} and the {@link #swipeableOverlay} to the current orientation of the screen.
     */
    void updateLayoutForOrientation() {
        Logger.logDebug(TAG, LOG_CLASS + "updateLayoutForOrientation");

        // set the view
        contentView.removeAllViews();

        // invalidate the bounds to the current screen dimensions
        swipeableOverlay.updateOrientation();
        hiddenTextForDisconnect.updateOrientation();

        // Order matters: the hint is added first and so lies below the swipeable overlay each time
        // the children are rebuilt.
        contentView.addView(hiddenTextForDisconnect);
        contentView.addView(swipeableOverlay);
    }
}
