/*
 * Abstract binding for the scrolling content layout, exposing its frame, content column, scroll
 * view and title as public fields. The static inflate methods create it from the layout id through
 * the data binding runtime.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleScrollViewBinding extends ViewDataBinding {
    public final FrameLayout containerFrame;
    public final LinearLayout contentLayout;
    public final ScrollView scrollView;
    public final TextView titleText;

    protected CradleScrollViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView firstImage
        , FrameLayout containerFrame
        , ImageView secondImage
        , View divider
        , LinearLayout contentLayout
        , ScrollView scrollView
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerFrame = containerFrame;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }
    /**
     * Uses the process-wide default binding component, which is null unless one was set.
     */
    public static CradleScrollViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CradleScrollViewBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent and attach false, the returned root is detached. The runtime picks
        // the concrete class for this layout id, and the cast requires that it extends this one.
        return (CradleScrollViewBinding)ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.cradleScrollView, null, false, component);
    }
}
