/*
 * Holds the views of the polled-status-commands layout and the view model bound to them. It gives
 * typed access to the bytes, time and connection-status text views and to two dividers. Instances
 * come only from the static inflate and bind methods, which all hand the same layout resource to
 * the ViewDataBinding helpers. getViewModel returns whatever mViewModel holds, and that stays null
 * until setViewModel, supplied by a concrete subclass, assigns it.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.R;

public abstract class ComHeadsetPolledStatusCommandsFragmentBinding extends ViewDataBinding {
    public final TextView bytes;

    public final TextView connectionStatus;

    public final View dividerView;

    public final View dividerView2;

    public final TextView time;

    /**
     * This is null until assigned, and it is protected so that the subclass implementing
     * setViewModel can write it.
     */
    protected ComPolledStatusCommandsViewModel mViewModel;

    protected ComHeadsetPolledStatusCommandsFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView bytes, TextView connectionStatus, View dividerView,
            View dividerView2, TextView time) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bytes = bytes;
        this.connectionStatus = connectionStatus;
        this.dividerView = dividerView;
        this.dividerView2 = dividerView2;
        this.time = time;
    }

    public abstract void setViewModel(ComPolledStatusCommandsViewModel viewModel);

    public ComPolledStatusCommandsViewModel getViewModel() {
        return mViewModel;
    }

    public static ComHeadsetPolledStatusCommandsFragmentBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The default component is passed on as the binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ComHeadsetPolledStatusCommandsFragmentBinding inflate(
            LayoutInflater inflater) {
        // This delegates to the overload with no parent, so the inflated root is never attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ComHeadsetPolledStatusCommandsFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ComHeadsetPolledStatusCommandsFragmentBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        return (ComHeadsetPolledStatusCommandsFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.comheadset_polled_status_commands_fragment, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    public static ComHeadsetPolledStatusCommandsFragmentBinding inflate(
            LayoutInflater inflater, Object bindingComponent) {
        // Because root is null and attachToRoot is false, the view comes back detached from any
        // parent.
        return (ComHeadsetPolledStatusCommandsFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.comheadset_polled_status_commands_fragment, null, false, bindingComponent);
    }

    @Deprecated
    public static ComHeadsetPolledStatusCommandsFragmentBinding bind(View view,
            Object bindingComponent) {
        // The view must come from this same layout resource, because the result of bind is cast
        // straight to this type.
        return (ComHeadsetPolledStatusCommandsFragmentBinding)bind(bindingComponent, view, R.layout.comheadset_polled_status_commands_fragment);
    }
}
