/*
 * Abstract binding exposing a layout's image, its two RelativeLayout panels and three nested
 * overlay bindings (input, tutorial and toast). A subclass such as CradleMainBinding maps the
 * layout and passes each view into the constructor, which stores the references in public final
 * fields.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class CradleLayoutBinding extends ViewDataBinding {
    public final ImageView image;
    public final CradleKeypadBaseBinding inputOverlay;
    public final CradleRowBinding mmcTutorialOverlay;
    public final RelativeLayout panelOne;
    public final RelativeLayout panelTwo;
    public final CradleItemBinding toastOverlay;

    /**
     * Arguments follow the order in which CradleMainBinding reads its bindings array. The nested
     * bindings are stored as plain references, and registering them as children is left to the
     * subclass.
     */
    protected CradleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, CradleKeypadBaseBinding inputOverlay, CradleRowBinding mmcTutorialOverlay, CradleItemBinding toastOverlay, FrameLayout frameLayout, RelativeLayout layoutFive, RelativeLayout panelOne, RelativeLayout panelTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.inputOverlay = inputOverlay;
        this.mmcTutorialOverlay = mmcTutorialOverlay;
        this.toastOverlay = toastOverlay;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
    }
}
