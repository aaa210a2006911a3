package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;
import com.torvatec.connride.ui.onboarding.OnboardingActivityViewModel;

/**
 * The abstract data-binding class for the activity_onboarding layout: the header, the progress of
 * the steps, the container that shows the current step and the continue button, all bound to the
 * activity's view model.
 */
public abstract class OnboardingBinding extends ViewDataBinding {
  public final FrameLayout fragmentContainer;

  protected OnboardingActivityViewModel mViewModel;

  protected OnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  public abstract void setViewModel(@Nullable OnboardingActivityViewModel viewModel);

  public OnboardingActivityViewModel getViewModel() {
    return mViewModel;
  }

  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  public static OnboardingBinding bind(@NonNull View view) {
    return (OnboardingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_onboarding);
  }
}
