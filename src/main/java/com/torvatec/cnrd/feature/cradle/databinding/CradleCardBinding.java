/*
 * Holds the label TextView of a card layout and declares a nullable label string for subclasses.
 * Of the views passed to the constructor, only labelText is stored; the container, card and icon
 * views are accepted but not kept.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CradleCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView labelText;
    /**
     * Neither read nor written in this class, so subclasses own its value.
     */
    @Nullable
    protected String label;

    protected CradleCardBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView labelText
            , ConstraintLayout containerLayout
            , CardView cardView
            , ImageView iconView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelText = labelText;
    }
}
