/*
 * Binds a category header of the search list. Seven setters each store a value, OR in their own
 * bit (0x1 for the title through 0x40 for selected) and request a rebind, and invalidation sets
 * 0x80. executeBindings copies and clears the flags, then updates each view only when one of its
 * input bits or 0x80 is set. Several inputs can feed one view: the expand icon's visibility
 * depends on expandable and showArrow, its rotation on expanded, and the info icon on editable and
 * edit.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The concrete map_search_result_header binding that the app's mapper makes for map_search_result_header.xml: each setter sets its dirty
 * bit and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapSearchResultHeaderBinding extends CategoryItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1–4 go to the base class: the category text, the expand and info icons, and the
    // show-more button.
    sViewsWithIds.put(R.id.category, 1);
    sViewsWithIds.put(R.id.expand_icon, 2);
    sViewsWithIds.put(R.id.info, 3);
    sViewsWithIds.put(R.id.show_more_button, 4);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public MapSearchResultHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private MapSearchResultHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x80 is in every mask below, so an invalidation rewrites every view.
      mDirtyFlags = 0x80L;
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
  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setEditable(boolean editable) {
    this.mEditable = editable;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  public void setExpanded(boolean expanded) {
    this.mExpanded = expanded;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  @Override
  public void setExpandable(boolean expandable) {
    this.mExpandable = expandable;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    super.requestRebind();
  }

  @Override
  public void setEdit(boolean edit) {
    this.mEdit = edit;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    super.requestRebind();
  }

  @Override
  public void setShowArrow(boolean showArrow) {
    this.mShowArrow = showArrow;
    synchronized (this) {
      mDirtyFlags |= 0x20L;
    }
    super.requestRebind();
  }

  @Override
  public void setSelected(boolean selected) {
    this.mSelected = selected;
    synchronized (this) {
      mDirtyFlags |= 0x40L;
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
    String title = mTitle;
    boolean editable = mEditable;
    boolean expanded = mExpanded;
    boolean expandable = mExpandable;
    boolean edit = mEdit;
    boolean showArrow = mShowArrow;
    boolean selected = mSelected;
    if ((dirtyFlags & 0x81L) != 0) {
      category.setText(title);
    }
    if ((dirtyFlags & 0xa8L) != 0) {
      // 0xa8 is 0x80 | 0x20 | 0x8, that is invalidation, showArrow and expandable. The icon shows
      // if either flag is true; for example, expandable false and showArrow true gives VISIBLE.
      expandIcon.setVisibility(expandable || showArrow ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0x84L) != 0) {
      // Example: setExpanded(true) gives flags 0x4, and 0x4 & 0x84 != 0, so the icon turns 180
      // degrees and the show-more button appears, while no other block runs.
      expandIcon.setRotation(expanded ? 180f : 0f);
      showMoreButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0x92L) != 0) {
      // 0x92 is 0x80 | 0x10 | 0x2, that is invalidation, edit and editable; either flag being true
      // shows the info icon.
      info.setVisibility(editable || edit ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 0xc0L) != 0) {
      // The selected state is set on the root layout itself, not on one of its children.
      mboundView0.setSelected(selected);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
