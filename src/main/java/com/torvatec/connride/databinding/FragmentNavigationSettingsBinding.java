package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.more.NavigationSettingsFragment;
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel;
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel;

/**
 * Binding of the navigation_settings_fragment layout (the navigation settings), written by hand as the
 * generated ones: its views found by id, the included layouts bound by their own binding classes, and
 * the variables the screen sets.
 */
public class FragmentNavigationSettingsBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.windingness_bar, 1);
    sViewsWithIds.put(R.id.audio_guidance_during_phone_call_switch, 2);
  }

  @NonNull
  public final SlidingBar windingnessBar;
  @NonNull
  public final SettingsItemSwitchBinding audioGuidanceDuringPhoneCallSwitch;
  @Nullable
  protected NavigationSettingsFragment mHandler;
  @Nullable
  protected NavigationSettingsViewModel mViewModel;
  @Nullable
  protected TrialStatusViewModel mSharedViewModel;

  private long mDirtyFlags = -1L;

  public FragmentNavigationSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private FragmentNavigationSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.windingnessBar = (SlidingBar) bindings[1];
    this.audioGuidanceDuringPhoneCallSwitch = new SettingsItemSwitchBinding(bindingComponent, (View) bindings[2]);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentNavigationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.navigation_settings_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNavigationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setHandler(@Nullable NavigationSettingsFragment handler) {
    this.mHandler = handler;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public NavigationSettingsFragment getHandler() {
    return mHandler;
  }

  public void setViewModel(@Nullable NavigationSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public NavigationSettingsViewModel getViewModel() {
    return mViewModel;
  }

  public void setSharedViewModel(@Nullable TrialStatusViewModel sharedViewModel) {
    this.mSharedViewModel = sharedViewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public TrialStatusViewModel getSharedViewModel() {
    return mSharedViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((NavigationSettingsViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
