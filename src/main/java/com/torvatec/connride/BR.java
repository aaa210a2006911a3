package com.torvatec.connride;

/**
 * Data-binding field ids of the app's bindings, as the binding classes read them.
 */
public final class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int fragment = 2;
    public static final int viewModel = 3;
    public static final int item = 4;
    public static final int loading = 5;
    public static final int title = 6;
    public static final int place = 7;

    private BR() {
    }
}
