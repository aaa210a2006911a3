package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.connride.feature.cradle.viewmodels.CradleInfoViewModel;

/**
 * Base for the three-icon layout driven by a CradleInfoViewModel. The tip text and separator are
 * accepted but not stored.
 */
public abstract class CradleIconsBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final ImageView thirdImage;
    @Nullable
    protected CradleInfoViewModel viewModel;
    public CradleInfoViewModel getViewModel() { return viewModel; }

    protected CradleIconsBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageView1
            , TextView tip
            , ImageView imageView3
            , ImageView imageView
            , View separator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Parameters map out of name order: imageView1 becomes firstImage, imageView3 secondImage
        // and imageView thirdImage. Subclasses must pass views in parameter order.
        this.firstImage = imageView1;
        this.secondImage = imageView3;
        this.thirdImage = imageView;
    }

    /**
     * Uses the default binding component from DataBindingUtil.
     */
    public static CradleIconsBinding2 inflate(LayoutInflater inflater) {
        return CradleIconsBinding2.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CradleIconsBinding2 inflateWithComponent(@NonNull LayoutInflater inflater
            , @Nullable Object bindingComponent) {
        // Inflates cradle_icons with no parent and without attaching, so the caller must add the
        // returned root view itself.
        return ViewDataBinding.<CradleIconsBinding2>inflateInternal(inflater, CradleLayoutIds.cradle_icons, null, false, bindingComponent);
    }

    public abstract void setViewModel(@Nullable CradleInfoViewModel viewModel);

}
