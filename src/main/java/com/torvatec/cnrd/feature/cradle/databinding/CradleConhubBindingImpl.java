/*
 * Concrete binding for the connection-hub entry, whose LinearLayout root holds two included
 * layouts and a separator. It has no variables of its own. It watches the two child bindings as
 * observed fields 0 and 1, records their changes as dirty bits, and on each pass runs the
 * children's pending bindings. mDirtyFlags is read and written only inside synchronized blocks.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.cnrd.feature.cradle.R;

public class CradleConhubBindingImpl extends CradleConhubBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four binding slots: 0 is the root, 1 and 2 receive the item and title bindings included
        // directly under the root (index 0), and 3 receives the separator, found by its id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"view_cradle_conhub_item", "view_cradle_conhub_title"}, new int[] {1, 2}, new int[] {R.layout.view_cradle_conhub_item, R.layout.view_cradle_conhub_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.conhub_separator, 3);
    }
    // views
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so the binding reports pending work; the constructor then narrows
     * it to the full-refresh bit through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CradleConhubBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CradleConhubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two child bindings handled in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (View) bindings[3]
            , (ConHubDeviceItemContentBinding) bindings[1]
            , (CradleConhubTitleBinding) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Marks each included binding as contained in this one; executeBindings runs them through
        // executeBindingsOn.
        setContainedBinding(this.conhubItem);
        setContainedBinding(this.conhubTitle);
        setRootTag(root);
        // Comes last because invalidateAll calls into both child bindings, so they must already be
        // assigned.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own dirty bits are checked under the lock and the children are queried outside it, so
        // any child with work keeps this binding pending too.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (conhubItem.hasPendingBindings()) {
            return true;
        }
        if (conhubTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 sits above the child-change bits 0x1 and 0x2 and marks a full refresh;
                // assignment rather than OR drops any earlier bits.
                mDirtyFlags = 0x4L;
        }
        conhubItem.invalidateAll();
        conhubTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // localFieldId 0 maps to the item binding and 1 to the title binding; any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeConhubItem((ConHubDeviceItemContentBinding) variable, fieldId);
            case 1 :
                return onChangeConhubTitle((CradleConhubTitleBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeConhubItem(ConHubDeviceItemContentBinding ConhubItem, int fieldId) {
        // Only a change reported as BR._all sets bit 0x1 and is accepted; a change to a single
        // property returns false without marking anything.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConhubTitle(CradleConhubTitleBinding ConhubTitle, int fieldId) {
        // Same rule as for the item, with bit 0x2 for the title.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner down so the included bindings share this binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        conhubItem.setLifecycleOwner(lifecycleOwner);
        conhubTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step, so a change arriving during the pass
        // sets fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view here takes a bound value, so the pass runs each child's pending bindings, item
        // first, then title.
        executeBindingsOn(conhubItem);
        executeBindingsOn(conhubTitle);
    }
}
