/*
 * Concrete binding for a ConstraintLayout root holding a container and an image view, with no
 * variables. The public constructor maps the view tree into three slots, and the private one
 * passes slots 1 and 2 to CradleIconBinding. Each rebind only clears the dirty mask, because
 * nothing is bound.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleImageLayoutBinding extends CradleIconBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout rootLayout2;

    static {
        // Slot 0 is the root; the container and maneuver image are found by id and placed in slots
        // 1 and 2, which matches the size 3 given to mapBindings.
        viewsWithIds.put(LayoutRes.containerId, 1);
        viewsWithIds.put(LayoutRes.maneuverImageId, 2);
    }

    public CradleImageLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returns false for every id, telling callers this layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, clearing the mask under the lock is the whole rebind.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    private CradleImageLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ConstraintLayout) bindings[1]);
        // The mask of -1 is replaced at once by invalidateAll with 1, which stays non-zero until
        // the scheduled rebind clears it. setRootTag stores this binding on the root so
        // DataBindingUtil can find it again.
        this.dirtyFlags = -1L;
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
