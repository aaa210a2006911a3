/*
 * Binds a layout that has no variables and no includes: it only looks up its views and hands them
 * to ConHubBaseBinding. Its single dirty bit, 1, is set by invalidateAll and cleared by
 * executeBindings without touching any view. hasPendingBindings is therefore true from
 * construction until the first executeBindings, and again after each invalidateAll.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.R;

public class ConHubIconsBinding extends ConHubBaseBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // Slots 1 to 13 come from these ids; slot 0 is the root ConstraintLayout, found by its
        // tag.
        sViewsWithIds.put(R.id.hud_position_sixth_image, 1);
        sViewsWithIds.put(R.id.hud_position_seventh_image, 2);
        sViewsWithIds.put(R.id.hud_position_eighth_image, 3);
        sViewsWithIds.put(R.id.hud_position_ninth_image, 4);
        sViewsWithIds.put(R.id.hud_position_third_layout, 5);
        sViewsWithIds.put(R.id.hud_position_tenth_image, 6);
        sViewsWithIds.put(R.id.hud_position_first_layout, 7);
        sViewsWithIds.put(R.id.hud_position_second_layout, 8);
        sViewsWithIds.put(R.id.hud_position_fourth_image, 9);
        sViewsWithIds.put(R.id.hud_position_fifth_image, 10);
        sViewsWithIds.put(R.id.hud_position_first_image, 11);
        sViewsWithIds.put(R.id.hud_position_third_image, 12);
        sViewsWithIds.put(R.id.hud_position_second_image, 13);
    }

    public ConHubIconsBinding(DataBindingComponent bindingComponent, View root) {
        // 14 slots: the root plus the 13 views mapped by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ConHubIconsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the slot order: firstImage gets slot 11 (hud_position_first_image),
        // firstLayout slot 7 (hud_position_first_layout) and fourthImage slot 9
        // (hud_position_fourth_image). localFieldCount 0 means no observed fields, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (ImageView) bindings[1], (ImageView) bindings[11], (ImageView) bindings[6], (ImageView) bindings[13], (ImageView) bindings[12], (ConstraintLayout) bindings[5], (ConstraintLayout) bindings[7], (ImageView) bindings[9], (ImageView) bindings[10], (ConstraintLayout) bindings[8]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns the single bit, replacing the initial all-bits value.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
