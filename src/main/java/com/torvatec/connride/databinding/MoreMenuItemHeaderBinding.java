/*
 * Binds a plain More menu row that has a single title. The constructor finds the row's three views
 * by id and asks for a first bind. setTitle stores the text, sets the one dirty bit and requests a
 * rebind. executeBindings clears that bit and copies the stored title into the text view. The flag
 * is guarded by a lock on the binding, because setters and the binding pass may run at different
 * times.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;

/**
 * Binding of the more_menu_item_header layout (a row of the More menu), written by hand as the
 * generated ones: its views found by id, and the variables the screen sets.
 */
public class MoreMenuItemHeaderBinding extends ViewDataBinding {
  /**
   * Gives each view id its slot in the mapBindings array: 1 to 3 for the views, with slot 0 left
   * for the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_container, 1);
    sViewsWithIds.put(R.id.main_layout, 2);
    sViewsWithIds.put(R.id.title_text, 3);
  }

  @NonNull
  public final LinearLayout itemContainer;
  @NonNull
  public final LinearLayout mainLayout;
  @NonNull
  public final TextView titleText;
  @Nullable
  protected String mTitle;

  /**
   * Starts with all bits set; the constructor's invalidateAll lowers it to 1, and bit 1 is the
   * only bit that executeBindings tests.
   */
  private long mDirtyFlags = -1L;

  public MoreMenuItemHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 4 slots, one more than the highest mapped index (3).
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private MoreMenuItemHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.itemContainer = (LinearLayout) bindings[1];
    this.mainLayout = (LinearLayout) bindings[2];
    this.titleText = (TextView) bindings[3];
    setRootTag(root);
    // Requests the first pass, so a row whose title is never set still has a bind scheduled, which
    // writes a null title.
    invalidateAll();
  }

  @NonNull
  public static MoreMenuItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout is inflated through the binder mapper with the default component, which gives
    // back an instance of this class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.more_menu_item_header, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MoreMenuItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // BR.title is the only variable id this row takes; any other id returns false, which tells the
    // caller it was not applied.
    if (BR.title == variableId) {
      setTitle((String) variable);
      return true;
    }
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The flags are copied and reset under the lock, so a setTitle call made during the pass is
    // not lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    if ((dirtyFlags & 1L) != 0) {
      // The text is only written when bit 1 was set; a null title is passed to setText as it is.
      titleText.setText(mTitle);
    }
  }
}
