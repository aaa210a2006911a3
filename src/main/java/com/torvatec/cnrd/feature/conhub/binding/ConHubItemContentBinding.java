/*
 * Declares the content part of a device row: a container holding an icon and three text views, all
 * filled from one bindable device item. Concrete subclasses fill the views in their own binding
 * pass. ConHubDeviceStatusBinding holds one of these as an included layout and forwards its
 * adapter to it.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem;

public abstract class ConHubItemContentBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView actionText;
    /**
     * Set only through setAdapter in subclasses. While it is null, a binding pass writes empty
     * texts and default values to the views.
     */
    @Bindable
    protected ConHubDeviceItem adapter;

    protected ConHubItemContentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView nameText, androidx.constraintlayout.widget.ConstraintLayout container, android.widget.ImageView icon, android.widget.TextView statusText, android.widget.TextView actionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.container = container;
        this.icon = icon;
        this.statusText = statusText;
        this.actionText = actionText;
    }

    /**
     * Implementations mark the item dirty and request a rebind instead of writing to the views at
     * once.
     */
    public abstract void setAdapter(@Nullable ConHubDeviceItem adapter);

}
