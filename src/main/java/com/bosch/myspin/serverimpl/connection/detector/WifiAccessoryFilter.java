package com.bosch.myspin.serverimpl.connection.detector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Which head units the Wi-Fi detection accepts, by name; an empty list accepts all. Detection may be turned off. */
public class WifiAccessoryFilter implements Serializable {

    private final boolean detectionDisabled;
    private final ArrayList<String> accessoryNames;

    public WifiAccessoryFilter(boolean detectionDisabled, List<String> accessoryNames) {
        this.detectionDisabled = detectionDisabled;
        this.accessoryNames = new ArrayList<>(accessoryNames);
    }

    public boolean isDetectionDisabled() {
        return detectionDisabled;
    }
}
