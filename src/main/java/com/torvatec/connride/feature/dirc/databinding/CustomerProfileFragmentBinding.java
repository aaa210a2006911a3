/*
 * Wraps the profile layout, with the header and login sections as nested bindings, and binds the
 * login view model and the cloud address string. setViewModel wires its click handlers at once,
 * then, like setCurrentDircUrl, sets the single dirty bit and schedules a rebind. The rebind
 * registers the login status LiveData in slot 0 and passes the sync time and the user id through
 * slots 1 and 2, so a change in any of them comes back through onFieldChange and schedules another
 * rebind. The fragment reference is only stored and returned.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.feature.dirc.LoginStatusUseCase;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginSettingsFragment;
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel;
import com.torvatec.connride.feature.dirc.utils.TextViewKtKt;
import com.torvatec.connride.ui.widget.loading.LoadingWidget;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for customer_profile_fragment.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets most values on its views itself; the binding shows the logout button while the rider is logged in,
 * whose click is the view model's logout, the rider's name under the picture, the time of the last sync, and the marker
 * of the cloud service's address.
 */
public class CustomerProfileFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final CustomerProfileUserOverviewBinding profileHeader;
  @NonNull
  public final CustomerProfileLoginBinding content;
  @NonNull
  public final TextView deleteCloudData;
  @NonNull
  public final LoadingWidget loadingOverlay;
  @NonNull
  public final Button logoutButton;
  @NonNull
  public final TextView lastSyncText;
  @NonNull
  public final TextView currentDircUrlText;
  @Nullable
  protected CustomerLoginSettingsFragment mFragment;
  @Nullable
  protected CustomerLoginViewModel mViewModel;
  @Nullable
  protected String mCurrentDircUrl;

  public CustomerProfileFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three observed-field slots, one each for the login status, the session time value and the
    // user id read in executeBindings.
    super(bindingComponent, root, 3);
    this.toolbar = root.findViewById(R.id.toolbar);
    // The included header and login layouts get bindings built directly on their own root views,
    // so their views are reached through profileHeader and content.
    this.profileHeader = new CustomerProfileUserOverviewBinding(bindingComponent, root.findViewById(R.id.profileHeader));
    this.content = new CustomerProfileLoginBinding(bindingComponent, root.findViewById(R.id.content));
    this.deleteCloudData = root.findViewById(R.id.deleteCloudData);
    this.loadingOverlay = root.findViewById(R.id.loadingOverlay);
    this.logoutButton = root.findViewById(R.id.logoutButton);
    this.lastSyncText = root.findViewById(R.id.lastSyncText);
    this.currentDircUrlText = root.findViewById(R.id.currentDircUrlText);
    root.setTag(null);
    // Stores this binding on the root so DataBindingUtil can find it from the view; the layout's
    // own tag was cleared just before.
    setRootTag(root);
  }

  @NonNull
  public static CustomerProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.customer_profile_fragment, parent, attachToParent);
  }

  /**
   * Storing the fragment marks nothing dirty and schedules no rebind.
   */
  public void setFragment(@Nullable CustomerLoginSettingsFragment fragment) {
    this.mFragment = fragment;
  }

  @Nullable
  public CustomerLoginSettingsFragment getFragment() {
    return mFragment;
  }

  public void setViewModel(@Nullable CustomerLoginViewModel viewModel) {
    this.mViewModel = viewModel;
    // The cloud-data line's placeholder is the link whose click (the view model's PlaceholderClickListener) asks to delete the rider's cloud data.
    if (viewModel != null) {
      TextViewKtKt.linkifyPlaceholder(deleteCloudData, deleteCloudData.getContext().getString(R.string.dircCustomerLoginDeleteCloudDataText),
          deleteCloudData.getContext().getString(R.string.dircCustomerLoginDeleteCloudData), viewModel);
      // Every tap passes false to logout. The lambda holds the model given here, so a later call
      // with null leaves this listener in place.
      logoutButton.setOnClickListener(view -> viewModel.logout(false));
    }
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Nullable
  public CustomerLoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * A null address shows as empty text once the rebind runs.
   */
  public void setCurrentDircUrl(@Nullable String currentDircUrl) {
    this.mCurrentDircUrl = currentDircUrl;
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Nullable
  public String getCurrentDircUrl() {
    return mCurrentDircUrl;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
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
    // Returning true tells the base class to schedule a rebind after the bit is set.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing before the reads means a change that arrives during this pass sets the bit again
      // and gets its own rebind.
      mDirtyFlags = 0L;
    }
    // Without a model, slot 0 receives null and loginStatus stays null.
    LiveData<LoginStatusUseCase.LoginStatus> loginStatus = mViewModel != null ? mViewModel.getLoginStatus() : null;
    updateLiveDataRegistration(0, loginStatus);
    // Only the exact LOGGED_IN value counts. A null status, a null value or any other status gives
    // false, so the button is GONE and takes no layout space.
    boolean loggedIn = loginStatus != null && loginStatus.getValue() == LoginStatusUseCase.LoginStatus.LOGGED_IN;
    logoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    // Without a model, the sync text and the name keep whatever the previous rebind showed.
    if (mViewModel != null) {
      // The value passed through slot 1 is handed to setDateText for the sync line, and the user
      // id from slot 2 goes to the header binding's name view.
      TextViewKtKt.setDateText(lastSyncText, observed(1, mViewModel.getSessionTimeoutLiveData()));
      profileHeader.userName.setText(observed(2, mViewModel.getCurrentUserId()));
    }
    // Runs even without a model, so the address line follows setCurrentDircUrl on its own.
    currentDircUrlText.setText(mCurrentDircUrl);
  }
}
