package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Written from the cradle mapper, which names it for layout cradle_settings_item_switch_function: the layout binds no variable,
 * so the binding only holds its root.
 */
public class CradleSettingsItemSwitchFunctionBinding extends CradleBaseBinding {
    public CradleSettingsItemSwitchFunctionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
