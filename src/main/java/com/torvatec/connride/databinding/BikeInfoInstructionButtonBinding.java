/*
 * Binds the single instruction button of a bike info page and has no variables, so its binding
 * pass has nothing to write. BikeInfoPageBinding builds it from the included view through the
 * public constructor, and inflate builds it the same way after inflating the layout itself.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the bike_info_instruction_button layout (the info button of a bike info page), written by
 * hand as the generated ones: its views found by id.
 */
public class BikeInfoInstructionButtonBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.instruction_button, 1);
  }

  @NonNull
  public final ImageButton instructionButton;

  private long mDirtyFlags = -1L;

  public BikeInfoInstructionButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are two slots: the root at index 0 and instruction_button at index 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private BikeInfoInstructionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.instructionButton = (ImageButton) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static BikeInfoInstructionButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.bike_info_instruction_button, root, attachToRoot);
    // With attachToRoot true, LayoutInflater returns the parent rather than the new view, so the
    // parent's last child, which is the view just added, is the one that gets bound.
    return new BikeInfoInstructionButtonBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }

  @NonNull
  public static BikeInfoInstructionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // The layout has no variables, so every id is refused.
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
    // No observable fields are registered, since the local field count is zero, so a field change
    // is never reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    // This only clears the flags, so hasPendingBindings is true from construction until the first
    // pass runs.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
