/*
 * Binds the notification center's developer page, whose two buttons call createNotification or
 * createNewsletterNotification on the view model set on the binding. The constructor looks the
 * views up by id once, and the click listeners read the view model only when pressed. There are no
 * binding expressions, so the rebind hooks do nothing and report nothing pending.
 */
package com.torvatec.connride.feature.notificationcenter.ui.developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the notification_center_developer_settings layout (the notification center's developer
 * page: create a sample notification, create the newsletter), written by hand as the generated ones;
 * each button calls its action on the bound view model.
 */
public class NotificationCenterDeveloperSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button createNotification;
  @NonNull
  public final Button createNewsletterNotification;
  @Nullable
  protected NotificationCenterDeveloperSettingsViewModel mViewModel;

  public NotificationCenterDeveloperSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No observed fields, so no slots are allocated.
    super(bindingComponent, root, 0);
    this.createNotification = root.findViewById(R.id.nc_create_notification);
    this.createNewsletterNotification = root.findViewById(R.id.nc_create_newsletter_notification);
    createNotification.setOnClickListener(view -> {
      // The view model is read at click time, so one set after construction is used without a
      // rebind; with none set the press does nothing.
      if (mViewModel != null) mViewModel.createNotification();
    });
    createNewsletterNotification.setOnClickListener(view -> {
      if (mViewModel != null) mViewModel.createNewsletterNotification();
    });
    setRootTag(root);
  }

  @NonNull
  public static NotificationCenterDeveloperSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.notification_center_developer_settings, root, attachToRoot);
    // With attachToRoot the inflater returns the parent, so the new layout is taken as its last
    // child.
    return new NotificationCenterDeveloperSettingsBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }

  public void setViewModel(@Nullable NotificationCenterDeveloperSettingsViewModel viewModel) {
    // No dirty flag or rebind is needed: the listeners pick up the new view model on the next
    // press.
    this.mViewModel = viewModel;
  }

  @Nullable
  public NotificationCenterDeveloperSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
