/*
 * Declares the binding for one jacket setting item, holding its position and the jacket settings
 * view model. Subclasses implement both setters to mark the value dirty and rebind. The static
 * inflate methods return the concrete binding for ConHubLayouts.jacketSettingItem.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.ConHubLayouts;
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel;

public abstract class ConHubSettingsBinding extends ViewDataBinding {
    /**
     * Position of this item, set through setSettingIndex. The subclass compares it with the
     * current brightness and uses it to pick a slot colour.
     */
    @Bindable
    protected int settingIndex;
    /**
     * View model that subclasses read during their binding pass and on clicks; null until
     * setJacket is called.
     */
    @Bindable
    protected ConHubJacketSettingsViewModel jacket;

    protected ConHubSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setSettingIndex(int settingIndex);

    public abstract void setJacket(@Nullable ConHubJacketSettingsViewModel jacket);

    public int getSettingIndex() {
        return settingIndex;
    }

    public ConHubJacketSettingsViewModel getJacket() {
        return jacket;
    }

    @NonNull
    public static ConHubSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component with the same parent and attach rules.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ConHubSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Passes root and attachToRoot through unchanged; with attachToRoot true the item is added
        // to root as it is inflated.
        return ViewDataBinding.inflateInternal(inflater, ConHubLayouts.jacketSettingItem, root, attachToRoot, bindingComponent);
    }

}
