/*
 * Binds a guidance screen layout to typed view fields. It uses no data expressions or variables.
 * The public constructor calls mapBindings to collect the views into a 12-slot array, casts each
 * slot to its widget type and passes them to the CradleFragmentBinding3 constructor. Slot 0 is
 * kept here as the root LinearLayout. With nothing to observe, the dirty-flag methods only track
 * whether one rebind is pending, and executeBindings just clears that flag.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

public class CradleGuidanceBinding extends CradleFragmentBinding3 {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. The array has 12 slots, so these
        // ids fill slots 1–11 and slot 0 holds the root. Each slot number must match the cast in
        // the private constructor; for example, the id put at 8 is read back there as a
        // FragmentContainerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backButton, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.titleTextView, 3);
        sViewsWithIds.put(R.id.etaRemainingContainer, 4);
        sViewsWithIds.put(R.id.space2, 5);
        sViewsWithIds.put(R.id.guideline1, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
        sViewsWithIds.put(R.id.map_view, 8);
        sViewsWithIds.put(R.id.zoomScaleContainer, 9);
        sViewsWithIds.put(R.id.zoomIcon, 10);
        sViewsWithIds.put(R.id.upcomingRoads, 11);
    }
    /**
     * The root view, taken from slot 0 and kept only so its tag can be cleared.
     */
    @NonNull
    private final LinearLayout container;

    public CradleGuidanceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array is built before the chained constructor runs, so the super call can receive
        // the already-located views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CradleGuidanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of locally observed fields, which is why onFieldChange never has a
        // case to handle. The slots are passed in the parent constructor's parameter order, not in
        // slot order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (Guideline) bindings[6]
            , (FragmentContainerView) bindings[8]
            , (RecyclerView) bindings[7]
            , (ImageView) bindings[10]
            , (LinearLayout) bindings[9]
            , (View) bindings[5]
            , (ConstraintLayout) bindings[4]
            , (ImageView) bindings[11]
            , (TextView) bindings[3]
            , (ImageView) bindings[1]
            );
        this.container = (LinearLayout) bindings[0];
        // Clears the tag on the root, which mapBindings read while locating views.
        this.container.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings pass runs and clears the flag.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit is enough here because there is nothing to bind beyond "a rebind was
            // requested".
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
            // No view receives a value, so a pass only resets the flags; after this,
            // hasPendingBindings returns false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
