/*
 * Binds a layout built from two included overlays and passes one navigation view model down to
 * both. The included bindings fill slots 1 and 2 and are registered as contained bindings, so
 * their changes reach onFieldChange. They are invalidated, checked for pending work and given the
 * lifecycle owner together with this binding. Dirty bits are 0x1 and 0x2 for changes in the route
 * info and guidance children, 0x4 for a new view model and 0x8 for a full rebind.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public class CradleNavigationOverlayBinding extends CradleNavigationBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(3);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Both includes sit under the root at slot 0 and fill slots 1 and 2 with the guidance and
        // route info bindings, in that order.
        sIncludes.setIncludes(0, new String[]{"cradle_navigation_overlay_guidance", "cradle_navigation_overlay_route_info"}, new int[]{1, 2}, new int[]{CradleLayoutIds.cradle_navigation_overlay_guidance, CradleLayoutIds.cradle_navigation_overlay_route_info});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public CradleNavigationOverlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CradleNavigationOverlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one per contained binding, so each child can be watched for changes.
        super(bindingComponent, root, 2
                , (CradleManeuverBinding) bindings[1]
                , (CradleNavigationBinding2) bindings[2]
        );
        // Registers each child so that its change callbacks arrive here through onFieldChange.
        this.setContainedBinding(this.guidanceOverlay);
        this.setContainedBinding(this.routeInfoOverlay);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // The children are invalidated too, so a full rebind redraws them as well.
        guidanceOverlay.invalidateAll();
        routeInfoOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also counts as pending when either child has work, even if this binding's own flags are
        // clear.
        if (guidanceOverlay.hasPendingBindings()) {
            return true;
        }
        if (routeInfoOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the route info overlay and 1 the guidance overlay; any other id
                // returns false.
                return onChangeRouteInfoOverlay((CradleNavigationBinding2) object, fieldId);
            case 1:
                return onChangeGuidanceOverlay((CradleManeuverBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeRouteInfoOverlay(CradleNavigationBinding2 RouteInfoOverlay, int fieldId) {
        switch (fieldId) {
            // A whole-object change of the child sets its bit and returns true, which makes the
            // binding schedule a rebind; other field ids are ignored.
            case CradleBindingIds._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeGuidanceOverlay(CradleManeuverBinding GuidanceOverlay, int fieldId) {
        switch (fieldId) {
            case CradleBindingIds._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passed to both children so the included bindings follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        guidanceOverlay.setLifecycleOwner(lifecycleOwner);
        routeInfoOverlay.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable CradleNavigationInfoViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(CradleBindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CradleNavigationInfoViewModel viewModel = this.viewModel;
        // 0xc is 0x4 | 0x8, so the model is pushed to both overlays after setViewModel or a full
        // rebind. A child change alone (0x1 or 0x2) skips this step.
        if ((dirtyFlags & 0xcL) != 0) {

            this.guidanceOverlay.setViewModel(viewModel);
            this.routeInfoOverlay.setViewModel(viewModel);
        }
        // The children run their own pending bindings on every pass, after receiving any new
        // model.
        executeBindingsOn(this.guidanceOverlay);
        executeBindingsOn(this.routeInfoOverlay);
    }
}
