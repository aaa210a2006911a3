/*
 * Binds the bike colour selection screen. It maps the inflated views, wires the back button and
 * colour picker to callbacks that forward to the activity, and shows the view model's bike model
 * name. Setters and LiveData changes only set bits in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose bits are set. Bit 0x1 is the model-name LiveData, 0x2 the activity, 0x4 the view model and
 * 0x8 a full invalidation.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.generated.listener.ClickListener;
import com.torvatec.connride.generated.listener.ColorPickerListener;
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionActivity;
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionViewModel;
import com.torvatec.connride.ui.widget.BikeColorPicker;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public class BikeColorSelectionBindingImpl extends BikeColorSelectionBinding implements ColorPickerListener.Listener, ClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids that have no binding expressions to their slots in the bindings array, for
   * example R.id.toolbar to slot 4. Slots 4 to 10 come from this map, and the lower slots are
   * found through their binding tags.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.bottomSheetPeekHeaderContainer, 5);
    sViewsWithIds.put(R.id.bottomSheetPeekLabel, 6);
    sViewsWithIds.put(R.id.chevron_bottom_sheet, 7);
    sViewsWithIds.put(R.id.card_number_photo, 8);
    sViewsWithIds.put(R.id.developerValue, 9);
    sViewsWithIds.put(R.id.imageButtonDocument, 10);
  }

  /**
   * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x8, so the
   * first executeBindings sets both the listeners and the text.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  private final BikeColorPicker.OnBikeColorSelectedListener colorSelectedListener;

  private final View.OnClickListener clickListener;

  public BikeColorSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eleven slots: index 0 is the root LinearLayout, and indices 1 to 10 are the child views cast
    // in the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private BikeColorSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (Button) bindings[3]
        , (BikeColorPicker) bindings[2]
        , (LinearLayout) bindings[8]
        , (ImageView) bindings[10]
        , (ScrollView) bindings[5]
        , (TextView) bindings[6]
        , (CenteredToolbar) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[9]
        , (TextView) bindings[7]
        );
    // Clearing the tags removes the binding markers once the views are mapped. setRootTag then
    // ties the root view to this binding.
    this.button.setTag(null);
    this.colorPicker.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.modelName.setTag(null);
    setRootTag(root);
    // listeners
    this.colorSelectedListener = new ColorPickerListener(this, 1);
    this.clickListener = new ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so earlier bits are replaced by 0x8. Both the 0xd and the 0x8
      // checks in executeBindings match that value, so everything is rebound.
      dirtyFlags = 8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    // Local field 0 is the bike-model-name LiveData registered in executeBindings. Any other id
    // reports no change.
    switch (localFieldId) {
      case 0 :
        return onViewModelDataChanged((LiveData<String>) variable, variableId);
    }
    return false;
  }

  private boolean onViewModelDataChanged(LiveData<String> ViewModelData_, int fieldId) {
    switch (fieldId) {
      // Only a BR._all notification marks the text dirty. Other field ids return false and cause
      // no rebind.
      case BR._all: {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public final void onViewClick(int sourceId, View view) {
    // localize variables for thread safety
    boolean hasActivity = false;
    // Reading mActivity once into a local keeps the null check and the call on the same reference
    // if setActivity runs meanwhile. With no activity set, the click does nothing.
    BikeColorSelectionActivity activity = this.mActivity;
    hasActivity = (activity) != (null);
    if (hasActivity) {
      activity.onBackClicked();
    }
  }

  @Override
  public final void onColorChanged(int sourceId, String color) {
    // localize variables for thread safety
    boolean hasActivity = false;
    BikeColorSelectionActivity activity = this.mActivity;
    hasActivity = (activity) != (null);
    if (hasActivity) {
      activity.showColorImage(color);
    }
  }

  @Override
  public void setActivity(BikeColorSelectionActivity activity) {
    this.mActivity = activity;
    synchronized(this) {
      // Bit 0x2 is in neither mask of executeBindings, so a new activity changes no view. The
      // listeners read mActivity when an event arrives.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.activity);
    super.requestRebind();
  }

  @Override
  public void setViewModel(BikeColorSelectionViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Bit 0x4 falls inside mask 0xd. The next pass therefore re-reads getBikeModelName from the
      // new view model and moves the LiveData observation to it.
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means bits set by another thread during this pass
      // survive for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String ViewModelDataGet = null;
    BikeColorSelectionViewModel ViewModel = this.mViewModel;
    LiveData<String> ViewModelData = null;

    // 0xd covers the LiveData (0x1), a new view model (0x4) and full invalidation (0x8). Example:
    // after only a LiveData change the flags are 0x1. Since 0x1 & 0xd is nonzero the text is
    // refreshed, and since 0x1 & 0x8 is zero the listeners are not set again.
    if ((dirtyFlags & 0xdL) != 0) {

      if (ViewModel != null) {
        // read ViewModel.bikeModelName
        ViewModelData = ViewModel.getBikeModelName();
      }
      // Registers this binding on the LiveData as local field 0, so its changes return through
      // onFieldChange. Passing null when there is no view model drops the previous registration.
      // LiveData updates arrive only once a lifecycle owner is set on the binding.
      updateLiveDataRegistration(0, ViewModelData);


      // With no view model, or no value posted yet, the text is set to null.
      if (ViewModelData != null) {
        // read ViewModel.bikeModelName.getValue()
        ViewModelDataGet = ViewModelData.getValue();
      }
    }
    if ((dirtyFlags & 0x8L) != 0) {
      // Listeners are set only on full invalidation, because their instances are final and never
      // change.
      this.button.setOnClickListener(clickListener);
      this.colorPicker.setOnBikeColorSelectedListener(colorSelectedListener);
    }
    if ((dirtyFlags & 0xdL) != 0) {
      TextViewBindingAdapter.setText(this.modelName, ViewModelDataGet);
    }
  }
}
