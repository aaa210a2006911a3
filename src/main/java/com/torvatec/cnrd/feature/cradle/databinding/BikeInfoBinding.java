/*
 * Holds the views of the bike-info screen layout together with two bound variables, an
 * AccelerationViewModel and an enabled flag. A subclass supplies the view references through the
 * constructor and implements the two setters that store each variable and refresh the views. The
 * static inflate methods create the layout with no parent and return the result cast to this type.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoAngleWidget;
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoDeAccelerationWidget;
import com.torvatec.connride.feature.cradle.viewmodels.AccelerationViewModel;

public abstract class BikeInfoBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final BikeInfoDeAccelerationWidget accelerationWidget;

    @NonNull
    public final BikeInfoAngleWidget angleWidget;

    @NonNull
    public final BikeInfoDeAccelerationWidget decelerationWidget;

    @NonNull
    public final ConstraintLayout detailsLayout;

    @NonNull
    public final TextView speedText;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final TextView unitText;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final ImageView iconImage;

    /**
     * Null until a subclass's setViewModel stores a model, so getViewModel can return null.
     */
    protected AccelerationViewModel viewModel;
    public AccelerationViewModel getViewModel() { return viewModel; }

    /**
     * Defaults to false until a subclass's setEnabled stores a value.
     */
    protected boolean enabled;
    public boolean getEnabled() { return enabled; }

    /**
     * Receives every view reference the layout exposes but keeps only the twelve assigned below as
     * public fields; bindingIndex is passed on to ViewDataBinding unchanged.
     */
    protected BikeInfoBinding(@Nullable final Object bindingComponent, @NonNull final View view, final int bindingIndex,
                               TextView footertext, ConstraintLayout rootLayout, TextView title,
                               TextView titleText, Barrier percentageEnabledBarrier,
                               BikeInfoDeAccelerationWidget accelerationWidget, BikeInfoAngleWidget angleWidget,
                               BikeInfoDeAccelerationWidget decelerationWidget,
                               ConstraintLayout detailsLayout, TextView footerText, TextView speedText,
                               TextView angleText, Guideline startGuideline, Guideline topGuideline,
                               Guideline bottomGuideline, Guideline endTitleGuideline,
                               Guideline endSubtitleGuideline, Guideline topSubtitleGuideline,
                               TextView unitText, ImageView arrowImage, Guideline endGuideline,
                               ImageView iconImage) {
        super(bindingComponent, view, bindingIndex);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.accelerationWidget = accelerationWidget;
        this.angleWidget = angleWidget;
        this.decelerationWidget = decelerationWidget;
        this.detailsLayout = detailsLayout;
        this.speedText = speedText;
        this.startGuideline = startGuideline;
        this.unitText = unitText;
        this.arrowImage = arrowImage;
        this.endGuideline = endGuideline;
        this.iconImage = iconImage;
    }

    public abstract void setViewModel(@Nullable final AccelerationViewModel viewModel);

    public abstract void setEnabled(final boolean enabled);

    @NonNull
    public static BikeInfoBinding inflate(@NonNull final LayoutInflater inflater) {
        return BikeInfoBinding.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BikeInfoBinding inflateWithComponent(@NonNull final LayoutInflater inflater,
                                                       @Nullable final Object bindingComponent) {
        return (BikeInfoBinding) ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.bike_info, null, false,
            bindingComponent);
    }
}
