/*
 * Abstract base for a binding that exposes a CradleMapScaleView and holds a
 * CradleNavigationInfoViewModel. Concrete subclasses must implement setViewModel.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.ui.view.CradleMapScaleView;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleMapScaleBinding extends ViewDataBinding {
    /**
     * Nothing in this class assigns it; it is left for subclasses.
     */
    protected CradleNavigationInfoViewModel mViewModel;
    @NonNull
    public final CradleMapScaleView mapScaleView;

    protected CradleMapScaleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CradleMapScaleView mapScaleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapScaleView = mapScaleView;
    }

    public abstract void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel);
}
