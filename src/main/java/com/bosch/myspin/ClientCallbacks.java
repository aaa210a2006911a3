package com.bosch.myspin;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.bosch.myspin.serversdk.vehicledata.VehicleDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks towards a client.
 */
public interface ClientCallbacks {

    /**
     * Longitude comes before latitude. Both are doubles, so passing them swapped still compiles.
     */
    void sendPosition(double longitude, double latitude, String address);

    void setStatus(int status);

    void sendMessage(Placemark placemark, String what);

    /**
     * Updates menu items
     * @param items list of items
     */
    void setMenuItems(final List<MenuItem> items);

    void setEnabled(boolean enabled);

    void setEnabledFor(boolean enabled, final int type);

    void setNightMode(boolean enabled);

    void setLayout(int layoutId);

    void sendEvent(int id, int arg1, int arg2);

    void setViewArea(int id, Rect rect);

    int getResult(int id, int type);

    void setName(final String name);

    Bundle getAppInfo(int type);

    /**
     *  Returns device screen size
     *  @return screen size
     */
    Point getScreenSize();

    /**
     * Takes an int rather than a boolean, so the display state is not limited to two values.
     */
    void setDisplay(int on);

    void release();

    void setVisible(boolean visible);

    /**
     * returns client state
     */
    ClientState getState();

    void onEvent(ResourceEntry entry);

    String getStringResource(int entry);

    void sendData(int button, byte[] data);

    /**
     * @param id data id
     * @param data data bytes
     * @param begin chunk begin
     */
    void sendDataChunk(int id, byte[] data, int begin);

    void setProperty(String property, String value);

    void sendRequest(String property, Request request);

    /**
     * Requires the concrete ArrayList type, not just any List.
     */
    void sendVehicleData(ArrayList<VehicleDataContainer> vehicleData);

    void reset();

    void setFocus(boolean focus);

    boolean isConnected();

    void sendPacket(ClientEventListener event);

    void setVolume(int volume);
}
