/*
 * Concrete binding for trip_list_button that shows TabHeaderBinding's title and click listener on
 * one header button. setTitle and setOnClickListener each store their value in the field inherited
 * from TabHeaderBinding, set their own dirty bit and request a rebind. executeBindings takes the
 * bits and clears them under the lock. It then writes only the values whose own bit, or the
 * full-invalidate bit, is set. Nothing is observed, so changes inside a title or a listener are
 * not tracked.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The concrete trip_list_button binding that the app's mapper makes for trip_list_button.xml: each setter sets its dirty bit
 * and requests a rebind; executeBindings writes the changed values to the views.
 */
public class TripListButtonBinding extends TabHeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final Button headerButton;

  public TripListButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 is the size of the bindings array: the root frame and the button. With no id map,
    // mapBindings fills both slots from the views the layout marks for binding.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private TripListButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.headerButton = (Button) bindings[1];
    // Clears the button's binding tag once it has been picked up.
    this.headerButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 is the invalidate-all bit; the masks in executeBindings include it, so both values are
      // written again.
      mDirtyFlags = 0x4L;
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
  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      // Bit 0x1 marks only the title, so the listener is not set again.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setOnClickListener(@Nullable OnClickListener onClickListener) {
    this.mOnClickListener = onClickListener;
    synchronized (this) {
      // Bit 0x2 marks only the listener.
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Reading and clearing in one synchronized block means a setter call made during the view
      // update sets a fresh bit, and the next pass handles it.
      mDirtyFlags = 0;
    }
    String title = mTitle;
    OnClickListener onClickListener = mOnClickListener;
    // For example, after setTitle alone the flags are 0x1: 0x1 & 0x5 is nonzero, so the text is
    // set, while 0x1 & 0x6 is 0, so the listener is left as it is.
    if ((dirtyFlags & 0x5L) != 0) {
      // A null title shows as empty text.
      this.headerButton.setText(title);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // A null listener removes the one set before.
      this.headerButton.setOnClickListener(onClickListener);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): title
      flag 1 (0x2L): onClickListener
      flag 2 (0x4L): null
  flag mapping end*/
}
