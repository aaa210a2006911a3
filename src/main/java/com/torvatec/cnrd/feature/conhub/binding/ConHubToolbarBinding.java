/*
 * Declares the binding for a list screen with a toolbar. It keeps only the RecyclerView and the
 * header ImageView as fields; the title text and toolbar passed to the constructor are not stored.
 * Subclasses decide what the ScanFragment variable does.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.feature.conhub.scan.ScanFragment;

public abstract class ConHubToolbarBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final ImageView imageView;

    protected ConHubToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView textView, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.ImageView imageView, com.torvatec.connride.ui.widget.toolbar.CenteredToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.imageView = imageView;
    }

    /**
     * ConHubListBinding implements this as a no-op, so setting the variable there changes no view.
     */
    public abstract void setViewModel(@Nullable ScanFragment viewModel);
}
