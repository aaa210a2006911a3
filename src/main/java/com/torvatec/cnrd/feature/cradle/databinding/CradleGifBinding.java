/*
 * Exposes the GIF view and caption text of the cradle_gif layout and inflates that layout through
 * data binding. The guideline passed to the constructor is not kept as a field.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.connride.feature.cradle.ui.view.GifImageView;

public abstract class CradleGifBinding extends ViewDataBinding {
    @NonNull
    public final GifImageView gifImageView;
    @NonNull
    public final TextView textView;

    protected CradleGifBinding(Object _bindingComponent, View _root, int _localFieldCount
            , GifImageView gifImageView
            , Guideline line
            , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gifImageView = gifImageView;
        this.textView = textView;
    }

    public static CradleGifBinding inflate(LayoutInflater inflater) {
        // Uses the process-wide default DataBindingComponent, which is null unless one was set
        // through DataBindingUtil.
        return CradleGifBinding.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CradleGifBinding inflateWithComponent(@NonNull LayoutInflater inflater
            , @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root itself.
        // The concrete binding returned is the one the binder mapper registers for this layout id.
        return ViewDataBinding.<CradleGifBinding>inflateInternal(inflater, CradleLayoutIds.cradle_gif, null, false, bindingComponent);
    }
}
