/*
 * Binds one row with two texts. The constructor finds the label view and the value view by id, and
 * the two setters write text straight into them. The row has no variables and observes no fields,
 * so a rebind only clears the dirty flags. The page binding that includes the row fills both
 * texts.
 */
package com.torvatec.connride.feature.k06.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for k06_info_row.xml, one row of k06's developer settings page: the reading's
 * name and its value, which the page's binding sets.
 */
public class K06InfoRowBindingImpl extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each view id maps to its slot in the bindings array: the label to 1 and the value to 2, with
    // slot 0 kept for the root.
    sViewsWithIds.put(R.id.k06_info_label, 1);
    sViewsWithIds.put(R.id.k06_info_value, 2);
  }

  @NonNull
  public final TextView label;
  @NonNull
  public final TextView value;

  public K06InfoRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private K06InfoRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, since the row observes nothing.
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    this.label = (TextView) bindings[1];
    this.value = (TextView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Writes the text at once rather than at the next rebind, so a label set in the page binding's
   * constructor stays in place.
   */
  public void setLabel(@Nullable CharSequence text) {
    label.setText(text);
  }

  public void setValue(@Nullable CharSequence text) {
    value.setText(text);
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
   * Starts as all ones, so the binding counts as pending until executeBindings clears it; the
   * constructor's invalidateAll call sets it to 1 first.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
