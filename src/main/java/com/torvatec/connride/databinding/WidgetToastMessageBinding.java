/*
 * Binds the single-TextView toast banner, where the text view is also the layout root. Each setter
 * sets its own dirty bit, a change in the message LiveData sets bit 0x1, and invalidateAll sets
 * 0x10. executeBindings clears the flags and updates only the parts whose bits are set.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.ui.widget.ToastMessageService.ToastContent;
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType;

/**
 * The concrete widget_toast_message binding that the app's mapper makes: the banner is shown while
 * visible is true, shows the toast's message (a LiveData it observes) and runs its click listener.
 */
public class WidgetToastMessageBinding extends ToastLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public WidgetToastMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot, the root TextView; no ids are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, null));
  }

  private WidgetToastMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 local field, slot 0, used for the message LiveData registered in executeBindings.
    super(bindingComponent, root, 1, (TextView) bindings[0]);
    this.toastText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x10 is included in both masks in executeBindings, so a full invalidation rewrites the
      // visibility and the message.
      mDirtyFlags = 0x10L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void setVisible(@Nullable Boolean visible) {
    this.mVisible = visible;
    synchronized (this) {
      // Bit 0x2 reaches only the visibility step.
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  public void setToastContent(@Nullable ToastContent toastContent) {
    this.mToastContent = toastContent;
    synchronized (this) {
      // Bit 0x4 re-reads the message and the click listener.
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  @Override
  public void setToastType(@Nullable ToastMessageType toastType) {
    this.mToastType = toastType;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0, the message LiveData, is handled; its changes set bit 0x1, so the text is
    // re-read.
    if (localFieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean visible = mVisible;
    ToastContent toastContent = mToastContent;
    // 0x12 is the visible bit or invalidateAll. For example, setVisible alone gives 0x2, so only
    // the visibility is written, and anything but TRUE, null included, hides the banner.
    if ((dirtyFlags & 0x12L) != 0) {
      this.toastText.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
    }
    // 0x15 is a LiveData change, new content or invalidateAll. This step registers the current
    // LiveData and copies its value and the content's click listener; null content clears both.
    if ((dirtyFlags & 0x15L) != 0) {
      LiveData<String> message = toastContent != null ? toastContent.getMessage() : null;
      // Registering replaces the observer on slot 0 with one for the new LiveData. Data binding
      // observes a LiveData only while a lifecycle owner is set on the binding.
      updateLiveDataRegistration(0, message);
      this.toastText.setText(message != null ? message.getValue() : null);
      this.toastText.setOnClickListener(toastContent != null ? toastContent.getOnClickListener() : null);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
