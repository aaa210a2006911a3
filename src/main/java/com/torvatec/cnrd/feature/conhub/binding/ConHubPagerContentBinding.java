/*
 * Concrete pager binding whose layout has a ConstraintLayout root and six views mapped by id,
 * including the pager and the content, empty and footer layouts. It binds no variables and
 * observes nothing. Invalidation sets one bit, and the binding pass only clears it.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.R;

public class ConHubPagerContentBinding extends ConHubPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The constructor passes slots 6, 1, 2, 3, 5 and 4 in the superclass order rootLayout,
        // image, contentLayout, emptyLayout, pager and footer. rootLayout is therefore a child
        // view, not the root at slot 0.
        sViewsWithIds.put(R.id.pagerImage, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.emptyLayout, 3);
        sViewsWithIds.put(R.id.footerLayout, 4);
        sViewsWithIds.put(R.id.pager, 5);
        sViewsWithIds.put(R.id.rootLayout, 6);
    }

    // Views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    // Values
    private long mDirtyFlags = -1L;

    public ConHubPagerContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root container at 0 and the six ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used; it keeps hasPendingBindings true until the next pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so no observed field can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expression needs applying; clearing the bit ends the pass.
            mDirtyFlags = 0;
        }
    }

    private ConHubPagerContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // The root ConstraintLayout sits in slot 0 and is kept only here, apart from the view
        // returned by getRoot.
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
