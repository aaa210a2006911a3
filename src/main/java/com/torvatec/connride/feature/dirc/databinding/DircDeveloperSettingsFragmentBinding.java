package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.developer.DircDeveloperSettingsViewModel;

/**
 * The binding that the mapper makes for dirc_developer_settings_fragment.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets the values on its views itself, so the bindings run no expressions.
 */
public class DircDeveloperSettingsFragmentBinding extends ViewDataBinding {
  @Nullable
  protected DircDeveloperSettingsViewModel mViewModel;

  public DircDeveloperSettingsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static DircDeveloperSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.dirc_developer_settings_fragment, parent, attachToParent);
  }

  public void setViewModel(@Nullable DircDeveloperSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  @Nullable
  public DircDeveloperSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
