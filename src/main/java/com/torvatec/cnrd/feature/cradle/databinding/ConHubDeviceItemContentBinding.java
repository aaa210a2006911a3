/*
 * Stores the nine views of one ConHub device row for a concrete subclass. The constructor takes
 * them, with the binding component, root and observed-field count, and keeps each in a public
 * final field. Callers then read the type icon, texts and the details, expand and selected icons
 * directly.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a ConHub device row (view_cradle_conhub_item): type icon, name, status, battery or
 * charging state and the selection icons.
 */
public abstract class ConHubDeviceItemContentBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final ImageView typeIcon;
    public final TextView nameText;
    public final TextView statusText;
    public final ImageView statusIcon;
    public final TextView subtitleText;
    public final ImageView detailsIcon;
    public final ImageView expandIcon;
    public final ImageView selectedIcon;

    protected ConHubDeviceItemContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout container, ImageView typeIcon, TextView nameText, TextView statusText,
            ImageView statusIcon, TextView subtitleText, ImageView detailsIcon, ImageView expandIcon,
            ImageView selectedIcon) {
        // The binding component, root and field count go to ViewDataBinding unchanged; the views
        // are only stored here, with no check or lookup.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.typeIcon = typeIcon;
        this.nameText = nameText;
        this.statusText = statusText;
        this.statusIcon = statusIcon;
        this.subtitleText = subtitleText;
        this.detailsIcon = detailsIcon;
        this.expandIcon = expandIcon;
        this.selectedIcon = selectedIcon;
    }
}
