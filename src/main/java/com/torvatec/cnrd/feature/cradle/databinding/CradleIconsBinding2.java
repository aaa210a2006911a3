/*
 * Exposes three image views of the cradle_icons layout and a nullable CradleInfoViewModel. It also
 * provides an inflation path that builds a concrete binding directly instead of going through a
 * binder mapper. That anonymous subclass only stores the view model: its rebind steps do nothing
 * and it never reports pending work, so setting a view model changes no view.
 */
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

public abstract class CradleIconsBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final ImageView thirdImage;
    @Nullable
    protected CradleInfoViewModel viewModel;
    /**
     * Returns whatever setViewModel last stored, or null before any call.
     */
    public CradleInfoViewModel getViewModel() { return viewModel; }

    protected CradleIconsBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageView1
            , TextView tip
            , ImageView imageView3
            , ImageView imageView
            , View separator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // inflateWithComponent supplies slots 1, 3 and 4 for the first, second and third image.
        // The tip text and the separator are accepted but not kept.
        this.firstImage = imageView1;
        this.secondImage = imageView3;
        this.thirdImage = imageView;
    }

    public static CradleIconsBinding2 inflate(LayoutInflater inflater) {
        return CradleIconsBinding2.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CradleIconsBinding2 inflateWithComponent(@NonNull LayoutInflater inflater
            , @Nullable Object bindingComponent) {
        // Inflates cradle_icons with no parent and without attaching, so the caller must add the
        // returned root view itself.
        // CradleDeviceInfoBinding, its one subclass, waits on the cradle's binder mapper (still out):
        // the page's close and device icons are inflated and bound here.
        View root = inflater.inflate(CradleLayoutIds.cradle_icons, null, false);
        // With no include or id maps, mapBindings fills the six slots from the views' binding tags
        // alone. A non-null component that is not a DataBindingComponent makes this cast throw
        // ClassCastException.
        Object[] views = mapBindings((androidx.databinding.DataBindingComponent) bindingComponent, root, 6, null, null);
        return new CradleIconsBinding2(bindingComponent, root, 0, (ImageView) views[1], (TextView) views[2],
                (ImageView) views[3], (ImageView) views[4], (View) views[5]) {
            @Override public void setViewModel(@Nullable CradleInfoViewModel viewModel) { this.viewModel = viewModel; }
            @Override protected void executeBindings() {}
            @Override public void invalidateAll() {}
            @Override public boolean hasPendingBindings() { return false; }
            @Override public boolean setVariable(int variableId, Object value) { return false; }
            @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
        };
    }

    /**
     * Each subclass decides whether storing the view model also triggers a rebind.
     */
    public abstract void setViewModel(@Nullable CradleInfoViewModel viewModel);

}
