/*
 * Shows the title of the detail view model's notification in the toolbar and keeps it current.
 * executeBindings registers the view model's LiveData in observer slot 0. Each change calls
 * onFieldChange, which marks the binding dirty and asks for a rebind, and the next executeBindings
 * applies the new title. setViewModel forces a rebind so that a new LiveData replaces the old one,
 * while setFragment only stores the fragment.
 */
package com.torvatec.connride.feature.notificationcenter.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.feature.notificationcenter.data.model.Notification;
import com.torvatec.connride.feature.notificationcenter.ui.binding.ToolbarBindingsKt;
import com.torvatec.connride.feature.notificationcenter.ui.detail.NotificationsDetailFragment;
import com.torvatec.connride.feature.notificationcenter.ui.detail.NotificationsDetailViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of notification_detail (a notification's detail), written by hand as the generated ones:
 * the toolbar shows the title of the view model's notification; the fragment fills the list.
 */
public class NotificationDetailBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.notifications_list, 2);
  }

  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final RecyclerView notificationsList;
  @Nullable
  protected NotificationsDetailFragment mFragment;
  @Nullable
  protected NotificationsDetailViewModel mViewModel;

  private long mDirtyFlags = -1L;

  private NotificationDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local observer slot, used for the notification LiveData.
    super(bindingComponent, root, 1);
    this.toolbar = (CenteredToolbar) bindings[1];
    this.notificationsList = (RecyclerView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static NotificationDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in a binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.notification_detail, root, attachToRoot);
    // When attached, inflate returns the parent, so the new layout is its last child.
    View bound = attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view;
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return new NotificationDetailBinding(component, bound, ViewDataBinding.mapBindings(component, bound, 3, null, sViewsWithIds));
  }

  public void setFragment(@Nullable NotificationsDetailFragment fragment) {
    this.mFragment = fragment;
  }

  @Nullable
  public NotificationsDetailFragment getFragment() {
    return mFragment;
  }

  public void setViewModel(@Nullable NotificationsDetailViewModel viewModel) {
    this.mViewModel = viewModel;
    // Marks the binding dirty so the next rebind registers the new view model's LiveData.
    invalidateAll();
  }

  @Nullable
  public NotificationsDetailViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 2 marks a new view model and bit 1 a changed notification; executeBindings clears both
      // and rebinds everything.
      mDirtyFlags = 2L;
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
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    // Returning true makes the base class schedule a rebind.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    LiveData<Notification> notification = mViewModel != null ? mViewModel.getNotification() : null;
    // Passing null drops the previous registration; the LiveData is observed only once a lifecycle
    // owner is set on the binding.
    updateLiveDataRegistration(0, notification);
    // Before the LiveData has a value, or without a view model, the title is applied with null.
    ToolbarBindingsKt.applyTitle(toolbar, notification != null ? notification.getValue() : null);
  }
}
