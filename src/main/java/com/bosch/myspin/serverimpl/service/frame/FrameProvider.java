package com.bosch.myspin.serverimpl.service.frame;

import android.os.Handler;
import android.os.SystemClock;

import com.bosch.myspin.serversdk.service.sharedmemory.MemoryReader;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;

/**
 * Class that handles requesting and sending to the {@link FrameProviderInterface}. Takes FPS and current frame buffer
 * into account to minimize number of frame requests/round trips to the SDK service.
 */
public class FrameProvider {

    private static final String LOG_CLASS = "FrameProvider/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.ScreenCapturing;

    private final FrameProviderInterface frameRequester;
    private final Handler handler;
    private final FrameRateProviderInterface frameRateProvider;
    private long lastFrameRequestTime;

    private boolean pendingIncrementalRequest;
    private CachedFrame cachedFrame;

    private int outgoingFpsCounter;
    private int appFrameCounter;
    private long lastFpsIviPrint;
    private long lastAppFpsTime;
    private int currentMaxFrameRate;
    private int currentScreenId;

    /**
     * Creates a new {@link FrameProvider}. This implementation is not thread-safe. It should be protected outside
     * from concurrent access.
     * @param frameRequester FrameProviderInterface to handle requesting frames from app / sending to HU
     * @param handler Handler on which frame requests are posted
     * @param frameRateProvider FrameRateProviderInterface to retrieve max fps
     */
    public FrameProvider(FrameProviderInterface frameRequester, Handler handler,
                         FrameRateProviderInterface frameRateProvider) {
        if (frameRequester == null) {
            throw new IllegalArgumentException("FrameProviderInterface must not be null.");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Handler must not be null.");
        }
        if (frameRateProvider == null) {
            throw new IllegalArgumentException("FrameRateProviderInterface must not be null.");
        }
        this.frameRequester = frameRequester;
        this.handler = handler;
        this.frameRateProvider = frameRateProvider;
    }

    /**
     * Recalculate max FPS according to current IVI type. Called once per run time.
     */
    private void calculateMaxFPS() {
        currentMaxFrameRate = frameRateProvider.getMaxFPS();
        Logger.logDebug(TAG, LOG_CLASS + "calculateMaxFPS: Will render with maximal frame rate = " + currentMaxFrameRate);
        if (currentMaxFrameRate > 0 && currentMaxFrameRate <= 60) {
            return;
        }
        //we need to throw here, otherwise the frame request delay calculation would divide by 0
        throw new IllegalStateException("Calculated max FPS value is invalid, cannot proceed");
    }

    /**
     * Resets a pending framebuffer update request, if there is one.
     */
    private void resetPendingFramebufferUpdateRequest() {
        if (pendingIncrementalRequest) {
            Logger.logDebug(TAG, LOG_CLASS + "resetPendingFramebufferUpdateRequest: Resetting pending incremental request!");
            pendingIncrementalRequest = false;
        } else {
            Logger.logDebug(TAG, LOG_CLASS + "resetPendingFramebufferUpdateRequest: Not resetting pending incremental reset," +
                    " because there is none.");
        }
    }

    /**
     * Sends the cached frame to the head unit
     * @param onlyIfDirty if true, the frame is only sent when it has not been sent yet
     * @return true if the frame was sent or the head unit already has it, false otherwise.
     */
    private boolean sendFrame(boolean onlyIfDirty) {
        /*
         * Return now when frame is null. This can happen when an update is requested before a frame was
         * even registered.
         */
        if (cachedFrame == null) {
            return false;
        }

        /* sanity check */
        byte[] cachedFrameData = cachedFrame.content;
        if (cachedFrameData.length <= 0) {
            return false;
        }

        /* dont send if current head unit knows about current frame already, but still return positively */
        if (!cachedFrame.isDirty && onlyIfDirty) {
            return true;
        }

        //send frame to HU, that's the one which matters (for counters later)
        frameRequester.sendFrameToHeadUnit(cachedFrame.screenId, cachedFrameData, cachedFrame.compression);

        //set isDirty to false now, the frame has been passed on
        cachedFrame.isDirty = false;
        updateHeadUnitFrameCounter();
        return true;
    }

    /**
     * Updates the count of app frames and prints the current app FPS, if necessary.
     */
    private void updateAppFrameCounter() {
        appFrameCounter++;
        long now = SystemClock.uptimeMillis();
        if (now >= lastAppFpsTime + 1000) {
            Logger.logDebug(TAG, LOG_CLASS + "FPS-APP: " + appFrameCounter);
            appFrameCounter = 0;
            lastAppFpsTime = now;
        }
    }

