package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.torvatec.cnrd.feature.cradle.BR;
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

/**
 * Written from the cradle mapper, which names it for layout cradle_navigation_overlay_compass: the
 * concrete CompassOverlay; the layout binds nothing from its view model.
 */
public class CradleNavigationOverlayCompassBinding extends CompassOverlay {
    public CradleNavigationOverlayCompassBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setViewModel(@Nullable CradleNavigationInfoViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.viewModel) {
            return false;
        }
        setViewModel((CradleNavigationInfoViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
