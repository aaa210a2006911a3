/*
 * Binds a device item to a row that shows a Bluetooth connection icon and an included content
 * layout. setAdapter sets a dirty bit and requests a rebind. executeBindings then reads the item's
 * status, picks the connected or disconnected drawable for firstImage, hands the same item to the
 * nested content binding and runs that binding's pending work. Dirty bits are shared under a lock
 * on this object: 0x1 marks a whole change of the included binding, 0x2 a new adapter and 0x4 a
 * full invalidation.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.ConHubLayouts;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem;

public class ConHubDeviceStatusBinding extends ConHubDeviceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The included conhub_item_content layout sits under the root at slot 0, and its binding
        // is stored in slot 2 of the bindings array, inflated from ConHubLayouts.itemContent.
        sIncludes.setIncludes(0, new String[]{"conhub_item_content"}, new int[]{2}, new int[]{ConHubLayouts.itemContent});
        sViewsWithIds = new android.util.SparseIntArray();
        // deviceImage maps to slot 3, which the constructor hands to the superclass as
        // secondImage; no expression in this binding writes to it.
        sViewsWithIds.put(R.id.deviceImage, 3);
    }

    // Views
    @NonNull
    private final android.widget.LinearLayout layoutRoot;
    // Values
    private long mDirtyFlags = -1L;

    public ConHubDeviceStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, firstImage at 1, the included content at 2 and deviceImage at
        // 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Only a whole-object change of the included binding (BR._all) sets bit 0x1 and schedules a
     * rebind; a change to one property returns false.
     */
    private boolean onChangeContent(ConHubItemContentBinding content_, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Bits are read under the same lock that the setters and executeBindings use, so a bit set
        // concurrently is either seen here or left for the next check.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row still counts as pending when the nested content binding has unapplied changes,
        // because executeBindings ends by running that binding.
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 replaces any earlier bits. Because 0x4 lies inside the 0x6 mask, the
            // next pass refreshes both the icon and the content adapter.
            mDirtyFlags = 0x4L;
        }
        // The nested binding is invalidated as well, so its views are rewritten in the same pass.
        this.content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, adapter included, so this row takes its item only through
        // setAdapter.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included content binding registered by setContainedBinding,
                // so the object can be cast to it.
                return onChangeContent(((ConHubItemContentBinding) object), fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so the LiveData observed by the included layout follows the same lifecycle
        // as this row.
        this.content.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setAdapter(@Nullable ConHubDeviceItem adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The dirty bits are copied and cleared under the lock. A change that arrives during the
        // pass then sets bits for the next pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the pass on one item even if setAdapter runs meanwhile.
        com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem adapter = this.adapter;
        android.graphics.drawable.Drawable firstImageJavaLangObjectNullLayoutIcConhubBtStatusConnectedLayoutIcConhubBtStatusDisconnected = null;
        boolean adapterGetStatusConHubDeviceStatusCONNECTED = (false);
        com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus adapterGetStatus = (null);
        // The 0x6 mask covers the adapter bit 0x2 and the invalidate bit 0x4. A pass flagged only
        // by the included binding (0x1) skips this block and just re-runs the nested binding.
        if ((dirtyFlags & 0x6L) != 0) {
            // With no item the status stays null, the CONNECTED comparison is false and the
            // disconnected icon is chosen.
            if (adapter != null) {
                // read adapter.status
                adapterGetStatus = adapter.getStatus();
            }
            // read adapter.status == ConHubDeviceStatus.CONNECTED
            adapterGetStatusConHubDeviceStatusCONNECTED = (adapterGetStatus) == (com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus.CONNECTED);
            if ((dirtyFlags & 0x6L) != 0) {
                if (adapterGetStatusConHubDeviceStatusCONNECTED) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // read adapter.status == ConHubDeviceStatus.CONNECTED ? R.drawable.ic_conhub_bt_status_connected : R.drawable.ic_conhub_bt_status_disconnected
            firstImageJavaLangObjectNullLayoutIcConhubBtStatusConnectedLayoutIcConhubBtStatusDisconnected = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.firstImage.getContext(), adapterGetStatusConHubDeviceStatusCONNECTED ? R.drawable.ic_conhub_bt_status_connected : R.drawable.ic_conhub_bt_status_disconnected);
        }
        // The icon and the nested adapter are written only when the item changed or everything was
        // invalidated.
        if ((dirtyFlags & 0x6L) != 0) {
            // read adapter.status == ConHubDeviceStatus.CONNECTED ? R.drawable.ic_conhub_bt_status_connected : R.drawable.ic_conhub_bt_status_disconnected
            com.torvatec.connride.ui.binding.ImageViewBindingsKt.setDrawable(this.firstImage, firstImageJavaLangObjectNullLayoutIcConhubBtStatusConnectedLayoutIcConhubBtStatusDisconnected);
            // read adapter
            this.content.setAdapter(adapter);
        }
        // Runs every pass, so changes inside the included layout are applied even when no bit in
        // 0x6 was set.
        ViewDataBinding.executeBindingsOn(this.content);
    }

    private ConHubDeviceStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for observing the included binding, which
        // onFieldChange routes to onChangeContent.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (com.torvatec.cnrd.feature.conhub.binding.ConHubItemContentBinding) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.firstImage.setTag(null);
        // Registers content as a child binding, so its changes reach this binding through
        // onFieldChange with field 0.
        setContainedBinding(this.content);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; the nested binding is invalidated with it.
        invalidateAll();
    }

}
