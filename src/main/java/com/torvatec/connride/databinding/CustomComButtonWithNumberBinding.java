/*
 * Keeps a number and a visibility flag for a button layout and pushes them to the views on rebind,
 * with one dirty bit each. Each setter stores its value, marks its bit and requests a rebind.
 * executeBindings snapshots and clears the bits under the lock, then applies only what changed:
 * the text to the button, the visibility to the root.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the custom_com_button_with_number layout (a com headset button showing a number, such
 * as the mesh channel), written by hand as the generated ones: the button found by id, and the
 * number and visibility that the including bindings set.
 */
public class CustomComButtonWithNumberBinding extends ViewDataBinding {
  @NonNull
  public final Button button;
  @Nullable
  protected Integer mText;
  protected boolean mIsVisible;

  private long mDirtyFlags = -1L;

  public CustomComButtonWithNumberBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // The button is looked up directly on the root rather than through mapBindings, so no slot
    // array is involved.
    this.button = root.findViewById(R.id.button);
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void setText(@Nullable Integer text) {
    this.mText = text;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  public void setIsVisible(boolean isVisible) {
    this.mIsVisible = isVisible;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3 marks both text and visibility dirty. Because mIsVisible starts false, the
      // constructor's first pass sets GONE, and the root stays hidden until setIsVisible(true).
      mDirtyFlags = 0x3L;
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
    // Rejects all ids, so the number and visibility can only be set through their typed setters.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing under the lock means a setter called during this pass sets its bit
      // again for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // A null number shows empty text. For example, 7 shows "7".
      button.setText(mText == null ? "" : String.valueOf(mText));
    }
    if ((dirtyFlags & 0x2L) != 0) {
      // Hidden uses GONE, so the root also gives up its space in the parent.
      getRoot().setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
    }
  }
}
