/*
 * Backs a scan list screen made of a toolbar, title text, header image and a device RecyclerView
 * under a LinearLayout root. It maps these views by id and accepts a viewModel variable but binds
 * no expression, so its binding pass only clears the dirty bits. Callers reach the list and header
 * image through the fields of ConHubToolbarBinding.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.feature.conhub.scan.ScanFragment;

public class ConHubListBinding extends ConHubToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each number is a slot in the bindings array from mapBindings. The private constructor
        // passes slots 2, 4, 3 and 1 to the superclass as title text, list, header image and
        // toolbar.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.titleText, 2);
        sViewsWithIds.put(R.id.headerImage, 3);
        sViewsWithIds.put(R.id.deviceList, 4);
    }

    // Views
    @NonNull
    private final android.widget.LinearLayout layoutRoot;
    // Values
    private long mDirtyFlags = -1L;

    public ConHubListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root LinearLayout at 0 plus the four ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(@Nullable ScanFragment viewModel) {
        // The layout does not bind this variable.
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Casts to ScanFragment, so a value of another type passed under BR.viewModel throws
        // ClassCastException. A null value passes the cast and is ignored.
        if (BR.viewModel == variableId) {
            setViewModel((ScanFragment) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag this binding uses; it keeps hasPendingBindings true until the
            // next pass.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (local field count 0), so no field change can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expression needs applying, so clearing the bits alone marks the binding up to date.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private ConHubListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // A local field count of 0 means the binding registers no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.torvatec.connride.ui.widget.toolbar.CenteredToolbar) bindings[1]
            );
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout placed on the root view before setRootTag attaches this
        // binding to it.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Leaves bit 2 set and requests a rebind, so the first pass runs once the view is
        // attached.
        invalidateAll();
    }

}
