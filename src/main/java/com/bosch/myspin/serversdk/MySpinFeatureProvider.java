/*
 * Holds one lazily created instance of each myspin feature and manager and hands it out through a
 * getter, so every caller of the same provider shares the same object. Each getter creates its
 * instance on the first call and returns the stored one on later calls. Getters whose fields are
 * volatile use double-checked locking on the provider itself, and the others use a single null
 * check with no lock. Nothing here ever resets or releases an instance, so each one lives as long
 * as the provider does.
 */
package com.bosch.myspin.serversdk;

import com.bosch.myspin.serversdk.appoverlock.AppOverLockScreenFeature;
import com.bosch.myspin.serversdk.audiomanagement.AudioFocusFeature;
import com.bosch.myspin.serversdk.callstate.HeadUnitPhoneCallStateFeature;
import com.bosch.myspin.serversdk.dialog.DialogHandler;
import com.bosch.myspin.serversdk.focuscontrol.FocusControlFeature;
import com.bosch.myspin.serversdk.oemdata.OemDataFeature;
import com.bosch.myspin.serversdk.pttfeature.PushToTalkFeature;
import com.bosch.myspin.serversdk.service.client.ConnectionStateDispatcher;
import com.bosch.myspin.serversdk.service.client.IviInfoFeature;
import com.bosch.myspin.serversdk.service.client.VirtualDisplayFeature;
import com.bosch.myspin.serversdk.service.client.capturing.ScreenCaptureManager;
import com.bosch.myspin.serversdk.service.client.keyboard.KeyboardHandler;
import com.bosch.myspin.serversdk.service.client.opengl.OpenGlManager;
import com.bosch.myspin.serversdk.service.client.taskmanager.ActivityTaskFeature;
import com.bosch.myspin.serversdk.vehicledata.VehicleDataFeature;
import com.bosch.myspin.serversdk.voicecontrol.MySpinVoiceControlFeature;

/**
 * Only code in the com.bosch.myspin.serversdk package can create a provider, because the
 * constructor has package access; other callers reach the features through a provider they are
 * given.
 */
public class MySpinFeatureProvider {
    /**
     * Volatile fields work with the double-checked getters: the write of a new instance becomes
     * visible to other threads without their taking the lock, so a thread that sees a non-null
     * value also sees a fully constructed object.
     */
    private volatile AudioFocusFeature audioFocusFeature;
    private volatile ConnectionStateDispatcher connectionDispatcher;
    /**
     * Fields without volatile are filled by getters that test for null once and then assign, with
     * no lock taken.
     */
    private DialogHandler dialogHandler;
    private volatile FocusControlFeature focusControlFeature;
    private volatile HeadUnitPhoneCallStateFeature headUnitPhoneCallStateFeature;
    private volatile IviInfoFeature iviInfoFeature;
    private KeyboardHandler keyboardHandler;
    private LauncherAppStateFeature launcherStateFeature;
    private OpenGlManager openGlManager;
    private volatile PushToTalkFeature pushToTalkFeature;
    private ScreenCaptureManager screenCaptureManager;
    private ActivityTaskFeature activityTaskFeature;
    private AppOverLockScreenFeature appOverLockScreenFeature;
    private volatile OemDataFeature oemDataFeature;
    private volatile MySpinVoiceControlFeature voiceControlFeature;
    private VirtualDisplayFeature virtualDisplayFeature;
    private volatile VehicleDataFeature vehicleDataFeature;

    /**
     * Create a MySpinFeatureProvider instance. This constructor is not public.
     */
    MySpinFeatureProvider() {

    }

    /**
     * The first call constructs the ActivityTaskFeature, and every later call returns that same
     * object.
     */
    public ActivityTaskFeature getActivityTaskFeature() {
        if (activityTaskFeature == null) {
            activityTaskFeature = new ActivityTaskFeature();
        }
        return activityTaskFeature;
    }

    public AppOverLockScreenFeature getAppOverLockFeature() {
        if (appOverLockScreenFeature == null) {
            appOverLockScreenFeature = new AppOverLockScreenFeature();
        }
        return appOverLockScreenFeature;
    }

    /**
     * The outer null check skips the lock once the field is set. The inner check runs while
     * holding this provider's monitor, so a second thread that was waiting on the lock cannot
     * replace the instance the first thread already stored.
     */
    public AudioFocusFeature getAudioFocusFeature() {
        if (audioFocusFeature == null) {
            synchronized (this) {
                if (audioFocusFeature == null) {
                    audioFocusFeature = new AudioFocusFeature();
                }
            }
        }
        return audioFocusFeature;
    }

