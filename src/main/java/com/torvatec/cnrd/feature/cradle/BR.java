/*
 * Integer ids for data-binding variables, numbered from 0 in case-insensitive alphabetical order
 * of their names, with _all first.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Data-binding variable ids of the cradle bindings.
 */
public final class BR {
    public static final int _all = 0;
    public static final int Active = 1;
    public static final int adapter = 2;
    public static final int all = 3;
    public static final int bindingVariable = 4;
    public static final int ClickConsumer = 5;
    public static final int Disabled = 6;
    public static final int enabled = 7;
    public static final int firstText = 8;
    public static final int flagBindingId = 9;
    public static final int fragment = 10;
    public static final int Highlighted = 11;
    /**
     * Highlighted and highlighted differ only in case and have separate ids, 11 and 12.
     */
    public static final int highlighted = 12;
    public static final int hudFragment = 13;
    public static final int Icon = 14;
    public static final int input = 15;
    public static final int jacket = 16;
    public static final int Label = 17;
    public static final int labelBindingId = 18;
    public static final int loadingBindingId = 19;
    public static final int numberBindingId = 20;
    public static final int primaryText = 21;
    public static final int secondaryText = 22;
    public static final int secondText = 23;
    public static final int Selected = 24;
    public static final int settingIndex = 25;
    public static final int subtitleBindingId = 26;
    public static final int titleBindingId = 27;
    public static final int unitText = 28;
    public static final int valueText = 29;
    public static final int viewModel = 30;
    public static final int viewModelBindingId = 31;
    public static final int visible = 32;

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private BR() {
    }
}
