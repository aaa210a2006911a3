/*
 * Holds the views of the cradle_fragment layout for data binding: a guideline, a fragment
 * container, a list, two images, an info layout and a title text, each assigned once by the
 * constructor. The static inflate methods build a concrete instance through the data-binding
 * inflation path, so callers get this abstract type without naming its subclass.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleFragmentBinding3 extends ViewDataBinding {
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView primaryImage;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final ImageView secondaryImage;
    @NonNull
    public final TextView titleText;

    /**
     * Subclasses must pass the views in this fixed parameter order. localFieldCount is the number
     * of observable fields the subclass tracks.
     */
    protected CradleFragmentBinding3(Object bindingComponent, View root, int localFieldCount
        , ImageView extra_1, Guideline guide, FragmentContainerView fragContainer
        , RecyclerView recycler_view, ImageView primaryImage, LinearLayout infoLayout
        , View view, ConstraintLayout constraintContainer, ImageView secondaryImage
        , TextView textView, ImageView thirdImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.guideline = guide;
        this.fragmentContainer = fragContainer;
        this.recyclerView = recycler_view;
        this.primaryImage = primaryImage;
        this.infoLayout = infoLayout;
        this.secondaryImage = secondaryImage;
        this.titleText = textView;
    }

    @NonNull
    public static CradleFragmentBinding3 inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates to the two-argument form with DataBindingUtil's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the binding using the given binding component.
     *
     * @deprecated Use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static CradleFragmentBinding3 inflate(
            @NonNull android.view.LayoutInflater inflater, Object component
        ) {
        // The root is inflated with no parent and attachToParent false. It therefore gets no
        // layout params from a parent, and the caller must add it to a view tree.
        return (CradleFragmentBinding3)inflateInternal(inflater, CradleLayoutIds.cradle_fragment, null, false, component);
    }

}
