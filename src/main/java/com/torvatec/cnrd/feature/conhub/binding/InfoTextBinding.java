/*
 * Backs the conhub_info_text layout. setText stores the string, sets the dirty bit and asks for a
 * rebind, and executeBindings clears the bit and copies the string into the TextView. The views
 * are looked up once, when the binding is built.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.R;

/**
 * Binding of conhub_info_text: a quick-settings page with one text, shown as it is set.
 */
public class InfoTextBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Puts the text view in slot 1 of the mapped array; slot 0 is the root, so two slots are
    // mapped.
    sViewsWithIds.put(R.id.textView, 1);
  }

  public final TextView textView;
  protected String mText;

  /**
   * Starts with every bit set, so the binding counts as pending before the first bind.
   */
  private long mDirtyFlags = -1L;

  public InfoTextBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private InfoTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.textView = (TextView) bindings[1];
    ((FrameLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public String getText() {
    return mText;
  }

  public void setText(String text) {
    this.mText = text;
    synchronized (this) {
      mDirtyFlags |= 1L;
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
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every variable id, so the text can be set only through setText.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the copy, so a setText during the copy sets the bit again and gets its own
      // rebind.
      mDirtyFlags = 0L;
    }
    textView.setText(mText);
  }
}
