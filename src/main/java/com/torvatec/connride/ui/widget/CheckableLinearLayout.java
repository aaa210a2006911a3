/*
 * A LinearLayout that keeps a checked flag and reports it as the platform's checked drawable
 * state, so state-based drawables on this view can react to it. setChecked and toggle change the
 * flag and request a drawable state refresh, which in turn calls onCreateDrawableState.
 */
package com.torvatec.connride.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A {@link android.view.ViewGroup} implementation of {@link android.widget.CheckedTextView}.
 *
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    /**
     * Custom state for which we track the active selection.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked = false;

    /**
     * The only constructor takes the Context and AttributeSet pair that layout inflation passes.
     */
    public CheckableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Asks the parent for one extra free slot so the checked state can be merged into the
        // array without overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(final boolean checked) {
        // Refreshes only on an actual change, so setting the same value twice causes no extra
        // state update.
        if (checked != this.checked) {
            this.checked = checked;
            this.refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }
}
