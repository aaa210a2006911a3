/*
 * Wraps a header layout with a single text. One mapBindings walk fills a two-slot array with the
 * root frame and the text, and the private constructor copies the text into textView. inflate
 * builds the view, optionally attaches it to the parent, and binds it with the default component.
 * A dirty flag under the instance lock marks a pending rebind: invalidateAll sets it and
 * executeBindings clears it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of cradle_search_header: a section header of the cradle's search results, one text.
 * The layout has no variables.
 */
public class SearchHeaderBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The header text goes to slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.search_header_text, 1);
    }

    public final TextView textView;

    /**
     * -1 sets every bit, so the binding is dirty from the start; invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public SearchHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the text at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private SearchHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.textView = (TextView) bindings[1];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules the first rebind.
        invalidateAll();
    }

    public static SearchHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's LayoutParams.
        // Passing attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.cradle_search_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SearchHeaderBinding(DataBindingUtil.getDefaultComponent(), root);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Uses the same lock as the writes in invalidateAll and executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole rebind, since nothing in the layout is bound.
            mDirtyFlags = 0L;
        }
    }
}
