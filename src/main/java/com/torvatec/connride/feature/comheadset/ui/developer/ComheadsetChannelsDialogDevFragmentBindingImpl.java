/*
 * Binds a dialog layout of nine included numbered-button bindings to a ComSettingsViewModel, and
 * turns a click on the button labelled n into setMeshChannel(n - 1). The constructor maps the
 * inflated views and wraps the nine child bindings. It creates one click listener per button, each
 * with its own source id. It then calls invalidateAll, so the first executeBindings pass writes
 * each button's fixed label, visibility, enabled state and listener. All state changes go through
 * mDirtyFlags under a lock on this object, and every click is routed back through
 * _internalCallbackOnClick, which reads the view model that setViewModel last stored.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.connride.databinding.CustomComButtonWithNumberBinding;
import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener;
import com.torvatec.connride.LayoutResources;

public class ComheadsetChannelsDialogDevFragmentBindingImpl extends ComheadsetChannelsDialogDevFragmentBinding implements com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots in total: slot 0 is the root layout and slots 1..9 each hold one include of
        // the same button layout, so bindings[n] below is the child binding for button n.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number", "custom_com_button_with_number"},
            new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9},
            new int[] {LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number, LayoutResources.custom_com_button_with_number});
        // With no views listed by id, every bound view is found only through the include and root
        // mapping above.
        sViewsWithIds = null;
    }
    /**
     * Field name numbers do not match source ids: each listener's id is the second constructor
     * argument below, e.g. mCallback49 carries id 3 and is attached to meshChannel3.
     */
    private final android.view.View.OnClickListener mCallback49;
    private final android.view.View.OnClickListener mCallback47;
    private final android.view.View.OnClickListener mCallback55;
    private final android.view.View.OnClickListener mCallback52;
    private final android.view.View.OnClickListener mCallback50;
    private final android.view.View.OnClickListener mCallback48;
    private final android.view.View.OnClickListener mCallback54;
    private final android.view.View.OnClickListener mCallback53;
    private final android.view.View.OnClickListener mCallback51;

    public ComheadsetChannelsDialogDevFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and returns an array of 10 entries indexed as in
        // sIncludes; the private constructor casts them by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ComheadsetChannelsDialogDevFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed up is the number of local fields, one per included button binding; these
        // are the localFieldId values 0..8 handled in onFieldChange.
        super(bindingComponent, root, 9
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[1]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[2]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[3]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[4]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[5]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[6]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[7]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[8]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[9]
            );
        // Clears the tag that mapping used to locate the root layout.
        this.channelsAlertDialog.setTag(null);
        // Registering each child ties it to this binding, so its changes reach onFieldChange and
        // it shares this binding's rebind cycle.
        setContainedBinding(this.meshChannel1);
        setContainedBinding(this.meshChannel2);
        setContainedBinding(this.meshChannel3);
        setContainedBinding(this.meshChannel4);
        setContainedBinding(this.meshChannel5);
        setContainedBinding(this.meshChannel6);
        setContainedBinding(this.meshChannel7);
        setContainedBinding(this.meshChannel8);
        setContainedBinding(this.meshChannel9);
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Each listener calls back into _internalCallbackOnClick with its fixed source id; e.g. id
        // 1 (mCallback47) goes on meshChannel1 and, when clicked, selects channel 0.
        mCallback49 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 3);
        mCallback47 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 1);
        mCallback55 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 9);
        mCallback52 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 6);
        mCallback50 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 4);
        mCallback48 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 2);
        mCallback54 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 8);
        mCallback53 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 7);
        mCallback51 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 5);
        // Must run after all listeners exist, because the first executeBindings pass attaches them
        // to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending child or view-model flags are dropped;
                // the 0x400 bit alone makes the next pass rewrite every static value.
                mDirtyFlags = 0x400L;
        }
        // Children are invalidated too, so a full refresh also redraws each button's own content.
        meshChannel1.invalidateAll();
        meshChannel2.invalidateAll();
        meshChannel3.invalidateAll();
        meshChannel4.invalidateAll();
        meshChannel5.invalidateAll();
        meshChannel6.invalidateAll();
        meshChannel7.invalidateAll();
        meshChannel8.invalidateAll();
        meshChannel9.invalidateAll();
        // Schedules executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own pending changes are checked first under the lock; the children are then checked
            // one by one and the first pending one short-circuits to true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (meshChannel1.hasPendingBindings()) {
            return true;
        }
        if (meshChannel2.hasPendingBindings()) {
            return true;
        }
        if (meshChannel3.hasPendingBindings()) {
            return true;
        }
        if (meshChannel4.hasPendingBindings()) {
            return true;
        }
        if (meshChannel5.hasPendingBindings()) {
            return true;
        }
        if (meshChannel6.hasPendingBindings()) {
            return true;
        }
        if (meshChannel7.hasPendingBindings()) {
            return true;
        }
        if (meshChannel8.hasPendingBindings()) {
            return true;
        }
        if (meshChannel9.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false so the caller knows
        // it was not consumed. A value of another type fails the cast with ClassCastException.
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
        // Stored before the flag is raised, so a later click or binding pass reads the new model;
        // null is accepted and makes later clicks do nothing.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets bit 0x200; executeBindings writes the static button values only when bit 0x400
            // is set, so this bit by itself makes hasPendingBindings true and causes a pass that
            // only re-runs the children.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are not in button order: 0..3 are buttons 3, 5, 7 and 9, and 4..8 are
        // buttons 1, 2, 4, 6 and 8. Each case sets the matching bit listed in the flag mapping,
        // e.g. field 4 sets 0x10 for meshChannel1.
        switch (localFieldId) {
            case 0 :
                return onChangeMeshChannel3((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 1 :
                return onChangeMeshChannel5((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 2 :
                return onChangeMeshChannel7((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 3 :
                return onChangeMeshChannel9((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 4 :
                return onChangeMeshChannel1((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 5 :
                return onChangeMeshChannel2((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 6 :
                return onChangeMeshChannel4((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 7 :
                return onChangeMeshChannel6((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 8 :
                return onChangeMeshChannel8((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMeshChannel3(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel3, int fieldId) {
        // Only a whole-object change of the child sets its bit; any other field id returns false
        // and leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true reports that the change needs a rebind.
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel5(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel7(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel7, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel9(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel9, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel1(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel2(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel4(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel6(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel6, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel8(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel8, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The same owner is passed down so any lifecycle-aware values inside each button binding
        // follow the dialog's lifecycle.
        meshChannel1.setLifecycleOwner(lifecycleOwner);
        meshChannel2.setLifecycleOwner(lifecycleOwner);
        meshChannel3.setLifecycleOwner(lifecycleOwner);
        meshChannel4.setLifecycleOwner(lifecycleOwner);
        meshChannel5.setLifecycleOwner(lifecycleOwner);
        meshChannel6.setLifecycleOwner(lifecycleOwner);
        meshChannel7.setLifecycleOwner(lifecycleOwner);
        meshChannel8.setLifecycleOwner(lifecycleOwner);
        meshChannel9.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a change that arrives while
        // binding is running sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This block runs only after invalidateAll (bit 0x400); changes to a child or to the view
        // model alone skip it.
        if ((dirtyFlags & 0x400L) != 0) {

            // Button n shows the number n, one higher than the channel its click selects; e.g.
            // meshChannel9 shows 9 and selects channel 8.
            this.meshChannel1.setText(1);
            this.meshChannel1.setIsVisible(true);
            this.meshChannel1.getRoot().setEnabled(true);
            // Listeners go on each included layout's root view, so a tap anywhere on that button
            // counts.
            this.meshChannel1.getRoot().setOnClickListener(mCallback47);
            this.meshChannel2.setText(2);
            this.meshChannel2.setIsVisible(true);
            this.meshChannel2.getRoot().setEnabled(true);
            this.meshChannel2.getRoot().setOnClickListener(mCallback48);
            this.meshChannel3.setText(3);
            this.meshChannel3.setIsVisible(true);
            this.meshChannel3.getRoot().setEnabled(true);
            this.meshChannel3.getRoot().setOnClickListener(mCallback49);
            this.meshChannel4.setText(4);
            this.meshChannel4.setIsVisible(true);
            this.meshChannel4.getRoot().setEnabled(true);
            this.meshChannel4.getRoot().setOnClickListener(mCallback50);
            this.meshChannel5.setText(5);
            this.meshChannel5.setIsVisible(true);
            this.meshChannel5.getRoot().setEnabled(true);
            this.meshChannel5.getRoot().setOnClickListener(mCallback51);
            this.meshChannel6.setText(6);
            this.meshChannel6.setIsVisible(true);
            this.meshChannel6.getRoot().setEnabled(true);
            this.meshChannel6.getRoot().setOnClickListener(mCallback52);
            this.meshChannel7.setText(7);
            this.meshChannel7.setIsVisible(true);
            this.meshChannel7.getRoot().setEnabled(true);
            this.meshChannel7.getRoot().setOnClickListener(mCallback53);
            this.meshChannel8.setText(8);
            this.meshChannel8.setIsVisible(true);
            this.meshChannel8.getRoot().setEnabled(true);
            this.meshChannel8.getRoot().setOnClickListener(mCallback54);
            this.meshChannel9.setText(9);
            this.meshChannel9.setIsVisible(true);
            this.meshChannel9.getRoot().setEnabled(true);
            this.meshChannel9.getRoot().setOnClickListener(mCallback55);
        }
        // Children are always run, whatever bits were set, so each button's own pending changes,
        // such as the text just set, are applied in this same pass.
        ViewDataBinding.executeBindingsOn(meshChannel1);
        ViewDataBinding.executeBindingsOn(meshChannel2);
        ViewDataBinding.executeBindingsOn(meshChannel3);
        ViewDataBinding.executeBindingsOn(meshChannel4);
        ViewDataBinding.executeBindingsOn(meshChannel5);
        ViewDataBinding.executeBindingsOn(meshChannel6);
        ViewDataBinding.executeBindingsOn(meshChannel7);
        ViewDataBinding.executeBindingsOn(meshChannel8);
        ViewDataBinding.executeBindingsOn(meshChannel9);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read once into a local, so one click works on a single reference even if
        // setViewModel runs at the same time.
        ComSettingsViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model set, every click is ignored.
        if (viewModelJavaLangObjectNull) {

            // source ids 1..9 map to mesh channels 0..8
            switch(sourceId) {
                case 1: {
                    viewModel.setMeshChannel(((int) 0));
                    break;
                }
                case 2: {
                    viewModel.setMeshChannel(((int) 1));
                    break;
                }
                case 3: {
                    viewModel.setMeshChannel(((int) 2));
                    break;
                }
                case 4: {
                    viewModel.setMeshChannel(((int) 3));
                    break;
                }
                case 5: {
                    viewModel.setMeshChannel(((int) 4));
                    break;
                }
                case 6: {
                    viewModel.setMeshChannel(((int) 5));
                    break;
                }
                case 7: {
                    viewModel.setMeshChannel(((int) 6));
                    break;
                }
                case 8: {
                    viewModel.setMeshChannel(((int) 7));
                    break;
                }
                case 9: {
                    // A source id outside 1..9 matches no case and does nothing.
                    viewModel.setMeshChannel(((int) 8));
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): meshChannel3
        flag 1 (0x2L): meshChannel5
        flag 2 (0x4L): meshChannel7
        flag 3 (0x8L): meshChannel9
        flag 4 (0x10L): meshChannel1
        flag 5 (0x20L): meshChannel2
        flag 6 (0x40L): meshChannel4
        flag 7 (0x80L): meshChannel6
        flag 8 (0x100L): meshChannel8
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
    flag mapping end*/
}
