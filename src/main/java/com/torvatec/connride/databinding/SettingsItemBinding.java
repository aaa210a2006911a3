package com.torvatec.connride.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of settings_item_switch under the name that the ConHub jacket and HUD screens give it,
 * with the row's switch read and set as `checked` and turned off as `disabled`. The app's mapper makes this class for the layout,
 * so the row is also the SettingsItemSwitchBinding that the other screens include.
 */
public class SettingsItemBinding extends SettingsItemSwitchBinding {

    public SettingsItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    public boolean getChecked() {
        return isChecked();
    }

    /** A disabled row's switch shows greyed and takes no change. */
    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }
}
