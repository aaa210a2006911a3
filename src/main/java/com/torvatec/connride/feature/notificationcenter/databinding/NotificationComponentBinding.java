/*
 * Holds one NotificationComponent and pushes it into the layout's image and text views.
 * setComponent marks the binding dirty and schedules a rebind; executeBindings then clears the
 * flag and hands the component to the two binding adapters. Nothing is observed, so a changed
 * component shows only after setComponent is called again.
 */
package com.torvatec.connride.feature.notificationcenter.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent;
import com.torvatec.connride.feature.notificationcenter.ui.binding.ImageViewBindingsKt;
import com.torvatec.connride.feature.notificationcenter.ui.binding.TextViewBindingsKt;

/**
 * Binding of notification_component (one part of a notification's detail), written by hand as the
 * generated ones: the image shows an image component, the text a body component (notification_drawable,
 * msg_body), each hiding itself for the other type.
 */
public class NotificationComponentBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.component_image, 1);
    sViewsWithIds.put(R.id.component_text, 2);
  }

  @NonNull
  public final ImageView componentImage;
  @NonNull
  public final TextView componentText;
  @Nullable
  protected NotificationComponent mComponent;

  /**
   * -1 counts as all dirty until the constructor's invalidateAll sets the flag.
   */
  private long mDirtyFlags = -1L;

  private NotificationComponentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local observers: the binding watches no LiveData or observable fields.
    super(bindingComponent, root, 0);
    this.componentImage = (ImageView) bindings[1];
    this.componentText = (TextView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static NotificationComponentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in a binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.notification_component, root, attachToRoot);
    // When attached, inflate returns the parent, so the new layout is its last child; with two
    // children, child 1 is bound.
    View bound = attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view;
    DataBindingComponent component = DataBindingUtil.getDefaultComponent();
    // Three slots: the root and the two views with ids.
    return new NotificationComponentBinding(component, bound, ViewDataBinding.mapBindings(component, bound, 3, null, sViewsWithIds));
  }

  public void setComponent(@Nullable NotificationComponent component) {
    this.mComponent = component;
    invalidateAll();
  }

  @Nullable
  public NotificationComponent getComponent() {
    return mComponent;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable ids are handled, so generic variable calls are ignored; only setComponent sets
    // the component.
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
    // With no component, the views keep whatever they last showed.
    if (mComponent != null) {
      ImageViewBindingsKt.bindImage(componentImage, mComponent);
      TextViewBindingsKt.bindBody(componentText, mComponent);
    }
  }
}
