/*
 * Exposes the progress bar and its text from a card layout. The card view and the two guidelines
 * passed to the constructor are accepted but not stored, so only progressBar and progressText are
 * reachable through this binding.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class CradleProgressBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;

    protected CradleProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CardView cardView
            , Guideline guideline
            , Guideline guideline2
            , ProgressBar progressBar
            , TextView progressText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.progressText = progressText;
    }
}
