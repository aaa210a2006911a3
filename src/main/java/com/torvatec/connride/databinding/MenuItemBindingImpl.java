/*
 * Shows one MenuItem in a menu row and sends the row's clicks back to it. setItem marks the item
 * bit, and the item's two ObservableBooleans are watched so that their changes mark bits of their
 * own without a new item. executeBindings takes and clears the bits, registers on the current
 * item's observables on every pass, and redoes only the views under the set bits.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.menu.MenuItem;

/**
 * Binding of menu_item. Field 0 is the item's confirmSelected (bit 1), field 1 its idle flag
 * (bit 2); bit 4 is the item, bit 8 a full rebind. While an item awaits confirmation its cancel
 * and confirm buttons show, and the rows take no clicks. The item's isEnabled shows the divider above the row (the
 * first row has one only below a title); the row takes its touch either way.
 */
public class MenuItemBindingImpl extends MenuItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the icon has an id; slots 0 to 5 and 7 are tagged views, 8 slots in all.
    sViewsWithIds.put(R.id.icon, 6);
  }

  private final LinearLayout mboundView0;

  private final TextView mboundView1;

  private final TextView mboundView2;

  private final Button mboundView3;

  private final Button mboundView4;

  private final LinearLayout mboundView5;

  private final View mboundView7;

  private long mDirtyFlags = -1L;

  public MenuItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private MenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: 0 for confirmSelected, 1 for idle.
    super(bindingComponent, root, 2, (ImageView) bindings[6]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (Button) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (Button) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (LinearLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView7 = (View) bindings[7];
    this.mboundView7.setTag(null);
    // The listeners read mItem at click time, so they follow later setItem calls without being
    // replaced, and do nothing while no item is set.
    this.mboundView0.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onItemClick();
      }
    });
    this.mboundView3.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.cancelConfirm();
      }
    });
    this.mboundView4.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.confirm();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 8 is in every mask (12, 13, 14), so the first pass binds every view.
      mDirtyFlags = 8L;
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
    if (BR.item == variableId) {
      setItem((MenuItem) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setItem(MenuItem item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 4L;
    }
    notifyPropertyChanged(BR.item);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // ObservableBoolean reports its changes as BR._all; any other id or field number is ignored
    // and reports no change.
    if (fieldId != BR._all || (localFieldId != 0 && localFieldId != 1)) {
      return false;
    }
    synchronized (this) {
      // Field 0 maps to bit 1, field 1 to bit 2.
      mDirtyFlags |= localFieldId == 0 ? 1L : 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MenuItem item = mItem;
    ObservableBoolean confirmSelected = item != null ? item.getConfirmSelected() : null;
    ObservableBoolean idle = item != null ? item.getIdle() : null;
    // Runs on every pass: after an item change the old item's booleans stop being watched and the
    // new ones start; null drops the watch.
    updateRegistration(0, confirmSelected);
    updateRegistration(1, idle);
    // 12 = item or full rebind.
    if ((dirtyFlags & 12L) != 0) {
      mboundView1.setText(item != null ? item.getName() : null);
      String subtitle = item != null ? item.getSubtitle() : null;
      mboundView2.setText(subtitle);
      // Only null hides the subtitle; an empty string keeps the view shown.
      mboundView2.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
      mboundView3.setText(item != null ? item.getCancelText() : null);
      mboundView4.setText(item != null ? item.getConfirmText() : null);
      Integer drawableId = item != null ? item.getDrawableId() : null;
      // A null drawable id clears the icon, so a reused row does not keep the last item's picture.
      if (drawableId != null) {
        icon.setImageResource(drawableId);
      } else {
        icon.setImageDrawable(null);
      }
      // Without an item slot 7's view is hidden.
      mboundView7.setVisibility(item != null && item.isEnabled() ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 13L) != 0) {
      // 13 = confirmSelected, item or full; no item or false hides slot 5's layout.
      boolean selected = confirmSelected != null && confirmSelected.get();
      mboundView5.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & 14L) != 0) {
      // 14 = idle, item or full; a missing item or idle flag leaves the row clickable, and only
      // idle false turns clicks off.
      mboundView0.setClickable(idle == null || idle.get());
    }
  }
}
