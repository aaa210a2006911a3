/*
 * Wraps the inflated consent layout so the screen reaches its five views as fields, and lets the
 * view model drive the Accept button and the two links. Setting the view model marks the binding
 * dirty and schedules a rebind. The rebind reads the model and registers its consent LiveData in
 * observed slot 0. A change of that LiveData comes back through onFieldChange and schedules the
 * next rebind, and one dirty bit stands for every kind of change.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentViewModel;

/**
 * The binding that the mapper makes for customer_policy_consent_activity.xml: the views that its screen looks up, and
 * the view model's values and clicks: Accept is enabled while the consent is ticked, and the privacy and terms links
 * show their words and open their policies.
 */
public class CustomerPolicyConsentActivityBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox consentCheckBox;
  @NonNull
  public final Button acceptButton;
  @NonNull
  public final ProgressBar loadingView;
  @NonNull
  public final TextView privacyLink;
  @NonNull
  public final TextView termsLink;
  @Nullable
  protected CustomerPolicyConsentViewModel mViewModel;

  public CustomerPolicyConsentActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 1 reserves one observed-field slot, the one executeBindings uses for the consent
    // LiveData.
    super(bindingComponent, root, 1);
    this.consentCheckBox = root.findViewById(R.id.consentCheckBox);
    this.acceptButton = root.findViewById(R.id.acceptButton);
    this.loadingView = root.findViewById(R.id.loadingView);
    this.privacyLink = root.findViewById(R.id.privacyLink);
    this.termsLink = root.findViewById(R.id.termsLink);
    // Clearing the tag that the layout left on the root, then storing this binding there with
    // setRootTag, lets DataBindingUtil find the binding from the view later.
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static CustomerPolicyConsentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.customer_policy_consent_activity, parent, attachToParent);
  }

  public void setViewModel(@Nullable CustomerPolicyConsentViewModel viewModel) {
    this.mViewModel = viewModel;
    // Any new model, null included, leads to a full rebind on a later frame rather than at once.
    invalidateAll();
  }

  @Nullable
  public CustomerPolicyConsentViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, so the generic variable path sets nothing and the model can only
    // come in through setViewModel.
    return false;
  }

  private long mDirtyFlags = 0L;

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    // Returning true makes the base class schedule a rebind after the bit is set.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flag is cleared before the model is read, so a change that arrives during this pass
      // sets the bit again and gets its own rebind.
      mDirtyFlags = 0L;
    }
    CustomerPolicyConsentViewModel viewModel = mViewModel;
    // With no model a null goes into slot 0, so the registration holds no LiveData.
    LiveData<Boolean> consentChecked = viewModel != null ? viewModel.getConsentChecked() : null;
    updateLiveDataRegistration(0, consentChecked);
    // safeUnbox turns a missing model, a missing LiveData or a null value into false. Before the
    // first value is posted Accept stays disabled, and only a posted true enables it.
    acceptButton.setEnabled(ViewDataBinding.safeUnbox(consentChecked != null ? consentChecked.getValue() : null));
    // A null model leaves the links' text and click listeners as the previous rebind set them.
    if (viewModel != null) {
      privacyLink.setText(viewModel.getPrivacyLinkText());
      privacyLink.setOnClickListener(viewModel::onAcceptClicked);
      termsLink.setText(viewModel.getTermsOfUseText());
      termsLink.setOnClickListener(viewModel::onDeclineClicked);
    }
  }
}
