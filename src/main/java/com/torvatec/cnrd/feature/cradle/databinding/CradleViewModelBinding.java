/*
 * Abstract binding base holding one icon view and a protected CradleNavigationInfoViewModel
 * reference for subclasses to read when they bind. The icon is set once by the constructor.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleViewModelBinding extends ViewDataBinding {
    public final ImageView iconView;
    protected CradleNavigationInfoViewModel viewModel;

    protected CradleViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
    }
}
