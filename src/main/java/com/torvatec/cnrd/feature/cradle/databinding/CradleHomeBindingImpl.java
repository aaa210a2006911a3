/*
 * Binds a constraint-layout screen whose slot 1 holds an included device-icons layout, which a
 * nested CradleIconsBinding in slot 2 binds. The static tables tell mapBindings which of 17 slots
 * each view goes to, and the private constructor casts those slots into the superclass fields. The
 * screen has no variables of its own. Its dirty bits only track invalidation and changes of the
 * nested binding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * also act on that nested binding, so the two refresh together.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleHomeBindingImpl extends CradleDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1 with every bit set, so hasPendingBindings reports true until the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1;

    static {
        // The array has 17 slots: 0 is the root, 1 the include's container, 2 the included
        // binding, and 3 to 16 the views listed by id below. Any index outside 0 to 16 would fall
        // outside the array that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(
            1, new String[] {"view_cradle_home_conhub_devices"},
            new int[] {2}, new int[] {CradleLayoutIds.conhubDevices});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(LayoutRes.cardView, 3);
        sViewsWithIds.put(LayoutRes.frameLayout, 4);
        sViewsWithIds.put(LayoutRes.guidelineTop, 5);
        sViewsWithIds.put(LayoutRes.guidelineBottom, 6);
        sViewsWithIds.put(LayoutRes.relativeLayout, 7);
        sViewsWithIds.put(LayoutRes.frameLayoutEnd, 8);
        sViewsWithIds.put(LayoutRes.imageView, 9);
        sViewsWithIds.put(LayoutRes.frameLayoutBadge, 10);
        sViewsWithIds.put(LayoutRes.titleView, 11);
        sViewsWithIds.put(LayoutRes.imageViewIcon, 12);
        sViewsWithIds.put(LayoutRes.relativeLayoutInfo, 13);
        sViewsWithIds.put(LayoutRes.subtitleView, 14);
        sViewsWithIds.put(LayoutRes.valueView, 15);
        sViewsWithIds.put(LayoutRes.relativeLayoutFooter, 16);
    }


    public CradleHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CradleHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: id 0, which onFieldChange routes to the nested icons binding.
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[7]
            , (FrameLayout) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (RelativeLayout) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[11]
            , (RelativeLayout) bindings[16]
            , (CardView) bindings[3]
            , (CradleIconsBinding) bindings[2]
            , (Guideline) bindings[6]
            , (Guideline) bindings[5]
            , (FrameLayout) bindings[8]
            , (ImageView) bindings[9]
            , (FrameLayout) bindings[10]
            , (ImageView) bindings[12]
            );
        this.overlayContainer.setTag(null);
        // Links the nested binding to this one, so a rebind it requests is handled through this
        // binding.
        setContainedBinding(this.routeOverlay);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate-all bit 0x2 and replaces any pending bits. The nested
                // binding is invalidated as well, so it also rebinds on the next pass.
                mDirtyFlags = 0x2L;
        }
        this.routeOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, so anyone waiting on this
        // binding also waits for the icons.
        if (this.routeOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the nested icons binding; any other id is ignored.
                return onChangeDevicesBinding((CradleIconsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDevicesBinding(CradleIconsBinding DevicesBinding, int fieldId) {
        // Only the all-fields id marks the devices bit 0x1. Returning true lets the base class
        // schedule a rebind.
        if (fieldId == CradleBindingIds.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so LiveData in the nested binding follows the same lifecycle.
        this.routeOverlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound directly here: clearing the bits and running the nested binding's
            // pending work is the whole pass.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.routeOverlay);
    }
    /* flag mapping
        flag 0 (0x1L): devices
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
