/*
 * Holds the capabilities, pixel format, name and per-display geometry reported by a connected
 * phone, with displays keyed by screen id. Screen 0 is the main screen, and addScreen derives the
 * physical size of every further screen from it.
 */
package com.bosch.myspin.serverimpl.management.common;

import screens.ScreenRect;

import android.graphics.Point;
import android.util.SparseArray;

import com.bosch.myspin.serversdk.service.common.RowCountProvider;

/**
 * Base class for the client data of a mySPIN stack.
 * @see com.bosch.myspin.serverimpl.management.common.MySpinStackBase
 */
public abstract class ClientDataBase extends ProtocolVersion {
    /**
     * Screen 0 must be present before addScreen is called or getRowCount is used for a screen.
     */
    protected final SparseArray<ClientScreen> clientScreens = new SparseArray<>();
    private final RowCountProvider rowCountProvider = new RowCountProvider();

    protected int maxFrameSizeWidth;
    protected int maxFrameSizeHeight;
    protected int capabilities;
    protected int pixelFormat;
    protected int pixelEndianness;
    protected String name;

    protected ClientDataBase(int major, int minor, int build) {
        super(major, minor, build);
    }

    /**
     * Returns the maximum screen size. This applies to all displays.
     * @return The maximum screen size as {@link Point}.
     */
    public Point getMaxScreenSize() {
        return new Point(maxFrameSizeWidth, maxFrameSizeHeight);
    }

    /**
     * Returns the capabilities of the phone.
     */
    public int getCapabilities() {
        return capabilities;
    }

    /**
     * Returns the pixel format of the phone.
     */
    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Returns the pixel endianness of the phone.
     */
    public int getPixelEndianness() {
        return pixelEndianness;
    }

    /**
     * Returns the name of the phone model.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the layout row count for a display, based on its physical height.
     * @param screenId The ID of the display for which to get the row count.
     */
    public int getRowCount(int screenId) {
        // The screen id must already be in clientScreens; otherwise get returns null and this call
        // fails.
        return rowCountProvider.getLayoutRowCount(clientScreens.get(screenId).getPhysicalHeight());
    }

    public ClientScreen getClientScreen(int screenId) {
        return clientScreens.get(screenId);
    }

    /**
     * Adds a screen with the specified id and parameters
     * @param screenId id of display
     * @param screenRect client screen parameters
     */
    public void addScreen(int screenId, ScreenRect screenRect) {

        //Skip main screen, we should not change it properties
        if (screenId == 0)
            return;

        // The main screen must already be registered, because its sizes are the reference for the
        // new screen.
        ClientScreen mainClientScreen = clientScreens.get(0);

        // The new screen keeps the main screen's physical size per pixel. Example: the main screen
        // is 800 px wide and 150 physical units wide, and the new screen is 400 px wide. Then
        // widthScale is 2.0 and physicalWidth is 150 / 2.0 = 75.
        final float widthScale = (float) mainClientScreen.getWidth() / screenRect.width.getValue();
        final float heightScale = (float) mainClientScreen.getHeight() / screenRect.height.getValue();

        // The cast to int truncates toward zero.
        int physicalWidth = (int) (mainClientScreen.getPhysicalWidth() / widthScale);
        int physicalHeight = (int) (mainClientScreen.getPhysicalHeight() / heightScale);

        ClientScreen clientScreen = new ClientScreen(screenId,
                screenRect.width.getValue(),
                screenRect.height.getValue(),
                physicalWidth,
                physicalHeight);

        // An existing entry with the same id is replaced.
        clientScreens.put(screenId, clientScreen);
    }
}
