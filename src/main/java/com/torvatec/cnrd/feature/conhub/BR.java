package com.torvatec.cnrd.feature.conhub;

/**
 * Data-binding variable ids of the ConHub bindings: the same ids as the cradle module's BR, as the
 * data-binding compiler numbers the variables once for the whole app.
 */
public final class BR {
    public static final int _all = com.torvatec.cnrd.feature.cradle.BR._all;
    public static final int adapter = com.torvatec.cnrd.feature.cradle.BR.adapter;
    public static final int enabled = com.torvatec.cnrd.feature.cradle.BR.enabled;
    public static final int fragment = com.torvatec.cnrd.feature.cradle.BR.fragment;
    public static final int hudFragment = com.torvatec.cnrd.feature.cradle.BR.hudFragment;
    public static final int jacket = com.torvatec.cnrd.feature.cradle.BR.jacket;
    public static final int settingIndex = com.torvatec.cnrd.feature.cradle.BR.settingIndex;
    public static final int viewModel = com.torvatec.cnrd.feature.cradle.BR.viewModel;

    private BR() {
    }
}
