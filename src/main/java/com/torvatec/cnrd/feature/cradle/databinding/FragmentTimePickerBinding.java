/*
 * Maps the time picker layout's root frame and four views with ids into fields in a single tree
 * walk. inflate builds the tree, optionally adds it to the parent, and hands it with the default
 * component to the public constructor. That constructor runs mapBindings and passes the resulting
 * array to the private constructor, which assigns the fields. A dirty-flag word, guarded by the
 * instance lock, records whether a rebind is pending: invalidateAll sets it and executeBindings
 * clears it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TimePicker;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of fragment_time_picker, the cradle's time picker for the weather along the route: the
 * progress bar shown until the page is resumed, and the content with the date and time wheels.
 * The layout has no variables.
 */
public class FragmentTimePickerBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for the
     * root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.time_picker_progress_bar, 1);
        sViewsWithIds.put(R.id.time_picker_content, 2);
        sViewsWithIds.put(R.id.time_picker_date, 3);
        sViewsWithIds.put(R.id.time_picker_time, 4);
    }

    public final ProgressBar progressBar;
    public final LinearLayout content;
    public final DatePicker datePicker;
    public final TimePicker timePicker;

    /**
     * Starts at -1, with every bit set, so the binding counts as dirty even before invalidateAll
     * first runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentTimePickerBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 plus the four ids in sViewsWithIds at 1 to 4. No included
        // layouts are passed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FragmentTimePickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.progressBar = (ProgressBar) bindings[1];
        this.content = (LinearLayout) bindings[2];
        this.datePicker = (DatePicker) bindings[3];
        this.timePicker = (TimePicker) bindings[4];
        ((FrameLayout) bindings[0]).setTag(null);
        // Once the root frame's tag has been cleared, setRootTag stores this binding on the root
        // so that the binding can later be found from the view.
        setRootTag(root);
        // mDirtyFlags goes from -1 to 1 and a rebind is scheduled, so a fresh binding starts with
        // work pending.
        invalidateAll();
    }

    public static FragmentTimePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed but not attached to, so the root gets LayoutParams generated by
        // that parent. Passing attachToParent true needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.fragment_time_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentTimePickerBinding(DataBindingUtil.getDefaultComponent(), root);
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings write under, so a change
        // made on another thread is seen.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag this layout uses. requestRebind is called after the lock is
            // released.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a rebind only clears the flags; after that,
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0L;
        }
    }
}
