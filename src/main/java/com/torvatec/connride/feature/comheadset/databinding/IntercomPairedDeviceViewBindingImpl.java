/*
 * Wires the intercom paired-device layout to a ComSettingsViewModel. Six buttons forward clicks to
 * view-model actions, and the group-intercom button's label follows a LiveData<Boolean> from
 * isGroupIntercomAsMasterConnected. Pending work is kept as bits in mDirtyFlags: 0x40 means a full
 * rebind, 0x20 a new view model and 0x1 a change in the observed LiveData. Setters and change
 * callbacks set bits and request a rebind, and executeBindings later takes and clears the bits
 * under the lock and applies only the affected updates. Of the five variables, only viewModel
 * takes part in this cycle.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;
import com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener;
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel;

public class IntercomPairedDeviceViewBindingImpl extends IntercomPairedDeviceViewBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ComHeadsetResourceIds.id.mesh_layout, 7);
    sViewsWithIds.put(ComHeadsetResourceIds.id.intercom_title, 8);
    sViewsWithIds.put(ComHeadsetResourceIds.id.intercom_devices_recyclerview, 9);
    sViewsWithIds.put(ComHeadsetResourceIds.id.generated_qr_code, 10);
  }
  /**
   * There is one listener per clickable button, each carrying a fixed source id. The number in a
   * field name differs from that id, for example mCallback45 carries id 5.
   */
  private final View.OnClickListener mCallback45;
  private final View.OnClickListener mCallback43;
  private final View.OnClickListener mCallback42;
  private final View.OnClickListener mCallback46;
  private final View.OnClickListener mCallback44;
  private final View.OnClickListener mCallback41;

  public IntercomPairedDeviceViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is the total slot count: slots 0 to 6 hold the bound views and slots 7 to 10 come from
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private IntercomPairedDeviceViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observed fields, which is the LiveData registered as local field 0.
    // Each slot is cast to the widget type expected at that position.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[1]
        , (android.widget.Button) bindings[3]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.Button) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (androidx.cardview.widget.CardView) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[6]
        );
    // Clears the tags that mapBindings used to find the bound views. setRootTag then stores this
    // binding on the root so a later bind can find it.
    this.disconnectAllButton.setTag(null);
    this.fetchBtIntercomDevices.setTag(null);
    this.groupIntercom.setTag(null);
    this.meshCard.setTag(null);
    this.removeAllBtIntercomDevices.setTag(null);
    this.scanButton.setTag(null);
    this.scanQrcode.setTag(null);
    setRootTag(root);
    // listeners
    mCallback45 = new OnClickListener(this, 5);
    mCallback43 = new OnClickListener(this, 3);
    mCallback42 = new OnClickListener(this, 2);
    mCallback46 = new OnClickListener(this, 6);
    mCallback44 = new OnClickListener(this, 4);
    mCallback41 = new OnClickListener(this, 1);
    // Schedules the first pass, which attaches the listeners and sets the group-intercom label.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs: 0x40 alone passes both the 0x40 and the 0x61 tests in
        // executeBindings, so every binding is redone.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a change that executeBindings has not consumed yet.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for ids this layout does not declare, so callers can tell an unknown variable
    // from one that was set.
    boolean variableSet = true;
    if (BR.pressed == variableId) {
      setPressed((boolean) variable);
    }
    else if (BR.text == variableId) {
      setText((Integer) variable);
    }
    else if (BR.isVisible == variableId) {
      setIsVisible((boolean) variable);
    }
    else if (BR.title == variableId) {
      setTitle((String) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setIsVisible(boolean IsVisible) {
    this.mIsVisible = IsVisible;
  }
  @Override
  public void setPressed(boolean Pressed) {
    this.mPressed = Pressed;
  }
  @Override
  public void setText(@Nullable Integer Text) {
    this.mText = Text;
  }
  @Override
  public void setTitle(@Nullable String Title) {
    this.mTitle = Title;
  }
  @Override
  public void setViewModel(@Nullable com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Bit 0x20 makes the next pass re-read isGroupIntercomAsMasterConnected from the new model
        // and move the LiveData registration onto it.
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    // Local field 0 is the LiveData registered in executeBindings. Any other id is not observed,
    // so it returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelIsGroupIntercomAsMasterConnected((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelIsGroupIntercomAsMasterConnected(androidx.lifecycle.MutableLiveData ViewModelIsGroupIntercomAsMasterConnected, int fieldId) {
    // Only BR._all is accepted, and it sets 0x1 to mark the label as stale. Returning true lets
    // the base class schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
    // sourceId comes from the listener that fired: 1 is disconnect-all, 2 is scanButton, 3 is
    // fetch, 4 is remove-all, 5 is group intercom and 6 is scanQrcode. Each case copies mViewModel
    // to a local first, so a click with no view model set does nothing.
    switch (sourceId) {
      case 1: {
        ComSettingsViewModel viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.disConnectAllBluetoothIntercom();
        }
        break;
      }
      case 2: {
        ComSettingsViewModel viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.scanBluetoothIntercomDevices();
        }
        break;
      }
      case 3: {
        ComSettingsViewModel viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.getPairedBluetoothDevices();
        }
        break;
      }
      case 4: {
        ComSettingsViewModel viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.removeAllBluetoothIntercom();
        }
        break;
      }
      case 5: {
        ComSettingsViewModel viewModel = mViewModel;
        if (viewModel != null) {
          // The LiveData is fetched fresh when the click happens rather than taken from the last
          // binding pass.
          androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsGroupIntercomAsMasterConnected = viewModel.isGroupIntercomAsMasterConnected();
          if (viewModelIsGroupIntercomAsMasterConnected != null) {
            // toggles the group intercom depending on its current state
            if (ViewDataBinding.safeUnbox(viewModelIsGroupIntercomAsMasterConnected.getValue())) {
              viewModel.stopBluetoothGroupIntercom();
            } else {
              viewModel.startBluetoothGroupIntercom();
            }
          }
        }
        break;
      }
      case 6: {
        ComSettingsViewModel viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.onScanButtonClicked();
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock. A change that arrives during binding then
    // sets new bits and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsGroupIntercomAsMasterConnected = null;
    java.lang.Boolean viewModelIsGroupIntercomAsMasterConnectedGetValue = null;
    java.lang.String viewModelIsGroupIntercomAsMasterConnectedViewModelStartStopIntercomGroup = null;
    boolean viewModelIsGroupIntercomAsMasterConnectedBoolean = false;
    com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel viewModel = mViewModel;

    // 0x61 combines a full rebind (0x40), a new view model (0x20) and a LiveData change (0x1). Any
    // of these requires the label to be recomputed.
    if ((dirtyFlags & 0x61L) != 0) {
        if (viewModel != null) {
          // read viewModel.isGroupIntercomAsMasterConnected()
          viewModelIsGroupIntercomAsMasterConnected = viewModel.isGroupIntercomAsMasterConnected();
        }
        // This runs even when viewModel is null, because registering null drops any observer still
        // attached to a previous model's LiveData.
        updateLiveDataRegistration(0, viewModelIsGroupIntercomAsMasterConnected);

        if (viewModelIsGroupIntercomAsMasterConnected != null) {
          // read viewModel.isGroupIntercomAsMasterConnected().getValue()
          viewModelIsGroupIntercomAsMasterConnectedGetValue = viewModelIsGroupIntercomAsMasterConnected.getValue();
        }
        // safeUnbox turns a missing value into false, so a null model, a null LiveData or a null
        // value all show start_intercom_group. For example, a value of true yields
        // stop_intercom_group.
        viewModelIsGroupIntercomAsMasterConnectedBoolean = ViewDataBinding.safeUnbox(viewModelIsGroupIntercomAsMasterConnectedGetValue);
        if((dirtyFlags & 0x61L) != 0) {
          if(viewModelIsGroupIntercomAsMasterConnectedBoolean) {
                  dirtyFlags |= 0x100L;
          }
          else {
                  dirtyFlags |= 0x80L;
          }
        }

        // read safeUnbox(viewModel.isGroupIntercomAsMasterConnected().getValue())
        viewModelIsGroupIntercomAsMasterConnectedViewModelStartStopIntercomGroup = ((viewModelIsGroupIntercomAsMasterConnectedBoolean) ? (this.groupIntercom.getResources().getString(ComHeadsetResourceIds.string.stop_intercom_group)) : (this.groupIntercom.getResources().getString(ComHeadsetResourceIds.string.start_intercom_group)));
    }
    // Listeners are attached only on a full rebind. A view-model swap leaves them in place, since
    // they read mViewModel at click time.
    if ((dirtyFlags & 0x40L) != 0) {
      this.disconnectAllButton.setOnClickListener(mCallback41);
      this.fetchBtIntercomDevices.setOnClickListener(mCallback43);
      this.groupIntercom.setOnClickListener(mCallback45);
      this.removeAllBtIntercomDevices.setOnClickListener(mCallback44);
      this.scanButton.setOnClickListener(mCallback42);
      this.scanQrcode.setOnClickListener(mCallback46);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      TextViewBindingAdapter.setText(this.groupIntercom, viewModelIsGroupIntercomAsMasterConnectedViewModelStartStopIntercomGroup);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
