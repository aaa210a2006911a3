/*
 * Keeps the day cell's icon and text colour in the base class fields and tracks which of them
 * changed in three dirty bits: one per value plus one for a full invalidation. A binding pass
 * therefore touches only the views whose value changed.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The concrete calendar_day_view binding: setIcon and setTextColor each set a dirty bit and request a
 * rebind; executeBindings shows the icon (none for null or 0) and colours the day text.
 */
public class CalendarDayViewBinding extends CalendarDayBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final FrameLayout mboundView0;

  public CalendarDayViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are three slots: the FrameLayout root at 0, the icon at 1 and the text at 2. Both
    // tables are null, so none of them is looked up by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CalendarDayViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
    this.mboundView0 = (FrameLayout) bindings[0];
    // The tags on the root and both views are cleared once those views are mapped.
    this.mboundView0.setTag(null);
    this.dayIcon.setTag(null);
    this.dayText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only bit 2 is set, and both checks in executeBindings include it, so the next pass writes
      // the icon and the colour.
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
  public void setIcon(@Nullable Integer icon) {
    this.mIcon = icon;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setTextColor(int textColor) {
    this.mTextColor = textColor;
    synchronized (this) {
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
      mDirtyFlags = 0;
    }
    Integer icon = mIcon;
    int textColor = mTextColor;

    // 0x5 covers the icon bit and the full-invalidation bit. For example, after setIcon alone the
    // flags are 0x1, so 0x1 & 0x5 updates the icon while 0x1 & 0x6 is 0 and the colour is left
    // alone.
    if ((dirtyFlags & 0x5L) != 0) {
      // The null check comes first, so the comparison with 0 never unboxes a null.
      if (icon == null || icon == 0) {
        this.dayIcon.setImageDrawable(null);
      } else {
        this.dayIcon.setImageResource(icon);
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.dayText.setTextColor(textColor);
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): icon
      flag 1 (0x2L): textColor
      flag 2 (0x4L): null
  flag mapping end*/
}
