/*
 * Declares the binding type for the intercom scan layout: it holds two buttons, the root
 * ConstraintLayout, a RecyclerView and a TextView, plus the ComSettingsViewModel. It also offers
 * static inflate and bind entry points that create or attach a binding for that layout.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

public abstract class ComheadsetIntercomScanDevFragmentBinding extends ViewDataBinding {

    public final Button cancelScanning;
    /**
     * Written by the subclass's setViewModel and read back through getViewModel; it stays null
     * until a model is set.
     */
    protected ComSettingsViewModel mViewModel;
    public final androidx.constraintlayout.widget.ConstraintLayout channelsAlertDialog;
    public final Button connectIntercom;
    public final androidx.recyclerview.widget.RecyclerView intercomDevicesRecyclerview;
    public final TextView scanningTextview;

    protected ComheadsetIntercomScanDevFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button cancelScanning
        , androidx.constraintlayout.widget.ConstraintLayout channelsAlertDialog
        , Button connectIntercom
        , androidx.recyclerview.widget.RecyclerView intercomDevicesRecyclerview
        , TextView scanningTextview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelScanning = cancelScanning;
        this.channelsAlertDialog = channelsAlertDialog;
        this.connectIntercom = connectIntercom;
        this.intercomDevicesRecyclerview = intercomDevicesRecyclerview;
        this.scanningTextview = scanningTextview;
    }
    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(ComSettingsViewModel ViewModel);
    public ComSettingsViewModel getViewModel() {
        return mViewModel;
    }
    public static ComheadsetIntercomScanDevFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The default component is passed below as the component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ComheadsetIntercomScanDevFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id fixes which layout is inflated; attachToRoot decides whether the new views
        // are added to root.
        return ViewDataBinding.<ComheadsetIntercomScanDevFragmentBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.comheadset_intercom_scan_dev_fragment, root, attachToRoot, component);
    }
    public static ComheadsetIntercomScanDevFragmentBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ComheadsetIntercomScanDevFragmentBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<ComheadsetIntercomScanDevFragmentBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.comheadset_intercom_scan_dev_fragment, null, false, component);
    }
    public static ComheadsetIntercomScanDevFragmentBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ComheadsetIntercomScanDevFragmentBinding bind(View view, Object component) {
        // The view must be the root of this layout, or the cast or the lookup will fail.
        return (ComheadsetIntercomScanDevFragmentBinding)ViewDataBinding.bind(component, view, ComHeadsetResourceIds.layout.comheadset_intercom_scan_dev_fragment);
    }
}