    /**
     * Updates the count of HU frames and prints the current HU FPS, if necessary.
     */
    private void updateHeadUnitFrameCounter() {
        outgoingFpsCounter++;
        long now = SystemClock.uptimeMillis();
        if (now >= lastFpsIviPrint + 1000) {
            Logger.logDebug(TAG, LOG_CLASS + "FPS-IVI: " + outgoingFpsCounter);
            outgoingFpsCounter = 0;
            lastFpsIviPrint = now;
        }
    }

    /**
     * Caches the current frame that has been sent by the connected app.
     * @param screenId Screen ID of connected app
     * @param frameSize size of received frame
     * @param inputStream inputStream from SDK, containing the frame
     * @param compression compression factor applied to frame
     */
    public void addFrame(int screenId, int frameSize, MemoryReader inputStream, int compression) {
        if (screenId < 0 || inputStream == null || frameSize <= 0 || compression < 0) {
            throw new IllegalArgumentException("addFrame: invalid input.");
        }

        //prepare for the next frame while handling this
        requestAppFrame();
        updateAppFrameCounter();

        byte[] data = new byte[frameSize];
        try {
            int bytesRead = inputStream.read(data, 0, data.length);
            if (bytesRead > 0) {
                cachedFrame = new CachedFrame();
                cachedFrame.hash = -1;
                cachedFrame.content = data;
                cachedFrame.compression = compression;
                cachedFrame.screenId = screenId;
                cachedFrame.isDirty = true;
            } else {
                Logger.logError(TAG, LOG_CLASS + "addFrame, cannot read from input stream");
            }
        } catch (IOException e) {
            Logger.logError(TAG, LOG_CLASS + "addFrame failed: ", e);
        }

        //send new frame, if currentScreenId is the actual one cached, otherwise app will request again due to screenId change
        if (pendingIncrementalRequest && cachedFrame != null && currentScreenId == cachedFrame.screenId) {
            //send to HU, return the opposite of the success indicator (indicates if pending request has been handled or not)
            pendingIncrementalRequest = !sendFrame(true);
        }
    }

    /**
     * Resets the pending request and recalculates the maximum frame rate when the runtime begins.
     */
    public void onRuntimeBegins() {
        Logger.logDebug(TAG, LOG_CLASS + "onRuntimeBegins");
        resetPendingFramebufferUpdateRequest();
        calculateMaxFPS();
    }

    /**
     * Calculates frame rate and after that requests frame from app
     */
    public void requestAppFrame() {
        long requestDiff = SystemClock.uptimeMillis() - lastFrameRequestTime;
        long requestDelay = requestDiff > 1000 / currentMaxFrameRate ?
                0 :
                (1000 / currentMaxFrameRate - requestDiff);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameRequester.requestFrameFromApp(currentScreenId);
                lastFrameRequestTime = SystemClock.uptimeMillis();
            }
        }, requestDelay);
    }

    /**
     * Called when a framebuffer update is requested from HU
     * @param screenId id of connected screen
     * @param heuristicsDecidedNonIncrementalRequest set to true if the caller utilized a heuristic which
     *                                               triggers the update to be a full update regardless of the
     *                                               incrementalRequest parameter
     */
    public void requestFrame(int screenId, boolean heuristicsDecidedNonIncrementalRequest) {
        if (currentScreenId != screenId) {
            currentScreenId = screenId;
            //always request frames from active screens
            requestAppFrame();
        }

        //if incremental and there is a frame on current screen, send frame
        if (!heuristicsDecidedNonIncrementalRequest && cachedFrame != null && cachedFrame.screenId == screenId) {
            sendFrame(false);
            return;
        }

        //case 1: cachedFrame is not null and its same screen, but we're requesting a full update => flush existing
        if (cachedFrame != null && cachedFrame.screenId == screenId && cachedFrame.isDirty) {
            sendFrame(true);
            return;
        }

        //case 2: cachedFrame is null OR its wrong screenId OR its not dirty => wait until new frame arrives
        pendingIncrementalRequest = true;
    }

    /**
     * Resets internal state (empty cache, reset counters)
     */
    public void resetState() {
        Logger.logDebug(TAG, LOG_CLASS + "resetState, will reset current frame buffer and internal state");
        pendingIncrementalRequest = false;
        lastFrameRequestTime = 0;
        outgoingFpsCounter = 0;
        lastFpsIviPrint = 0;
        lastAppFpsTime = 0;
        appFrameCounter = 0;
        cachedFrame = null;
    }

    private static class CachedFrame {
        byte[] content = new byte[]{};
        boolean isDirty;
        int compression;
        int hash;
        int screenId;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("CachedFrame{");
            sb.append("content.length=").append(content.length);
            sb.append(", isDirty=").append(isDirty);
            sb.append(", compression=").append(compression);
            sb.append(", hash=").append(hash);
            sb.append(", screenId=").append(screenId);
            sb.append('}');
            return sb.toString();
        }
    }
}
