/*
 * Shows a menu's title and loading state on a view inflated from menu_fragment. Each setter stores
 * the value, marks its bit and asks for a rebind; executeBindings reads and clears the bits and
 * updates only the views whose bits are set. No observable is watched, so changes are seen only
 * when a setter is called again.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.BR;
import com.torvatec.connride.R;

/**
 * Binding of menu_fragment: bit 1 is the title, bit 2 loading, bit 4 a full rebind. The title is
 * hidden while empty; the progress bar shows while loading.
 */
public class MenuFragmentBindingImpl extends MenuFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the list has an id; slots 0 to 2 are the tagged views bound in executeBindings and slot
    // 3 the list, hence 4 slots in mapBindings.
    sViewsWithIds.put(R.id.recyclerView, 3);
  }

  private final LinearLayout mboundView0;

  private final TextView mboundView1;

  private final ProgressBar mboundView2;

  private long mDirtyFlags = -1L;

  public MenuFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MenuFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local fields, so onFieldChange never fires for this binding.
    super(bindingComponent, root, 0, (RecyclerView) bindings[3]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (ProgressBar) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 4 is in both masks (5 = title or full, 6 = loading or full), so the first pass sets both
      // views.
      mDirtyFlags = 4L;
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
  public boolean setVariable(int variableId, Object variable) {
    // Lets generic code set title or loading by BR id; any other id reports false.
    if (BR.title == variableId) {
      setTitle((String) variable);
    } else if (BR.loading == variableId) {
      setLoading((Boolean) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setTitle(String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    // Also tells observers of this binding that the title property changed.
    notifyPropertyChanged(BR.title);
    requestRebind();
  }

  @Override
  public void setLoading(Boolean loading) {
    this.mLoading = loading;
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    notifyPropertyChanged(BR.loading);
    requestRebind();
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
    if ((dirtyFlags & 5L) != 0) {
      mboundView1.setText(mTitle);
      // Null and "" both hide the title; " " stays visible.
      mboundView1.setVisibility(mTitle == null || mTitle.isEmpty() ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & 6L) != 0) {
      // safeUnbox turns a null Boolean into false, so no loading value hides the bar.
      mboundView2.setVisibility(ViewDataBinding.safeUnbox(mLoading) ? View.VISIBLE : View.GONE);
    }
  }
}
