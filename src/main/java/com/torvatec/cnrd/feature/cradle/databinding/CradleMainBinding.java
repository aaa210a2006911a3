/*
 * Concrete binding for a FrameLayout root that hosts three included overlay layouts and several
 * plain views. Mapping fills nine slots: 0 is the root, 1 to 3 are the included tutorial, toast
 * and input bindings, and 4 to 8 are views found by id. The parent owns its children:
 * hasPendingBindings, invalidateAll, setLifecycleOwner and executeBindings all forward to the
 * three of them. onFieldChange turns a change in a child into a dirty bit on the parent.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleMainBinding extends CradleLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    private final FrameLayout rootLayout;

    static {
        // The include entry is registered on slot 0, the root, and maps each include tag to a slot
        // and a layout id in array order: the tutorial to 1, the toast to 2 and the input to 3.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(9);
        includedLayouts = includes;
        includes.setIncludes(0, new String[]{"view_cradle_mmc_tutorial_overlay", "view_cradle_toast_overlay", "view_cradle_input_overlay"}, new int[]{1, 2, 3}, new int[]{CradleLayoutIds.mmcTutorialOverlayLayout, CradleLayoutIds.toastOverlayLayout, CradleLayoutIds.inputOverlayLayout});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Slots 4 to 8 hold views located by id. The 9 passed to mapBindings must equal the total
        // slot count, so that every index the constructor casts exists.
        sparseIntArray.put(LayoutRes.frameLayout, 4);
        viewsWithIds.put(LayoutRes.layoutFive, 5);
        viewsWithIds.put(LayoutRes.panelOne, 6);
        viewsWithIds.put(LayoutRes.image, 7);
        viewsWithIds.put(LayoutRes.panelTwo, 8);
    }

    public CradleMainBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
    }

    private CradleMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves one observed field per included binding. The casts
        // depend on the slot numbers assigned in the static block.
        super(bindingComponent, root, 3, (ImageView) bindings[7], (CradleKeypadBaseBinding) bindings[3], (CradleRowBinding) bindings[1], (CradleItemBinding) bindings[2], (FrameLayout) bindings[4], (RelativeLayout) bindings[5], (RelativeLayout) bindings[6], (RelativeLayout) bindings[8]);
        this.dirtyFlags = -1L;
        // setContainedBinding makes this binding the container of each child, so a child's rebind
        // requests go through this binding instead of running on their own schedule.
        setContainedBinding(this.inputOverlay);
        setContainedBinding(this.mmcTutorialOverlay);
        setContainedBinding(this.toastOverlay);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked after the lock is released, and any child with pending work
        // makes the whole tree report pending.
        if (this.mmcTutorialOverlay.hasPendingBindings()) {
            return true;
        }
        if (this.toastOverlay.hasPendingBindings()) {
            return true;
        }
        if (this.inputOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 marks a full invalidation, while bits 1, 2 and 4 come from child changes. Each
            // child is invalidated before the single requestRebind on this binding.
            this.dirtyFlags = 8L;
        }
        this.mmcTutorialOverlay.invalidateAll();
        this.toastOverlay.invalidateAll();
        this.inputOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Local field ids follow the order of the observed fields: 0 is the tutorial overlay, 1
        // the input overlay and 2 the toast overlay, and any other id reports no change.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                return onToastChanged((CradleItemBinding) obj, fieldId);
            }
            return onInputChanged((CradleKeypadBaseBinding) obj, fieldId);
        }
        return onMmcTutorialChanged((CradleRowBinding) obj, fieldId);
    }

    private boolean onMmcTutorialChanged(CradleRowBinding cradleRowBinding, int fieldId) {
        // Only a change to BR.bindingVariable in a child marks the parent dirty; any other field
        // id returns false and leaves the mask alone.
        if (fieldId != BR.bindingVariable) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * The toast handler applies the same filter and sets bit 4, so the tutorial, input and toast
     * children own the distinct bits 1, 2 and 4.
     */
    private boolean onToastChanged(CradleItemBinding cradleItemBinding, int fieldId) {
        if (fieldId != BR.bindingVariable) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onInputChanged(CradleKeypadBaseBinding cradleKeypadBaseBinding, int fieldId) {
        if (fieldId != BR.bindingVariable) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner owner) {
        // The owner is passed down so that lifecycle-aware bindings in each overlay observe the
        // same lifecycle as this binding.
        super.setLifecycleOwner(owner);
        this.mmcTutorialOverlay.setLifecycleOwner(owner);
        this.toastOverlay.setLifecycleOwner(owner);
        this.inputOverlay.setLifecycleOwner(owner);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // This binding has no expressions of its own, so it only clears its mask before running
        // each child's pending bindings in turn.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.mmcTutorialOverlay);
        ViewDataBinding.executeBindingsOn(this.toastOverlay);
        ViewDataBinding.executeBindingsOn(this.inputOverlay);
    }
}
