/*
 * Exposes the ButtonsBar of the stop-recording bar so the caller can wire its cancel and stop
 * buttons. The layout binds no expressions: invalidateAll marks one pass due, and executeBindings
 * only clears it. The dirty flag lives in mDirtyFlags and is read and written under the object's
 * lock.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.ButtonsBar;

/**
 * The concrete layout_stop_recording binding that the app's mapper makes for layout_stop_recording.xml: the stop-recording bar of the card of the trip being recorded: its cancel and stop buttons.
 * Each setter keeps its value and requests a rebind; the layout binds no expressions.
 */
public class LayoutStopRecordingBinding extends ViewDataBinding {
  /**
   * Null because the layout includes no other binding layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 0 is the root, so buttonsBar is the only mapped view, in slot 1.
    sViewsWithIds.put(R.id.buttonsBar, 1);
  }

  @NonNull
  public final ButtonsBar buttonsBar;

  public LayoutStopRecordingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for two slots: the root and buttonsBar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private LayoutStopRecordingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.buttonsBar = (ButtonsBar) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules one pass, so the binding stays pending until the next frame.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets bit 1 alone, the only bit this binding uses.
      mDirtyFlags = 0x1L;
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
   * Declared below the methods, but Java still runs this initializer right after the superclass
   * constructor and before the constructor body. The body's invalidateAll then lowers it to 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public static LayoutStopRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component; the cast is to this class, which the mapper returns for
    // layout_stop_recording.
    return ViewDataBinding.<LayoutStopRecordingBinding>inflateInternal(inflater, R.layout.layout_stop_recording, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
