package com.torvatec.cnrd.feature.cradle;

/**
 * Binding variable ids as the cradle code names them: the ids of BR. CradleFragmentBinding takes its tiles' LiveData
 * changes under labelBindingId, and a LiveData change arrives under BR._all.
 */
public final class CradleBindingIds {
    public static final int _all = BR._all;
    public static final int all = BR.all;
    public static final int enabled = BR.enabled;
    public static final int firstText = BR.firstText;
    public static final int flagBindingId = BR.flagBindingId;
    public static final int highlighted = BR.highlighted;
    public static final int input = BR.input;
    public static final int labelBindingId = BR._all;
    public static final int loadingBindingId = BR.loadingBindingId;
    public static final int numberBindingId = BR.numberBindingId;
    public static final int primaryText = BR.primaryText;
    public static final int secondText = BR.secondText;
    public static final int secondaryText = BR.secondaryText;
    public static final int subtitleBindingId = BR.subtitleBindingId;
    public static final int titleBindingId = BR.titleBindingId;
    public static final int unitText = BR.unitText;
    public static final int valueText = BR.valueText;
    public static final int viewModel = BR.viewModel;
    public static final int viewModelBindingId = BR.viewModelBindingId;
    public static final int visible = BR.visible;

    private CradleBindingIds() {
    }
}
