/*
 * Holds the integer ids, 0 to 13, that data binding uses to name bindable variables and
 * properties; the private constructor keeps the class from being instantiated.
 */
package com.torvatec.connride.feature.comheadset;

/**
 * Data-binding variable ids of the com headset's bindings, as its binding classes read them.
 */
public final class BR {
    /**
     * Zero is data binding's id for all properties at once; the named ids follow it in
     * alphabetical order.
     */
    public static final int _all = 0;
    public static final int deviceName = 1;
    public static final int deviceNumber = 2;
    public static final int enabled = 3;
    public static final int icon = 4;
    public static final int isConnected = 5;
    public static final int isVisible = 6;
    public static final int left = 7;
    public static final int pressed = 8;
    public static final int right = 9;
    public static final int swipeButtonListener = 10;
    public static final int text = 11;
    public static final int title = 12;
    public static final int viewModel = 13;

    private BR() {
    }
}
