/*
 * Builds the route overlay from two child bindings created from include tags and has no variables
 * of its own. Lifecycle calls are forwarded: executeBindings runs both children, and
 * setLifecycleOwner, invalidateAll and hasPendingBindings cover the children as well as this
 * binding. Child change notifications set bits 0x1 and 0x2 and invalidateAll sets 0x4, but
 * executeBindings reads none of them.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleRouteOverlayContentBinding extends CradleRouteOverlayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: root 0, popup 1, warning 2, list 3, container 4. setIncludes on slot 0 tells
        // mapBindings that the two named include tags inside the root become child bindings in
        // slots 1 and 2, built from the matching layout ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        CradleRouteOverlayContentBinding.sIncludes.setIncludes(0,
            new String[]{ "view_calculate_alternative_route_popup", "view_permissions_warning" },
            new int[]{ 1, 2 },
            new int[]{ CradleLayoutIds.view_calculate_alternative_route_popup, CradleLayoutIds.view_permissions_warning });
        sViewsWithIds = new SparseIntArray();
        // The list and container are found by id; the root and the two includes are not in this
        // table.
        CradleRouteOverlayContentBinding.sViewsWithIds.put(LayoutRes.route_list, 3);
        CradleRouteOverlayContentBinding.sViewsWithIds.put(LayoutRes.container, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public CradleRouteOverlayContentBinding(@NonNull final DataBindingComponent bindingComponent,
                                            @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5,
            CradleRouteOverlayContentBinding.sIncludes, CradleRouteOverlayContentBinding.sViewsWithIds));
    }

    private CradleRouteOverlayContentBinding(@NonNull final DataBindingComponent bindingComponent,
                                                @NonNull final View view, @NonNull final Object[] bindings) {
        // The field count 2 gives observer slots 0 and 1, which onFieldChange maps to the popup
        // and the warning.
        super(bindingComponent, view, 2, (RouteProgressBinding) bindings[1],
            (RecyclerView) bindings[3], (FrameLayout) bindings[4], (RouteWarningBinding) bindings[2]);

        // Makes the popup a contained binding of this one, so its rebind requests are routed
        // through this binding; the warning is registered the same way below.
        setContainedBinding(this.routePopup);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setContainedBinding(this.permissionsWarning);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // The children run after this binding's flags are cleared, popup first, then warning.
        ViewDataBinding.executeBindingsOn(this.routePopup);
        ViewDataBinding.executeBindingsOn(this.permissionsWarning);
    }

    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        // Forwarded so the included bindings use the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.routePopup.setLifecycleOwner(lifecycleOwner);
        this.permissionsWarning.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        // Invalidating the children as well makes the next pass, which runs them from
        // executeBindings, refresh every view they hold.
        this.routePopup.invalidateAll();
        this.permissionsWarning.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding or either child still has work; the lock is released before the
        // children are queried.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.routePopup.hasPendingBindings()) {
            return true;
        }
        if (this.permissionsWarning.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int bindingIndex, final Object viewModelObject, final int bindingIdentifier) {
        // Slot 0 is the popup and slot 1 the warning; any other slot returns false.
        switch (bindingIndex) {
            case 0 :
                return onRoutePopupChanged((RouteProgressBinding) viewModelObject, bindingIdentifier);
            case 1 :
                return onPermissionsChanged((RouteWarningBinding) viewModelObject, bindingIdentifier);
        }
        return false;
    }

    private boolean onRoutePopupChanged(RouteProgressBinding viewModel, int bindingIdentifier) {
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onPermissionsChanged(RouteWarningBinding viewModel, int bindingIdentifier) {
        if (bindingIdentifier == CradleBindingIds._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
