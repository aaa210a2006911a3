/*
 * Exposes the route overlay layout: a RecyclerView, a FrameLayout container and two nested
 * bindings, one for the route progress popup and one for the permissions warning. Holding the
 * nested bindings instead of their root views gives callers the popup's and warning's own fields.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleRouteOverlayBinding extends ViewDataBinding {

    @NonNull
    public final RouteProgressBinding routePopup;

    @NonNull
    public final RecyclerView routeList;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RouteWarningBinding permissionsWarning;

    /**
     * bindingIndex is forwarded to ViewDataBinding, and the four references are kept as they are.
     */
    protected CradleRouteOverlayBinding(@Nullable final Object bindingComponent, @NonNull final View view,
                                        final int bindingIndex, RouteProgressBinding routePopup,
                                        RecyclerView routeList, FrameLayout container,
                                        RouteWarningBinding permissionsWarning) {
        super(bindingComponent, view, bindingIndex);
        this.routePopup = routePopup;
        this.routeList = routeList;
        this.container = container;
        this.permissionsWarning = permissionsWarning;
    }

    @NonNull
    public static CradleRouteOverlayBinding inflate(@NonNull final LayoutInflater inflater) {
        return CradleRouteOverlayBinding.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CradleRouteOverlayBinding inflateWithComponent(
        @NonNull final LayoutInflater inflater, @Nullable final Object bindingComponent) {
        return (CradleRouteOverlayBinding) ViewDataBinding.inflateInternal(inflater,
            CradleLayoutIds.cradle_route_overlay, null, false, bindingComponent);
    }
}
