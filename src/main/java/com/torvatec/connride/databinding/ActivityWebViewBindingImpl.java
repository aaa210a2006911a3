/*
 * Builds the activity_web_view binding by finding the toolbar and the web view by id and handing
 * them to ActivityWebViewBinding. The layout has no variables or observed fields, so a binding
 * pass only clears the pending flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for activity_web_view.xml: its toolbar and web view. The layout binds no
 * variables.
 */
public class ActivityWebViewBindingImpl extends ActivityWebViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The toolbar and web view take slots 1 and 2, after the root in slot 0, which gives an array
    // size of 3.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.webView, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public ActivityWebViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityWebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts take the views from their mapped slots; zero local fields, because nothing is
    // observed.
    super(bindingComponent, root, 0, (CenteredToolbar) bindings[1], (WebView) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // The LinearLayout root's tag is cleared before setRootTag ties the root to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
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
    // No variables exist, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is registered, so this is never asked to rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // A pass only clears the flag that the constructor's invalidateAll set.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
