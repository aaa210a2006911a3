/*
 * Collects the string keys that the server SDK and the mySPIN client use to exchange values while
 * an AppSDK binds its connection to the mySPIN device: a whitelisted app id, a virtual app class
 * name, a screen id, a scaled density and a scale factor. Every key value carries the same
 * package-style prefix, so it can sit beside other extras or meta-data entries without clashing
 * with their names. Only constants are declared, and the private constructor throws, so the class
 * is used purely as a namespace and no instance can exist.
 */
package com.bosch.myspin.serversdk.service.common;

import com.bosch.annotations.CompatibilitySupport;

/**
 * Definition of the attributes between the Software Development Kit (SDK) for server applications and mySPIN client.
 */
public final class AppAttributes {

    /**
     * Private constructor to hide the implicit public one.
     *
     * @throws IllegalStateException
     *            once an instance will be initialized
     */
    private AppAttributes() {
        // Throwing rather than leaving the body empty means even reflective construction fails, so
        // the constants can only be reached statically.
        throw new IllegalStateException("Cannot be initialized");
    }

    /**
     * Usage of this constant will be, if AppSDK contains for binding a connection to the mySPIN device the Intent
     * content a name of a class which can appear in the white list on the mySPIN device. In this case the AppSDK will
     * bind the connection and will simulate the existence of the white listed application on the mySPIN device, until
     * the connection is active and AppSDK is not closed.
     */
    public static final String KEY_WHITELIST_APP_ID = "com.bosch.myspin.KEY_WHITELIST_APP_ID";

    /**
     * Usage of this constant will be, if AppSDK contains for binding a connection to the mySPIN device the Intent
     * content a name of a class which can launch on the mySPIN device a HMI application. Once a HMI application will
     * be launched on the mySPIN device, the AppSDK will bind the connection and will simulate the existence of the HMI
     * application on the mySPIN device, until the connection is active and AppSDK is not closed.
     */
    public static final String KEY_VIRTUAL_APP_CLASS_NAME = "com.bosch.myspin.KEY_VIRTUAL_APP_CLASS_NAME";
    /**
     * Usage of this constant will be, if AppSDK contains for binding a connection to the mySPIN device the Intent
     * content a key of the connection between the mySPIN device and Android device. Once the connection will be
     * established, the AppSDK must use the provided key to send it back.
     */
    public static final String KEY_SCREEN_ID = "com.bosch.myspin.KEY_SCREEN_ID";
    /**
     * Usage of this constant will be, if AppSDK contains in its meta-data the scale factor, also in this case AppSDK
     * must send it back. Calculated value must be shown in dp.
     */
    public static final String KEY_MY_SPIN_SCALED_DENSITY = "com.bosch.myspin.KEY_MY_SPIN_SCALED_DENSITY";
    /**
     * Usage of this constant will be during the negotiation between AppSDK and mySPIN to inform AppSDK about the scale
     * factor which is calculated from the size of the mySPIN display.
     */
    @CompatibilitySupport("APP_SDK_250")
    public static final String KEY_SCALE_FACTOR = "com.bosch.myspin.KEY_SCALE_FACTOR";
}
