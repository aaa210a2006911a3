/*
 * Binds the map error panel: a title, a close button and an action button whose text is the
 * subtitle. Each of the three setters stores its value, ors in its own dirty bit and requests a
 * rebind, and invalidateAll sets 0x8. executeBindings snapshots and clears the bits, then updates
 * only the views whose inputs changed. Each block's mask joins one setter's bit with 0x8, so a
 * full refresh runs them all.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.map.panel.InfoPanelFragment;

/**
 * The concrete map_panel_error binding that the app's mapper makes for map_panel_error.xml: each setter sets its dirty bit
 * and requests a rebind; executeBindings writes the changed values to the views.
 */
public class MapPanelErrorBinding extends InfoPanelBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView errorTitle;
  @NonNull
  private final ImageButton closeButton;
  @NonNull
  private final Button actionButton;

  public MapPanelErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four views, in bindings order: root, title, close button, action button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MapPanelErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.errorTitle = (TextView) bindings[1];
    this.errorTitle.setTag(null);
    this.closeButton = (ImageButton) bindings[2];
    this.closeButton.setTag(null);
    this.actionButton = (Button) bindings[3];
    this.actionButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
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
  public void setSubtitle(@Nullable String subtitle) {
    this.mSubtitle = subtitle;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }

  @Override
  public void setFragment(@Nullable InfoPanelFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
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
    String subtitle = mSubtitle;
    InfoPanelFragment fragment = mFragment;
    if ((dirtyFlags & 0x9L) != 0) {
      this.errorTitle.setText(title);
    }
    // 0xa is the subtitle bit plus the full-refresh bit. Example: setSubtitle(null) leaves the
    // flags at 0x2; 0x2 & 0x9 and 0x2 & 0xc are both 0, so only this block runs, blanking the
    // action button and hiding it.
    if ((dirtyFlags & 0xaL) != 0) {
      this.actionButton.setText(subtitle);
      // A null subtitle hides the action button with GONE, so it takes no space; any non-null
      // subtitle shows it.
      this.actionButton.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      // The close button goes to the fragment's primary action and the action button to its
      // secondary one; with no fragment both listeners are removed.
      this.closeButton.setOnClickListener(fragment == null ? null : v -> fragment.onPrimaryAction());
      this.actionButton.setOnClickListener(fragment == null ? null : v -> fragment.onSecondaryAction());
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): title
      flag 1 (0x2L): subtitle
      flag 2 (0x4L): fragment
      flag 3 (0x8L): null
  flag mapping end*/
}
