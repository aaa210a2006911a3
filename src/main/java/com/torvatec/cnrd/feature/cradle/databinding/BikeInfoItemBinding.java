/*
 * Exposes the views of one bike-info item (a root ConstraintLayout, two icons, and title, value
 * and unit texts) as public fields for code that fills them in. It declares no bound variables.
 * Its inflate methods take a parent and an attach flag, so a row can be inflated against its
 * future container.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class BikeInfoItemBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconPrimary;

    @NonNull
    public final ImageView iconSecondary;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView unitText;

    /**
     * The divider view is accepted in the signature but not kept; every other reference becomes
     * the same-named final field.
     */
    protected BikeInfoItemBinding(@Nullable final Object bindingComponent, @NonNull final View view,
                                    final int bindingIndex, ConstraintLayout rootLayout,
                                    ImageView iconPrimary, ImageView iconSecondary, View divider,
                                    TextView titleText, TextView valueText, TextView unitText) {
        super(bindingComponent, view, bindingIndex);
        this.rootLayout = rootLayout;
        this.iconPrimary = iconPrimary;
        this.iconSecondary = iconSecondary;
        this.titleText = titleText;
        this.valueText = valueText;
        this.unitText = unitText;
    }

    @NonNull
    public static BikeInfoItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                                                final boolean attachToRoot) {
        return BikeInfoItemBinding.inflateWithComponent(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BikeInfoItemBinding inflateWithComponent(@NonNull final LayoutInflater inflater,
                                                           @Nullable final ViewGroup root, final boolean attachToRoot,
                                                           @Nullable final Object bindingComponent) {
        return (BikeInfoItemBinding) ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.bike_info_item, root,
            attachToRoot, bindingComponent);
    }
}
