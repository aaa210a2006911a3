/*
 * Holds the seven preview views that callers reach, each under two names: a positional field and a
 * getter. Concrete subclasses map the layout's views and pass them to the constructor in its fixed
 * parameter order. The getters return the fields without any further work.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConHubBaseBinding extends ViewDataBinding {

    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final ConstraintLayout firstLayout;
    public final ImageView fourthImage;
    public final ImageView fifthImage;
    public final ConstraintLayout secondLayout;

    /**
     * Each stored field takes the parameter with the same name, so a subclass must pass views in
     * exactly this order. For example, ConHubIconsBinding passes the view with id
     * hud_position_first_image as firstImage and hud_position_second_layout as secondLayout.
     */
    protected ConHubBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView seventhImage, ImageView eighthImage, ImageView ninthImage, ImageView sixthImage, ImageView firstImage, ImageView tenthImage, ImageView secondImage, ImageView thirdImage, ConstraintLayout thirdLayout, ConstraintLayout firstLayout, ImageView fourthImage, ImageView fifthImage, ConstraintLayout secondLayout) {
        super(bindingComponent, root, localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.firstLayout = firstLayout;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.secondLayout = secondLayout;
    }


    // The preview's parts under the names HudPreviewPositioner gives them (the fields above stand
    // in the ids' alphabetical order: gear, navfull, navmin, previewContainer, sli, speed, toprow).
    public ImageView getGear() {
        return firstImage;
    }

    public ImageView getNavfull() {
        return secondImage;
    }

    public ImageView getNavmin() {
        return thirdImage;
    }

    public ConstraintLayout getPreviewContainer() {
        return firstLayout;
    }

    public ImageView getSli() {
        return fourthImage;
    }

    public ImageView getSpeed() {
        return fifthImage;
    }

    public ConstraintLayout getToprow() {
        return secondLayout;
    }
}
