/*
 * Binds one Notification to a row and routes the row's three clicks to the current listener and
 * callback. The click listeners are attached once in the constructor and read the fields when
 * clicked. So setItemClickListener and setStateCallback take effect without a rebind, and a null
 * one makes that click do nothing. setNotification marks the binding dirty and schedules a rebind,
 * which passes the title, summary, date, type and read state to the binding adapters. The
 * notification is not observed, so a changed read state shows only after setNotification is called
 * again.
 */
package com.torvatec.connride.feature.notificationcenter.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.feature.notificationcenter.data.model.Notification;
import com.torvatec.connride.feature.notificationcenter.ui.NotificationsFragment;
import com.torvatec.connride.feature.notificationcenter.ui.binding.ImageViewBindingsKt;
import com.torvatec.connride.feature.notificationcenter.ui.binding.TextViewBindingsKt;
import com.torvatec.connride.ui.widget.StateCallback;
import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Binding of notification_item (a row of the notification center), written by hand as the
 * generated ones: the title and summary (string names), the date, the type and read-state icons
 * through the notification center's binding adapters; a click on the row opens it, the swiped-in
 * buttons toggle its read state (the state callback's onOpen) and delete it (onClose).
 */
public class NotificationItemBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 1 to 9 of the array that mapBindings fills, in this order; slot 0 is the root.
    sViewsWithIds.put(R.id.swipe_layout, 1);
    sViewsWithIds.put(R.id.item_content, 2);
    sViewsWithIds.put(R.id.state_icon, 3);
    sViewsWithIds.put(R.id.type_icon, 4);
    sViewsWithIds.put(R.id.title_text, 5);
    sViewsWithIds.put(R.id.summary_text, 6);
    sViewsWithIds.put(R.id.date_text, 7);
    sViewsWithIds.put(R.id.read_button, 8);
    sViewsWithIds.put(R.id.delete_button, 9);
  }

  @NonNull
  public final SwipeLayout swipeLayout;
  @NonNull
  public final View itemContent;
  @NonNull
  public final ImageView stateIcon;
  @NonNull
  public final ImageView typeIcon;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView summaryText;
  @NonNull
  public final TextView dateText;
  @NonNull
  public final Button readButton;
  @NonNull
  public final Button deleteButton;
  @Nullable
  protected Notification mNotification;
  @Nullable
  protected NotificationsFragment.ItemClickListener mItemClickListener;
  @Nullable
  protected StateCallback mStateCallback;

  /**
   * -1 counts as all dirty until the constructor's invalidateAll sets the flag.
   */
  private long mDirtyFlags = -1L;

  private NotificationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local observers: nothing here watches LiveData or observable fields.
    super(bindingComponent, root, 0);
    this.swipeLayout = (SwipeLayout) bindings[1];
    this.itemContent = (View) bindings[2];
    this.stateIcon = (ImageView) bindings[3];
    this.typeIcon = (ImageView) bindings[4];
    this.titleText = (TextView) bindings[5];
    this.summaryText = (TextView) bindings[6];
    this.dateText = (TextView) bindings[7];
    this.readButton = (Button) bindings[8];
    this.deleteButton = (Button) bindings[9];
    // The listener is read at click time, not captured, so a later setItemClickListener applies
    // here too.
    this.itemContent.setOnClickListener(v -> {
      if (mItemClickListener != null) {
        mItemClickListener.onItemClick();
      }
    });
    this.readButton.setOnClickListener(v -> {
      // Both swipe buttons share one callback; with none set, the click is dropped.
      if (mStateCallback != null) {
        mStateCallback.onOpen();
      }
    });
    this.deleteButton.setOnClickListener(v -> {
      if (mStateCallback != null) {
        mStateCallback.onClose();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in a binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.notification_item, root, attachToRoot);
    // When attached, inflate returns the parent, so the new layout is its last child; with three
    // children, child 2 is bound.
    View bound = attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view;
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // Ten slots: the root and the nine views with ids.
    return new NotificationItemBinding(component, bound, ViewDataBinding.mapBindings(component, bound, 10, null, sViewsWithIds));
  }

  public void setNotification(@Nullable Notification notification) {
    this.mNotification = notification;
    invalidateAll();
  }

  @Nullable
  public Notification getNotification() {
    return mNotification;
  }

  public void setItemClickListener(@Nullable NotificationsFragment.ItemClickListener itemClickListener) {
    // Stored without a rebind, since the click lambdas read it when clicked.
    this.mItemClickListener = itemClickListener;
  }

  @Nullable
  public NotificationsFragment.ItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public void setStateCallback(@Nullable StateCallback stateCallback) {
    this.mStateCallback = stateCallback;
  }

  @Nullable
  public StateCallback getStateCallback() {
    return mStateCallback;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable ids are handled; the typed setters are the only way in.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    Notification notification = mNotification;
    if (notification == null) {
      // A null notification leaves the row's previous texts and icons in place, which on a reused
      // row belong to another notification.
      return;
    }
    TextViewBindingsKt.bindLocalizedText(titleText, notification.getTitle());
    // The summary may be null and goes to the adapter as it is.
    TextViewBindingsKt.bindLocalizedText(summaryText, notification.getSummary());
    TextViewBindingsKt.bindDate(dateText, notification.getDate());
    ImageViewBindingsKt.bindTypeIcon(typeIcon, notification.getType());
    // The unread flag picks the state icon.
    ImageViewBindingsKt.setStateIcon(stateIcon, notification.getUnread());
  }
}
