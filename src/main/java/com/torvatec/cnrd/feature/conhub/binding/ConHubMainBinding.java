/*
 * Declares view references for a main screen, including two lists, three buttons, a title, an
 * empty-state text and several layouts, plus one variable that holds a ConHubMainFragment. A
 * concrete subclass maps the views, passes them in constructor order and implements setFragment.
 * getFragment returns only what that setter stored in the protected field.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public abstract class ConHubMainBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    public final RecyclerView firstList;
    public final Button firstButton;
    public final RelativeLayout contentLayout;
    public final TextView titleText;
    public final RecyclerView secondList;
    public final Button secondButton;
    public final Button thirdButton;
    public final FrameLayout frameLayout;
    public final ConstraintLayout bottomLayout;
    public final TextView emptyText;
    /**
     * Null until a subclass's setFragment assigns it.
     */
    protected ConHubMainFragment fragment;

    /**
     * Stored fields take the parameters with the same names, so a subclass must follow this exact
     * parameter order.
     */
    protected ConHubMainBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, RecyclerView firstList, TextView headerText, Button firstButton, RelativeLayout contentLayout, ImageView iconImage, TextView titleText, RecyclerView secondList, TextView subtitleText, Button secondButton, Button thirdButton, CenteredToolbar toolbar, FrameLayout frameLayout, ConstraintLayout bottomLayout, TextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.firstList = firstList;
        this.firstButton = firstButton;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.secondList = secondList;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.frameLayout = frameLayout;
        this.bottomLayout = bottomLayout;
        this.emptyText = emptyText;
    }

    public abstract void setFragment(ConHubMainFragment fragment);

    /**
     * Returns the stored fragment, or null before setFragment has run.
     */
    public ConHubMainFragment getFragment() {
        return fragment;
    }

}
