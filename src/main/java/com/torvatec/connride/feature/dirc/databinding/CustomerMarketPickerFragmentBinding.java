/*
 * A hand-written ViewDataBinding: its constructor finds the four views by id and wires the
 * continue button, and no layout expressions are evaluated. For that reason setVariable,
 * executeBindings and the pending-binding methods do nothing. The button's enabled state follows
 * the view model's canContinue observable. A callback is registered while the root is attached to
 * a window and removed when the root detaches or the view model is replaced. setViewModel copies
 * the current value at once and registers only if the root already has a window token; otherwise
 * the attach listener registers later.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.CustomerMarketPickerViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for customer_market_picker_fragment.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets the values on its views itself, but for the continue button: enabled by the view model's canContinue, it
 * asks it for the registration page.
 */
public class CustomerMarketPickerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final Spinner countryPicker;
  @NonNull
  public final Spinner languagePicker;
  @NonNull
  public final Button continueButton;
  @Nullable
  protected CustomerMarketPickerViewModel mViewModel;
  @Nullable
  protected Boolean mIsOnboarding;
  /**
   * Reads canContinue afresh rather than the sender, and treats a null value as false through
   * Boolean.TRUE.equals.
   */
  private final Observable.OnPropertyChangedCallback canContinueCallback = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      if (mViewModel != null) continueButton.setEnabled(Boolean.TRUE.equals(mViewModel.getCanContinue().get()));
    }
  };

  public CustomerMarketPickerFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero local observables, so the ViewDataBinding machinery tracks nothing; onFieldChange
    // returning false matches this.
    super(bindingComponent, root, 0);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.countryPicker = root.findViewById(R.id.countryPicker);
    this.languagePicker = root.findViewById(R.id.languagePicker);
    this.continueButton = root.findViewById(R.id.continueButton);
    // Reads mViewModel at click time, so a view model set later is used; with none set, a click
    // does nothing.
    continueButton.setOnClickListener(view -> {
      if (mViewModel != null) mViewModel.requestRegistration();
    });
    root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        if (mViewModel == null) return;
        mViewModel.getCanContinue().addOnPropertyChangedCallback(canContinueCallback);
        // Copies the value on attach, since canContinue may have changed while the root was
        // detached and unobserved.
        continueButton.setEnabled(Boolean.TRUE.equals(mViewModel.getCanContinue().get()));
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        if (mViewModel != null) mViewModel.getCanContinue().removeOnPropertyChangedCallback(canContinueCallback);
      }
    });
    // Clears the layout's tag before setRootTag stores this binding on the root, so
    // DataBindingUtil.getBinding(root) finds it.
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static CustomerMarketPickerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // DataBindingUtil builds the binding through the mapper for this layout. attachToParent has
    // LayoutInflater's meaning.
    return DataBindingUtil.inflate(inflater, R.layout.customer_market_picker_fragment, parent, attachToParent);
  }

  public void setViewModel(@Nullable CustomerMarketPickerViewModel viewModel) {
    // Unregisters from the old view model first, so its canContinue no longer drives this button.
    if (mViewModel != null) mViewModel.getCanContinue().removeOnPropertyChangedCallback(canContinueCallback);
    this.mViewModel = viewModel;
    if (viewModel == null) return;
    continueButton.setEnabled(Boolean.TRUE.equals(viewModel.getCanContinue().get()));
    // A window token means the root is already attached, and the attach listener won't run again
    // until the next attach, so registration happens here.
    if (getRoot().getWindowToken() != null) {
      viewModel.getCanContinue().addOnPropertyChangedCallback(canContinueCallback);
    }
  }

  @Nullable
  public CustomerMarketPickerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Only stored; nothing in this binding reads it.
   */
  public void setIsOnboarding(@Nullable Boolean isOnboarding) {
    this.mIsOnboarding = isOnboarding;
  }

  @Nullable
  public Boolean getIsOnboarding() {
    return mIsOnboarding;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Rejects every variable set by id; viewModel and isOnboarding are set only through their
    // typed setters.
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
