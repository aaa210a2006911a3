package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

/**
 * Binding of the navigation screen's compass overlay (layout cradle_navigation_overlay_compass),
 * included by CradleNavigationInfoBinding; CradleNavigationOverlayCompassBinding is its concrete class.
 */
public abstract class CompassOverlay extends ViewDataBinding {
    protected CradleNavigationInfoViewModel mViewModel;

    protected CompassOverlay(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel);
}
