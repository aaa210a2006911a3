/*
 * Concrete binding for the cradle settings layout, built by DataBinderMapperImpl from a tagged
 * root view. The constructor gathers views and two included switch bindings into an 11-slot array,
 * passes them to BaseCradleSettingsBinding, then marks everything dirty. Each rebind applies fixed
 * titles and the enabled state to both switches when the all-bindings flag is set, then lets each
 * included binding run. mDirtyFlags is shared by the change callbacks and the rebind, and they
 * read and write it under the object's lock.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.ConHubStrings;
import com.torvatec.cnrd.feature.conhub.ConHubViewIds;
import com.torvatec.connride.databinding.SettingsItemSwitchBinding;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public class CradleSettingsBinding extends BaseCradleSettingsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedViews;

  @Nullable
  private static final SparseIntArray viewIdMap;

  public CradleSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills the slots from includedViews and viewIdMap below, so the slot numbers
    // there must match the casts in the next constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includedViews, viewIdMap));
  }

  private CradleSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of observed local fields, one per included switch, matching the cases in
    // onFieldChange. Slots 0 and 1 hold views found through their layout tags rather than by id.
    super(bindingComponent, root, 2
      , (SettingsItemSwitchBinding) bindings[2]
      , (LinearLayout) bindings[0]
      , (LinearLayout) bindings[1]
      , (Button) bindings[7]
      , (TextView) bindings[10]
      , (TextView) bindings[9]
      , (Button) bindings[6]
      , (Button) bindings[5]
      , (CenteredToolbar) bindings[4]
      , (ProgressBar) bindings[8]
      , (SettingsItemSwitchBinding) bindings[3]
      );
    // Clears the layout tags that mapBindings has already read, before setRootTag stores this
    // binding on the root.
    this.switchLayout.setTag(null);
    this.contentLayout.setTag(null);
    setContainedBinding(this.firstSwitch);
    setContainedBinding(this.secondSwitch);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Replaces any pending bits with only the all-bindings flag, then invalidates both included
   * switches before it schedules a rebind.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    firstSwitch.invalidateAll();
    secondSwitch.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (firstSwitch.hasPendingBindings()) {
      return true;
    }
    if (secondSwitch.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    firstSwitch.setLifecycleOwner(lifecycleOwner);
    secondSwitch.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 and 1 stand for the first and second switch. Only a BR._all change is
    // recorded, and a true result signals that a rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onFirstSwitchChanged((SettingsItemSwitchBinding) object, fieldId);
      case 1 :
        return onSecondSwitchChanged((SettingsItemSwitchBinding) object, fieldId);
    }
    return false;
  }
  private boolean onFirstSwitchChanged(SettingsItemSwitchBinding FirstSwitch, int fieldId) {
    if (fieldId == BR._all) {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }
  private boolean onSecondSwitchChanged(SettingsItemSwitchBinding SecondSwitch, int fieldId) {
    if (fieldId == BR._all) {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, so a change that arrives during the rebind stays
    // for the next pass. Example: after construction the flags are 0x4, so the titles get set. If
    // secondSwitch later reports BR._all, the flags become 0x2, which skips the title block and
    // only reruns the included bindings.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.firstSwitch.setSwitchEnabled(true);
      this.firstSwitch.setTitle(getRoot().getResources().getString(ConHubStrings.cradleFirstSwitchTitle));
      this.secondSwitch.setSwitchEnabled(true);
      this.secondSwitch.setTitle(getRoot().getResources().getString(ConHubStrings.cradleSecondSwitchTitle));
    }
    // Runs on every pass whatever the flags are, so each included switch applies its own pending
    // bindings.
    executeBindingsOn(firstSwitch);
    executeBindingsOn(secondSwitch);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): firstSwitch
      flag 1 (0x2L): secondSwitch
      flag 2 (0x4L): all bindings
  flag mapping end*/
  static {
    // setIncludes(1, ...) places both settings_item_switch includes under the view in slot 1 and
    // fills slots 2 and 3, which the constructor casts to firstSwitch and secondSwitch.
    includedViews = new ViewDataBinding.IncludedLayouts(11);
    includedViews.setIncludes(1
        , new String[] {"settings_item_switch", "settings_item_switch"}
        , new int[] {2, 3}
        , new int[] {com.torvatec.connride.R.layout.settings_item_switch, com.torvatec.connride.R.layout.settings_item_switch});
    viewIdMap = new SparseIntArray();
    // Views found by id go to slots 4 to 10.
    viewIdMap.put(ConHubViewIds.toolbar, 4);
    viewIdMap.put(ConHubViewIds.tertiaryButton, 5);
    viewIdMap.put(ConHubViewIds.secondaryButton, 6);
    viewIdMap.put(ConHubViewIds.primaryButton, 7);
    viewIdMap.put(ConHubViewIds.progressBar, 8);
    viewIdMap.put(ConHubViewIds.titleText, 9);
    viewIdMap.put(ConHubViewIds.subtitleText, 10);
  }

}
