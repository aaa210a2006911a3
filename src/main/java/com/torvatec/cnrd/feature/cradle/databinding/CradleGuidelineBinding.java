/*
 * Abstract binding for a layout holding an ImageView and six Guidelines, with two variables, a
 * loading flag and a BikeInfoViewModel2. getLoading and getViewModel return protected fields,
 * which are left for the subclass implementations of setLoading and setViewModel to assign. The
 * static inflate methods build an instance from CradleLayoutIds.guidelineLayout.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.connride.feature.cradle.viewmodels.BikeInfoViewModel2;

public abstract class CradleGuidelineBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final Guideline guidelineOne;
    public final Guideline guidelineTwo;
    public final Guideline guidelineThree;
    public final Guideline guidelineFour;
    public final Guideline guidelineFive;
    public final Guideline guidelineSix;
    
    protected boolean loading;
    
    public boolean getLoading() { return loading; }
    protected BikeInfoViewModel2 viewModel;
    public BikeInfoViewModel2 getViewModel() { return viewModel; }

    /**
     * Arguments arrive in the slot order of the subclass's bindings array, and the constructor
     * keeps the ImageView and the six Guidelines as public final fields.
     */
    protected CradleGuidelineBinding(Object component, View root, int localFieldCount, Guideline guidelineOne, Guideline guidelineOneViewBinding, View rowView, View rowViewLower, Guideline guidelineTwo, Guideline guidelineThree, Guideline guidelineFour, Guideline guidelineFiveViewBinding, Guideline guidelineFive, Guideline guidelineSix, ImageView imageView) {
        super(component, root, localFieldCount);
        this.guidelineOne = guidelineOne;
        this.guidelineTwo = guidelineTwo;
        this.guidelineThree = guidelineThree;
        this.guidelineFour = guidelineFour;
        this.guidelineFive = guidelineFive;
        this.guidelineSix = guidelineSix;
        this.imageView = imageView;
    }

    public abstract void setLoading(boolean loading);

    public abstract void setViewModel(BikeInfoViewModel2 viewModel);

    /**
     * Supplies DataBindingUtil's default component, so a caller needs only a LayoutInflater.
     */
    public static CradleGuidelineBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses a null parent and attachToParent false, so the returned root is detached and the caller
     * must add it to a hierarchy. The cast throws if the layout does not produce a
     * CradleGuidelineBinding.
     */
    @Deprecated
    public static CradleGuidelineBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        return (CradleGuidelineBinding) ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.guidelineLayout, null, false, component);
    }
}
