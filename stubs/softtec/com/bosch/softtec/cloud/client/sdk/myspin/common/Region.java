// Stand-in for the Bosch mySPIN cloud SDK (com.bosch.softtec.cloud.client.sdk.myspin), which no registry serves:
// a region as the cloud's region service lists it.
package com.bosch.softtec.cloud.client.sdk.myspin.common;

public class Region {

    private final String isoCode;
    private final String name;

    public Region(String isoCode, String name) {
        this.isoCode = isoCode;
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }
}
