/*
 * Finds the sliding bar's labels and seek bar by id and passes them to the base class. Its dirty
 * bits record whether the separator flag was set (bit 1) or the binding was invalidated (bit 2),
 * and a binding pass only clears them.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import java.lang.Boolean;

/**
 * The concrete sliding_bar binding that the app's mapper makes for sliding_bar.xml: a recording setting's sliding bar: its minimum, current and maximum labels over the seek bar.
 * Each setter keeps its value and requests a rebind; the layout binds no expressions.
 */
public class SlidingBarBindingImpl extends SlidingBarBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.minText, 1);
    sViewsWithIds.put(R.id.valueText, 2);
    sViewsWithIds.put(R.id.maxText, 3);
    sViewsWithIds.put(R.id.seekBar, 4);
  }

  public SlidingBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 5 holds four ids in slots 1 to 4 plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private SlidingBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, because nothing is observed, which is why onFieldChange can return false.
    super(bindingComponent, root, 0,
        (TextView) bindings[1],
        (TextView) bindings[2],
        (TextView) bindings[3],
        (SeekBar) bindings[4]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces the current value with bit 2, so a pending rebind remains until executeBindings.
      mDirtyFlags = 0x2L;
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
  public void setBottomSeparatorVisible(@Nullable Boolean bottomSeparatorVisible) {
    this.mBottomSeparatorVisible = bottomSeparatorVisible;
    synchronized (this) {
      // ORs bit 1 in, so an invalidation still pending keeps its bit too.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Declared last but, like every field initializer, set right after the super constructor and
   * before the constructor body. invalidateAll in the constructor therefore sees all ones and
   * turns the value into 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
