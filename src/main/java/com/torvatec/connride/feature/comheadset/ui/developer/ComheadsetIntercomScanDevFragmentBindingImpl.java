/*
 * Binds the intercom scan layout to a ComSettingsViewModel through its two buttons: connect runs
 * pairToIntercomDevice and cancel runs stopBluetoothIntercomScanning. Views are mapped once in the
 * constructor, and invalidateAll then sets the flag that makes the first executeBindings pass
 * attach both click listeners. Each click is routed back through _internalCallbackOnClick with a
 * fixed source id, which reads the model that setViewModel last stored.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;
import com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener;

public class ComheadsetIntercomScanDevFragmentBindingImpl extends ComheadsetIntercomScanDevFragmentBinding implements com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The text view and recycler view are found by resource id in slots 3 and 4; the root and
        // both buttons take slots 0..2 through the layout's tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ComHeadsetResourceIds.id.scanning_textview, 3);
        sViewsWithIds.put(ComHeadsetResourceIds.id.intercom_devices_recyclerview, 4);
    }
    private final android.view.View.OnClickListener mCallback56;
    private final android.view.View.OnClickListener mCallback57;

    public ComheadsetIntercomScanDevFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 root, 1 connect button, 2 cancel button, 3 text view, 4 recycler view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ComheadsetIntercomScanDevFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so there are no observed children and onFieldChange never fires for
        // any tracked field.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the mapping tags only on the three tagged views; the two views found by id keep
        // theirs.
        this.cancelScanning.setTag(null);
        this.channelsAlertDialog.setTag(null);
        this.connectIntercom.setTag(null);
        setRootTag(root);
        // Id 1 belongs to connectIntercom and id 2 to cancelScanning, matching the listeners
        // attached in executeBindings.
        mCallback56 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 1);
        mCallback57 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending view-model bit; 0x2 alone triggers the listener
                // setup.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ComSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ComSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 causes a binding pass, but the listeners are set only under bit 0x2, so a
            // new model changes nothing visible; clicks simply read the new reference.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since this binding observes no fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear under the lock keeps changes that arrive during binding for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.cancelScanning.setOnClickListener(mCallback57);
            this.connectIntercom.setOnClickListener(mCallback56);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mViewModel once and does nothing when it is null; any source id other
        // than 1 or 2 is ignored.
        switch(sourceId) {
            case 1: {
                ComSettingsViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.pairToIntercomDevice();
                }
                break;
            }
            case 2: {
                ComSettingsViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Reached from the cancel button, which carries source id 2.
                    viewModel.stopBluetoothIntercomScanning();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
