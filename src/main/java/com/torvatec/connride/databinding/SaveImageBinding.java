/*
 * Binds the save screen layout, which has no variables. mapBindings walks the view tree once,
 * putting the root at slot 0 and the loading overlay at slot 1, and the constructor copies the
 * overlay into a field. The dirty flag starts with all bits set, so hasPendingBindings is true
 * until the first executeBindings, which only clears the flag.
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
import com.torvatec.connride.ui.widget.loading.LoadingWidget;

/**
 * Binding of the save_image_activity layout (the save screen: its loading overlay while the image is saved).
 */
public class SaveImageBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 1 in the bindings array; the count of 2 given to mapBindings is the root plus this
    // view.
    sViewsWithIds.put(R.id.loadingOverlay, 1);
  }

  @NonNull
  public final LoadingWidget loadingOverlay;

  /**
   * -1 sets every bit, so a pass is pending from construction on; invalidateAll lowers it to 1 and
   * executeBindings to 0.
   */
  private long mDirtyFlags = -1L;

  public SaveImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private SaveImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.loadingOverlay = (LoadingWidget) bindings[1];
    ((View) bindings[0]).setTag(null);
    // Ties this binding to the root view so it can be looked up from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static SaveImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.save_image_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Override
  public void invalidateAll() {
    // Every method reads and writes the flag under this object's lock, so hasPendingBindings sees
    // a consistent value.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every id is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
