/*
 * Abstract binding base for the permission explanation screen. A subclass passes the explanation
 * view found in the layout to the protected constructor and implements setViewModel. getViewModel
 * returns mViewModel, which the subclass's setViewModel is left to fill.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel;
import com.torvatec.connride.ui.widget.PermissionExplanationView;

/**
 * The abstract data-binding class for the permission_explanation_activity layout: the toolbar
 * over the explanation view, which shows the screen's view model.
 */
public abstract class ActivityExplanationBinding extends ViewDataBinding {
  public final PermissionExplanationView explanationView;

  protected PermissionExplanationViewModel mViewModel;

  /**
   * _localFieldCount is passed through to ViewDataBinding unchanged, so the subclass decides how
   * many observable fields it tracks.
   */
  protected ActivityExplanationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PermissionExplanationView explanationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.explanationView = explanationView;
  }

  public abstract void setViewModel(@Nullable PermissionExplanationViewModel viewModel);

  public PermissionExplanationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * A null parent with false means the root gets no layout params from a parent and is returned
   * unattached.
   */
  public static ActivityExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.permission_explanation_activity, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
