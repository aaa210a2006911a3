/*
 * Binds the notification center's screen layout to a NotificationsViewModel and switches the
 * empty-state text from the view model's hasNotifications LiveData. inflate maps the three views
 * that have ids into slots 1 to 3 and builds the binding. setViewModel and a LiveData change each
 * set a dirty bit and request a rebind. executeBindings then clears the bits, registers the
 * current LiveData in observation slot 0 and sets the text's visibility. The fragment reference is
 * only stored and read back; executeBindings does not use it.
 */
package com.torvatec.connride.feature.notificationcenter.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import com.torvatec.connride.R;
import com.torvatec.connride.feature.notificationcenter.ui.NotificationsFragment;
import com.torvatec.connride.feature.notificationcenter.ui.NotificationsViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of notifications_fragment (the notification center's list), written by hand as the
 * generated ones: the list, and the empty text, shown while the view model has no notifications.
 */
public class NotificationsFragmentBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is left for the
   * root, so the array needs 4 entries.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.empty_text, 2);
    sViewsWithIds.put(R.id.notifications_list, 3);
  }

  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final TextView emptyText;
  @NonNull
  public final RecyclerView notificationsList;
  @Nullable
  protected NotificationsFragment mFragment;
  @Nullable
  protected NotificationsViewModel mViewModel;

  /**
   * Bit 1 marks a LiveData change and bit 2 a new view model; hasPendingBindings reports any set
   * bit. The constructor's invalidateAll replaces the initial all-ones value.
   */
  private long mDirtyFlags = -1L;

  private NotificationsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1);
    this.toolbar = (CenteredToolbar) bindings[1];
    this.emptyText = (TextView) bindings[2];
    this.notificationsList = (RecyclerView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in a binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.notifications_fragment, root, attachToRoot);
    // When attached, the inflater returns the parent, so the inflated layout is the parent's last
    // child; binding the parent itself would map the wrong tree.
    View bound = attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view;
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    return new NotificationsFragmentBinding(component, bound, ViewDataBinding.mapBindings(component, bound, 4, null, sViewsWithIds));
  }

  public void setFragment(@Nullable NotificationsFragment fragment) {
    this.mFragment = fragment;
  }

  @Nullable
  public NotificationsFragment getFragment() {
    return mFragment;
  }

  public void setViewModel(@Nullable NotificationsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    requestRebind();
  }

  @Nullable
  public NotificationsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    // Called when the registered LiveData changes; returning true makes the base class schedule a
    // rebind, which runs executeBindings again.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    LiveData<Boolean> hasNotifications = mViewModel != null ? mViewModel.getHasNotifications() : null;
    // Moves observation to the current view model's LiveData, or drops it when there is none.
    // Updates arrive only while a lifecycle owner is set on the binding.
    updateLiveDataRegistration(0, hasNotifications);
    // A missing view model or an unset value unboxes to false, so the empty text shows until the
    // value is true.
    boolean shown = ViewDataBinding.safeUnbox(hasNotifications != null ? hasNotifications.getValue() : null);
    emptyText.setVisibility(shown ? View.GONE : View.VISIBLE);
  }
}
