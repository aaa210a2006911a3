/*
 * Holds two included overlay bindings, guidance and route info, plus a nullable
 * CradleNavigationInfoViewModel that CradleNavigationOverlayBinding forwards to both overlays.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class CradleNavigationBinding extends ViewDataBinding {
    @NonNull
    public final CradleManeuverBinding guidanceOverlay;
    @Nullable
    public final CradleNavigationBinding2 routeInfoOverlay;
    @Nullable
    protected CradleNavigationInfoViewModel viewModel;

    protected CradleNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CradleManeuverBinding cradleNavigationOverlay
            , CradleNavigationBinding2 cradleNavigationOverlay2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidanceOverlay = cradleNavigationOverlay;
        this.routeInfoOverlay = cradleNavigationOverlay2;
    }

    /**
     * The shown subclass stores the model, marks it dirty and passes it to both overlays on the
     * next rebind.
     */
    public abstract void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel);

}
