package com.bosch.myspin.serversdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.bosch.myspin.MySpinServiceClient;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's access to a connected mySPIN head unit: the connection state, the head unit's screen
 * (shown through a virtual display that the app's presentation fills), its focus control keys and
 * its information. An app registers itself once; the SDK then follows the mySPIN service's reports.
 * Listeners are called on the main thread.
 */
public final class MySpinServerSDK implements MySpinServiceClient.Listener {

    private static final Logger.LogComponent TAG = Logger.LogComponent.SDKMain;
    private static final int SDK_VERSION_MAJOR = 2;
    private static final int SDK_VERSION_MINOR = 11;
    private static final int SDK_VERSION_MICRO = 0;

    /** Told when the connection to the head unit comes up or goes down. */
    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean connected);
    }

    private static class SharedInstanceHolder {
        private static final MySpinServerSDK instance = new MySpinServerSDK();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ConnectionStateListener> connectionStateListeners = new CopyOnWriteArraySet<>();
    private final Set<MySpinScreenListener> screenListeners = new CopyOnWriteArraySet<>();
    private volatile MySpinServiceClient client;
    private volatile MySpinFocusControlListener focusControlListener;
    private volatile IviInfoListener iviInfoListener;
    private volatile boolean autoScaleCapturingEnabled = true;
    private String displayName;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private int displayDensity;
    private Window presentationWindow;

    private MySpinServerSDK() {
    }

    public static MySpinServerSDK sharedInstance() {
        return SharedInstanceHolder.instance;
    }

    /** The SDK version as one number, major * 10000 + minor * 100 + micro, as the head unit is told. */
    public static int buildSdkVersionNumber() {
        return SDK_VERSION_MAJOR * 10000 + SDK_VERSION_MINOR * 100 + SDK_VERSION_MICRO;
    }

    /** Registers the app with mySPIN; a second registration keeps the first client. */
    public synchronized void registerApplication(Application application) {
        if (client != null) {
            Logger.logDebug(TAG, "MySpinServerSDK/registerApplication, already registered");
            return;
        }
        Logger.logDebug(TAG, "MySpinServerSDK/registerApplication " + application.getPackageName());
        client = new MySpinServiceClient(application, this);
        MySpinLauncherSDK.sharedInstance().injectMySpinServiceClient(client);
    }

    public synchronized void unregisterApplication() {
        Logger.logDebug(TAG, "MySpinServerSDK/unregisterApplication");
        MySpinServiceClient current = client;
        if (current != null) {
            current.onDisconnected();
        }
        client = null;
    }

    /** The client that the mySPIN service reports to, null while no app is registered. */
    public MySpinServiceClient getServiceClient() {
        return client;
    }

    public boolean isConnected() {
        MySpinServiceClient current = client;
        return current != null && current.isConnected();
    }

    /**
     * Whether the connected head unit is worked with focus control keys rather than touch.
     *
     * @throws MySpinException when no head unit is connected
     */
    public boolean requiresFocusControl() throws MySpinException {
        MySpinServiceClient current = client;
        if (current == null || !current.isConnected()) {
            throw new MySpinException("requiresFocusControl: no mySPIN connection");
        }
        return current.isFocusControlRequired();
    }

    public void setFocusControlListener(MySpinFocusControlListener listener) {
        focusControlListener = listener;
    }

    public void removeFocusControlListener() {
        focusControlListener = null;
    }

    public void registerConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.add(listener);
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
    }

    /** Registers a screen listener; while connected it is told the current screen at once. */
    public void registerScreenListener(MySpinScreenListener listener) {
        screenListeners.add(listener);
        MySpinServiceClient current = client;
        if (current != null && current.isConnected()) {
            listener.onScreenChanged(current.getScreen());
        }
    }

    public void unregisterScreenListener(MySpinScreenListener listener) {
        screenListeners.remove(listener);
    }

    public void setIviInfoListener(IviInfoListener listener) {
        iviInfoListener = listener;
        MySpinServiceClient current = client;
        if (listener != null && current != null && current.getIviInfo() != null) {
            listener.onIviInfoAvailable(current.getIviInfo());
        }
    }

    public void removeIviInfoListener() {
        iviInfoListener = null;
    }

    public void setAutoScaleCapturingEnabled(boolean enabled) {
        autoScaleCapturingEnabled = enabled;
    }

    /**
     * Asks for the display on which the given activities show the head unit's screen. The display
     * is added while a head unit is connected; the app finds it by the name returned here.
     */
    @SafeVarargs
    public final synchronized String requestMySpinDisplay(Class<? extends Activity>... activities) {
        MySpinServiceClient current = client;
        if (current == null) {
            throw new IllegalStateException("requestMySpinDisplay: the application is not registered");
        }
        if (displayName == null) {
            displayName = "mySPIN:" + current.getPackageName();
        }
        Logger.logDebug(TAG, "MySpinServerSDK/requestMySpinDisplay " + displayName + " for " + activities.length + " activities");
        if (current.isConnected()) {
            createDisplay(current.getScreen());
        }
        return displayName;
    }

    /** The app's presentation shows on the mySPIN display: its window is what the head unit gets. */
    public synchronized void onPresentationStarted(Window window, Activity activity) {
        Logger.logDebug(TAG, "MySpinServerSDK/onPresentationStarted for " + activity);
        presentationWindow = window;
    }

    /** @throws IllegalStateException when the window is not the one of the started presentation */
    public synchronized void onPresentationStopped(Window window) {
        if (presentationWindow != window) {
            throw new IllegalStateException("onPresentationStopped: no presentation was started for this window");
        }
        presentationWindow = null;
    }

    private void createDisplay(MySpinScreen screen) {
        if (displayName == null || screen == null) {
            return;
        }
        if (virtualDisplay != null && imageReader.getWidth() == screen.getResolution().getWidth()
                && imageReader.getHeight() == screen.getResolution().getHeight()
                && displayDensity == screen.getDensity()) {
            return;
        }
        Context context = client.getContext();
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        ImageReader reader = ImageReader.newInstance(screen.getResolution().getWidth(), screen.getResolution().getHeight(),
                android.graphics.PixelFormat.RGBA_8888, 2);
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(reader.getSurface());
            virtualDisplay.resize(screen.getResolution().getWidth(), screen.getResolution().getHeight(),
                    screen.getDensity());
            imageReader.close();
        } else {
            virtualDisplay = displayManager.createVirtualDisplay(displayName, screen.getResolution().getWidth(),
                    screen.getResolution().getHeight(), screen.getDensity(), reader.getSurface(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        }
        imageReader = reader;
        displayDensity = screen.getDensity();
    }

    private synchronized void releaseDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        mainHandler.post(() -> {
            if (!connected) {
                releaseDisplay();
            }
            for (ConnectionStateListener listener : connectionStateListeners) {
                listener.onConnectionStateChanged(connected);
            }
        });
    }

    @Override
    public void onScreenChanged(MySpinScreen screen) {
        mainHandler.post(() -> {
            synchronized (this) {
                if (screen != null) {
                    createDisplay(screen);
                }
            }
            for (MySpinScreenListener listener : screenListeners) {
                listener.onScreenChanged(screen);
            }
        });
    }

    @Override
    public void onFocusControlEvent(MySpinFocusControlEvent event) {
        mainHandler.post(() -> {
            MySpinFocusControlListener listener = focusControlListener;
            if (listener != null) {
                listener.onFocusControlEvent(event);
            }
        });
    }

    @Override
    public void onIviInfoAvailable(Bundle iviInfo) {
        mainHandler.post(() -> {
            IviInfoListener listener = iviInfoListener;
            if (listener != null) {
                listener.onIviInfoAvailable(iviInfo);
            }
        });
    }
}
