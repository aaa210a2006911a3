/*
 * Fills a device row from a ConHubDeviceItem: an icon from a resource id, three texts, and the
 * visibility of two of those texts. setAdapter sets bit 0x1 and requests a rebind, and
 * invalidateAll sets 0x2. When either bit is set, executeBindings reads all item values once and
 * then writes them to the views. A SCANNED status hides nameText and actionText; any other status,
 * including a missing item, shows them.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem;

public class ConHubScannedItemBinding extends ConHubItemContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // Values
    private long mDirtyFlags = -1L;

    public ConHubScannedItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the container at 0, then icon, statusText, actionText and nameText at 1 to
        // 4, as the constructor passes them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false. A value that is not a ConHubDeviceItem fails the cast with
        // ClassCastException.
        if (BR.adapter == variableId) {
            setAdapter((ConHubDeviceItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 replaces earlier bits; it lies inside the 0x3 mask, so the next pass
            // rewrites every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setAdapter(@Nullable ConHubDeviceItem adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a setAdapter call during the pass is
        // kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the whole pass on one item even if setAdapter runs meanwhile.
        com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem adapter = this.adapter;
        java.lang.String adapterGetBatteryText = null;
        int adapterGetTypeIconResId = 0;
        java.lang.String adapterGetStatusText = null;
        java.lang.String adapterGetName = null;
        com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus adapterGetStatus = (null);
        int nameTextVISIBLEActionTextVISIBLE = 0;

        // 0x3 covers the adapter bit 0x1 and the invalidate bit 0x2; both cases rewrite every
        // view.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no item, the texts stay null, the icon id stays 0 and the status stays null.
            // Null is not SCANNED, so both texts are made visible with empty content.
            if (adapter != null) {
                // read adapter.typeIconResId
                adapterGetTypeIconResId = adapter.getTypeIconResId();
                // read adapter.batteryText
                adapterGetBatteryText = adapter.getBatteryText();
                // read adapter.statusText
                adapterGetStatusText = adapter.getStatusText();
                // read adapter.name
                adapterGetName = adapter.getName();
                // read adapter.status
                adapterGetStatus = adapter.getStatus();
            }
            // read adapter.status == ConHubDeviceStatus.SCANNED
            boolean adapterGetStatusConHubDeviceStatusSCANNED = (adapterGetStatus) == (com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus.SCANNED);
            if ((dirtyFlags & 0x3L) != 0) {
                if (adapterGetStatusConHubDeviceStatusSCANNED) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // read adapter.status == ConHubDeviceStatus.SCANNED ? View.GONE : View.VISIBLE
            nameTextVISIBLEActionTextVISIBLE = adapterGetStatusConHubDeviceStatusSCANNED ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read adapter.batteryText
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, adapterGetBatteryText);
            // read adapter.status == ConHubDeviceStatus.SCANNED ? View.GONE : View.VISIBLE
            this.nameText.setVisibility(nameTextVISIBLEActionTextVISIBLE);
            // read adapter.typeIconResId
            com.torvatec.connride.ui.binding.ImageViewBindingsKt.setImageResId(this.icon, adapterGetTypeIconResId);
            // read adapter.name
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, adapterGetName);
            // read adapter.statusText
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, adapterGetStatusText);
            // read adapter.status == ConHubDeviceStatus.SCANNED ? View.GONE : View.VISIBLE
            this.actionText.setVisibility(nameTextVISIBLEActionTextVISIBLE);
        }
    }

    private ConHubScannedItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the layout tags on each view written by this binding, including the root
        // container.
        this.nameText.setTag(null);
        this.container.setTag(null);
        this.icon.setTag(null);
        this.statusText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which writes every view from the current item, or from nothing
        // if no item has been set yet.
        invalidateAll();
    }

}
