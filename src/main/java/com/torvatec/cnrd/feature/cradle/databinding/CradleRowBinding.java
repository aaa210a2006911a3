/*
 * Abstract binding base for a row layout holding a container LinearLayout, a title TextView and an
 * icon ImageView. Subclasses pass their observable field count and those three views, in that
 * order, to the constructor.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CradleRowBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView iconView;

    protected CradleRowBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout container_layout, TextView textView, ImageView iconView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = container_layout;
        this.titleText = textView;
        this.iconView = iconView;
    }
}
