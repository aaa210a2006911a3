/*
 * Concrete binding for the options form. It has no variables or expressions. mapBindings places
 * sixteen identified views in slots 1–16 of a 17-slot array. The constructor casts each slot to
 * its widget type and hands them to CradleOptionsBinding in that class's parameter order, then
 * keeps slot 0 as the root LinearLayout. The dirty-flag methods only record that one rebind is
 * pending, and executeBindings clears it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

public class CradleOptionsFormBinding extends CradleOptionsBinding {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot numbers follow the order of the views in the layout, not the order of the
        // parent's parameters. Each slot number must match the cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.remainingTime, 1);
        sViewsWithIds.put(R.id.expand, 2);
        sViewsWithIds.put(R.id.headerDivider, 3);
        sViewsWithIds.put(R.id.pause, 4);
        sViewsWithIds.put(R.id.upcomingRoadsMode, 5);
        sViewsWithIds.put(R.id.upcomingRoadsMode1, 6);
        sViewsWithIds.put(R.id.upcomingRoadsMode2, 7);
        sViewsWithIds.put(R.id.upcomingRoadsType, 8);
        sViewsWithIds.put(R.id.upcomingRoadsNumber, 9);
        sViewsWithIds.put(R.id.streetView, 10);
        sViewsWithIds.put(R.id.zoom, 11);
        sViewsWithIds.put(R.id.displayModeMode, 12);
        sViewsWithIds.put(R.id.displayMode3, 13);
        sViewsWithIds.put(R.id.displayModeType, 14);
        sViewsWithIds.put(R.id.displayMode2, 15);
        sViewsWithIds.put(R.id.displayMode1, 16);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public CradleOptionsFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one root slot plus the sixteen id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CradleOptionsFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered here to fit the parent's parameter list. For example, slot 16
        // (the displayMode1 id) goes first as displayMode1, and slot 1 (the remainingTime id) goes
        // into the remainingTime position. The 0 means no fields are observed, so onFieldChange
        // has nothing to handle.
        super(bindingComponent, root, 0
            , (RadioButton) bindings[16]
            , (RadioButton) bindings[15]
            , (RadioButton) bindings[13]
            , (RadioGroup) bindings[12]
            , (RadioButton) bindings[14]
            , (ImageView) bindings[2]
            , (Button) bindings[4]
            , (TextView) bindings[1]
            , (Switch) bindings[10]
            , (RadioButton) bindings[6]
            , (RadioButton) bindings[7]
            , (RadioGroup) bindings[5]
            , (RadioButton) bindings[8]
            , (Spinner) bindings[9]
            , (Switch) bindings[11]
            , (View) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag, which mapBindings read while locating views.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks one pending rebind; the first executeBindings pass clears it.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because the only dirty state is "a rebind was requested".
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable exists, so no id is accepted.
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the flags; hasPendingBindings then reports
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