    /**
     * This follows the same double-checked pattern and locks on this provider. It can contend with
     * the other locked getters of the same instance, but only while one of them is first creating
     * its object.
     */
    public ConnectionStateDispatcher getConnectionDispatcher() {
        if (connectionDispatcher == null) {
            synchronized (this) {
                if (connectionDispatcher == null) {
                    connectionDispatcher = new ConnectionStateDispatcher();
                }
            }
        }
        return connectionDispatcher;
    }

    public DialogHandler getDialogHandler() {
        if (dialogHandler == null) {
            dialogHandler = new DialogHandler();
        }
        return dialogHandler;
    }

    public FocusControlFeature getFocusControlFeature() {
        if (focusControlFeature == null) {
            synchronized (this) {
                if (focusControlFeature == null) {
                    focusControlFeature = new FocusControlFeature();
                }
            }
        }
        return focusControlFeature;
    }

    public IviInfoFeature getIviInfoFeature() {
        if (iviInfoFeature == null) {
            synchronized (this) {
                if (iviInfoFeature == null) {
                    iviInfoFeature = new IviInfoFeature();
                }
            }
        }
        return iviInfoFeature;
    }

    /**
     * The KeyboardHandler constructor runs only when this getter is first reached, not when the
     * provider is created.
     */
    public KeyboardHandler getKeyboardHandler() {
        if (keyboardHandler == null) {
            keyboardHandler = new KeyboardHandler();
        }
        return keyboardHandler;
    }

    public LauncherAppStateFeature getLauncherAppStateFeature() {
        if (launcherStateFeature == null) {
            launcherStateFeature = new LauncherAppStateFeature();
        }
        return launcherStateFeature;
    }

    public OemDataFeature getOemDataFeature() {
        if (oemDataFeature == null) {
            synchronized (this) {
                if (oemDataFeature == null) {
                    oemDataFeature = new OemDataFeature();
                }
            }
        }
        return oemDataFeature;
    }

    public OpenGlManager getOpenGlManager() {
        if (openGlManager == null) {
            openGlManager = new OpenGlManager();
        }
        return openGlManager;
    }

    /**
     * This getter's name differs from the field it fills, headUnitPhoneCallStateFeature; its
     * locking matches the other volatile fields.
     */
    public HeadUnitPhoneCallStateFeature getPhoneCallStateFeature() {
        if (headUnitPhoneCallStateFeature == null) {
            synchronized (this) {
                if (headUnitPhoneCallStateFeature == null) {
                    headUnitPhoneCallStateFeature = new HeadUnitPhoneCallStateFeature();
                }
            }
        }
        return headUnitPhoneCallStateFeature;
    }

    public PushToTalkFeature getPushToTalkFeature() {
        if (pushToTalkFeature == null) {
            synchronized (this) {
                if (pushToTalkFeature == null) {
                    pushToTalkFeature = new PushToTalkFeature();
                }
            }
        }
        return pushToTalkFeature;
    }

    public ScreenCaptureManager getScreenCaptureManager() {
        if (screenCaptureManager == null) {
            screenCaptureManager = new ScreenCaptureManager();
        }
        return screenCaptureManager;
    }

    public VehicleDataFeature getVehicleDataFeature() {
        if (vehicleDataFeature == null) {
            synchronized (this) {
                if (vehicleDataFeature == null) {
                    vehicleDataFeature = new VehicleDataFeature();
                }
            }
        }
        return vehicleDataFeature;
    }

    /**
     * This is a lazy getter with no lock, because its field has no volatile modifier, unlike the
     * double-checked fields around it.
     */
    public VirtualDisplayFeature getVirtualDisplayFeature() {
        if (virtualDisplayFeature == null) {
            virtualDisplayFeature = new VirtualDisplayFeature();
        }
        return virtualDisplayFeature;
    }

    /**
     * This is the last double-checked getter: it builds the MySpinVoiceControlFeature on the first
     * call and returns the stored one afterwards.
     */
    public MySpinVoiceControlFeature getVoiceControlFeature() {
        if (voiceControlFeature == null) {
            synchronized (this) {
                if (voiceControlFeature == null) {
                    voiceControlFeature = new MySpinVoiceControlFeature();
                }
            }
        }
        return voiceControlFeature;
    }
}
