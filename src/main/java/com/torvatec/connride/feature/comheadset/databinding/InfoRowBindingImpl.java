/*
 * The concrete binding for the info row. setLeft and setRight each store their string, set a dirty
 * bit, notify observers and request a rebind. executeBindings later writes each string to its own
 * TextView only when that string's bit or the full-rebind bit 0x4 is set. The root LinearLayout
 * and the two text views are private. The divider is found through an id table, because no bound
 * expression reaches it.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

public class InfoRowBindingImpl extends InfoRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table maps divider_view to slot 3, so mapBindings puts that view there for the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ComHeadsetResourceIds.id.divider_view, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public InfoRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: 0 is the root LinearLayout, 1 the left text, 2 the right text and
        // 3 the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private InfoRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only the full-rebind bit 0x4 is enough, because both masks in
                // executeBindings include it.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Any id other than left or right returns false and changes nothing.
        if (BR.right == variableId) {
            setRight((String) variable);
        }
        else if (BR.left == variableId) {
            setLeft((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLeft(@Nullable String Left) {
        this.mLeft = Left;
        synchronized(this) {
            // Left uses bit 0x2 and right uses bit 0x1, so they are not numbered in declaration
            // order.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.left);
        super.requestRebind();
    }
    @Override
    public void setRight(@Nullable String Right) {
        this.mRight = Right;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.right);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps bits set by a concurrent setter for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String right = mRight;
        String left = mLeft;

        // The mask 0x5 is the right bit or full, and 0x6 is the left bit or full. Example: after
        // only setLeft, dirty is 0x2; 0x2 & 0x5 is 0, so the right text is left alone, while 0x2 &
        // 0x6 is nonzero, so mboundView1 gets the new left string.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, right);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, left);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): right
        flag 1 (0x2L): left
        flag 2 (0x4L): null
    flag mapping end*/
}
