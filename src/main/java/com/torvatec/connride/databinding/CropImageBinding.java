/*
 * Binds the crop screen's root and its single SubsamplingScaleImageView by id, so the screen can
 * drive the image view directly through cropView. No variables or observed fields exist. The
 * constructor marks the binding dirty, and each rebind only resets the flag.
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
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torvatec.connride.R;

/**
 * Binding of the crop_image_activity layout (the crop screen: the zoomable image whose visible part is the crop).
 */
public class CropImageBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only cropView gets a slot. Slot 0 is the root, so mapBindings is sized 2.
    sViewsWithIds.put(R.id.cropView, 1);
  }

  @NonNull
  public final SubsamplingScaleImageView cropView;

  /**
   * -1 marks every bit dirty until the constructor's invalidateAll narrows the flags to bit 1.
   */
  private long mDirtyFlags = -1L;

  public CropImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private CropImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // The view at this slot must be this library's image view for the cast to succeed when the
    // binding is built.
    this.cropView = (SubsamplingScaleImageView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static CropImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers pass the parent and attach flag. With attachToRoot true and a parent, the view is
    // added to it. Otherwise the parent only supplies layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.crop_image_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Rejects every variable id, since the layout declares none.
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
