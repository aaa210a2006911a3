/*
 * Declares the shared shape of a device row binding: two image views, a nested item-content
 * binding, and a bindable device item that subclasses push into the views. The static inflate
 * methods inflate ConHubLayouts.deviceItem through the data binding runtime, which returns the
 * concrete subclass for that layout. The three-argument form uses the default binding component.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.ConHubLayouts;
import com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem;

public abstract class ConHubDeviceItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ConHubItemContentBinding content;
    @NonNull
    public final ImageView secondImage;
    /**
     * Holds the item most recently passed to setAdapter and is null until then. Subclasses read it
     * during their binding pass, and getAdapter returns it.
     */
    @Bindable
    protected ConHubDeviceItem adapter;

    protected ConHubDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView firstImage, com.torvatec.cnrd.feature.conhub.binding.ConHubItemContentBinding content, android.widget.ImageView secondImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.content = content;
        this.secondImage = secondImage;
    }

    /**
     * Implementations store the item, set a dirty bit and request a rebind, so the views change on
     * the next binding pass rather than during this call.
     */
    public abstract void setAdapter(@Nullable ConHubDeviceItem adapter);

    public ConHubDeviceItem getAdapter() {
        return adapter;
    }

    @NonNull
    public static ConHubDeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ConHubDeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Passes root and attachToRoot through unchanged; with attachToRoot true the row is added
        // to root as it is inflated.
        return ViewDataBinding.inflateInternal(inflater, ConHubLayouts.deviceItem, root, attachToRoot, bindingComponent);
    }

}
