package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a section title of the ConHub device list (view_cradle_conhub_title).
 */
public abstract class CradleConhubTitleBinding extends ViewDataBinding {
    public final TextView titleText;

    protected CradleConhubTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }
}
