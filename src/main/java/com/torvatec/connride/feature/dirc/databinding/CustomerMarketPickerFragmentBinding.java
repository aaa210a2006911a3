package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.CustomerMarketPickerViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for customer_market_picker_fragment.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets the values on its views itself, so the bindings run no expressions.
 */
public class CustomerMarketPickerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final Spinner countryPicker;
  @NonNull
  public final Spinner languagePicker;
  @Nullable
  protected CustomerMarketPickerViewModel mViewModel;
  @Nullable
  protected Boolean mIsOnboarding;

  public CustomerMarketPickerFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.countryPicker = root.findViewById(R.id.countryPicker);
    this.languagePicker = root.findViewById(R.id.languagePicker);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static CustomerMarketPickerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.customer_market_picker_fragment, parent, attachToParent);
  }

  public void setViewModel(@Nullable CustomerMarketPickerViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  @Nullable
  public CustomerMarketPickerViewModel getViewModel() {
    return mViewModel;
  }

  public void setIsOnboarding(@Nullable Boolean isOnboarding) {
    this.mIsOnboarding = isOnboarding;
  }

  @Nullable
  public Boolean getIsOnboarding() {
    return mIsOnboarding;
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
