/*
 * Abstract base binding for a screen with a back button, a fragment container, a title text and a
 * progress bar. A subclass locates the views and passes them, with its local field count, to the
 * constructor, which hands the count to ViewDataBinding and stores the views in public final
 * fields for callers.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class CradleLayoutBinding2 extends ViewDataBinding {
    public final Button backButton;
    public final FragmentContainerView fragmentContainer;
    public final TextView titleText;
    protected CradleLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount, Button backButton, FragmentContainerView fragmentContainer, Guideline guidelineBack, TextView titleText, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.fragmentContainer = fragmentContainer;
        this.titleText = titleText;
        this.progressBar = progressBar;
    }
    /**
     * This final field is declared after the constructor but is still assigned there, as Java
     * requires for every final field.
     */
    public final ProgressBar progressBar;

}
