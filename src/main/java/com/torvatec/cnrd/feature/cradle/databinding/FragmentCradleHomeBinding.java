/*
 * Maps the cradle home layout's eleven named views by id and hands them to CradleMainBinding2;
 * this class itself keeps only the ConstraintLayout root. The layout declares no variables, so
 * binding is only the dirty flag: invalidateAll sets it, hasPendingBindings reports it, and
 * executeBindings clears it without touching any view.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binds the cradle home layout (fragment_cradle_home): the card pager, the left menu and the arrow
 * bars. It has no variables; it only maps the views by id.
 */
public class FragmentCradleHomeBinding extends CradleMainBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no include entries to resolve.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleView, 1);
        sViewsWithIds.put(R.id.relativeLayout, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
        sViewsWithIds.put(R.id.footerLayout, 4);
        sViewsWithIds.put(R.id.contentContainer, 5);
        sViewsWithIds.put(R.id.relativeLayoutInfo, 6);
        sViewsWithIds.put(R.id.frameLayoutBadge, 7);
        sViewsWithIds.put(R.id.iconView, 8);
        sViewsWithIds.put(R.id.rightImage, 9);
        sViewsWithIds.put(R.id.relativeLayoutFooter, 10);
        sViewsWithIds.put(R.id.pager, 11);
    }
    // views
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public FragmentCradleHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: the root at 0 and the eleven ids mapped to 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentCradleHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match both the superclass constructor's parameters and the
        // slot numbers in sViewsWithIds. A mismatch throws ClassCastException, or passes a view of
        // the same type to the wrong field.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[2]
            , (RecyclerView) bindings[3]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[6]
            , (FrameLayout) bindings[7]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[10]
            , (ViewPager2) bindings[11]
            );
        // Slot 0 holds the root, which the layout must declare as a ConstraintLayout.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then ties this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; nothing is bound.
            mDirtyFlags = 0;
        }
    }
}
