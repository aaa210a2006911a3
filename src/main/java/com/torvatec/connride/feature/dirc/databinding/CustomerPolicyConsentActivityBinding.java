package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentViewModel;

/**
 * The binding that the mapper makes for customer_policy_consent_activity.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets the values on its views itself, so the bindings run no expressions.
 */
public class CustomerPolicyConsentActivityBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox consentCheckBox;
  @NonNull
  public final Button acceptButton;
  @NonNull
  public final ProgressBar loadingView;
  @Nullable
  protected CustomerPolicyConsentViewModel mViewModel;

  public CustomerPolicyConsentActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.consentCheckBox = root.findViewById(R.id.consentCheckBox);
    this.acceptButton = root.findViewById(R.id.acceptButton);
    this.loadingView = root.findViewById(R.id.loadingView);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static CustomerPolicyConsentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.customer_policy_consent_activity, parent, attachToParent);
  }

  public void setViewModel(@Nullable CustomerPolicyConsentViewModel viewModel) {
    this.mViewModel = viewModel;
  }

  @Nullable
  public CustomerPolicyConsentViewModel getViewModel() {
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
