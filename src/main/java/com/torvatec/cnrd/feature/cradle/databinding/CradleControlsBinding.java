/*
 * Binds a scrolling settings screen of eighteen switches and buttons. A static map ties each view
 * id to a slot, and the constructor fetches the views into those slots and hands them to the
 * CradleSettingsBinding superclass. The binding has no variables or observed fields, so a rebind
 * only clears the dirty flags, and hasPendingBindings turns false after the first executeBindings.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleControlsBinding extends CradleSettingsBinding {

    /**
     * Null means there are no included layouts, so mapBindings creates no child bindings here.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root
        // ScrollView, so slots 1 to 18 hold the settings views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(LayoutRes.settings_switch_1, 1);
        sViewsWithIds.put(LayoutRes.settings_switch_2, 2);
        sViewsWithIds.put(LayoutRes.settings_switch_3, 3);
        sViewsWithIds.put(LayoutRes.settings_switch_4, 4);
        sViewsWithIds.put(LayoutRes.settings_switch_5, 5);
        sViewsWithIds.put(LayoutRes.settings_switch_6, 6);
        sViewsWithIds.put(LayoutRes.settings_button_7, 7);
        sViewsWithIds.put(LayoutRes.settings_button_8, 8);
        sViewsWithIds.put(LayoutRes.settings_button_9, 9);
        sViewsWithIds.put(LayoutRes.settings_switch_10, 10);
        sViewsWithIds.put(LayoutRes.settings_switch_11, 11);
        sViewsWithIds.put(LayoutRes.settings_button_12, 12);
        sViewsWithIds.put(LayoutRes.settings_button_13, 13);
        sViewsWithIds.put(LayoutRes.settings_button_14, 14);
        sViewsWithIds.put(LayoutRes.settings_button_15, 15);
        sViewsWithIds.put(LayoutRes.settings_switch_16, 16);
        sViewsWithIds.put(LayoutRes.settings_switch_17, 17);
        sViewsWithIds.put(LayoutRes.settings_switch_18, 18);
    }
    // views
    @NonNull
    private final ScrollView scrollView;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public CradleControlsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: index 0 for the root plus the 18 views mapped by id.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private CradleControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so each position must
        // read the slot of the matching view. The local field count is zero because nothing is
        // observed.
        super(bindingComponent, root, 0
                , (Switch) bindings[18]
                , (Switch) bindings[10]
                , (Switch) bindings[5]
                , (Switch) bindings[2]
                , (Switch) bindings[6]
                , (Switch) bindings[1]
                , (Switch) bindings[3]
                , (Switch) bindings[4]
                , (Switch) bindings[11]
                , (Switch) bindings[16]
                , (Button) bindings[15]
                , (Button) bindings[9]
                , (Button) bindings[12]
                , (Button) bindings[14]
                , (Switch) bindings[17]
                , (Button) bindings[7]
                , (Button) bindings[8]
                , (Button) bindings[13]
        );
        this.scrollView = (ScrollView) bindings[0];
        // Clears the tag the layout left on the root now that it is held in a field.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag and stands for a full rebind; requestRebind then schedules
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so a pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable id, so callers get false for every one.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
