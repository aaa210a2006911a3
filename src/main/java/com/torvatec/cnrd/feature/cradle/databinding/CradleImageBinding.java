/*
 * Base for bindings built around a single ImageView that bind a CradleNavigationInfoViewModel;
 * NavigationInfoBinding implements setViewModel by storing the model in the protected field and
 * scheduling a rebind.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleImageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    /**
     * Null until setViewModel runs.
     */
    protected CradleNavigationInfoViewModel viewModel;

    protected CradleImageBinding(@Nullable final Object bindingComponent, @NonNull final View view,
                                 final int bindingIndex, ImageView imageView) {
        super(bindingComponent, view, bindingIndex);
        this.imageView = imageView;
    }

    public abstract void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel);
}
