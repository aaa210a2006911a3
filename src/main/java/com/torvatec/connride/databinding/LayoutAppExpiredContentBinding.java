/*
 * Finds the four views of the app-expired dialog: its card, the pairing-guide button and two
 * ConHub message texts. The screen uses these fields to set listeners and text. No variable or
 * expression is bound, so each pass only resets mDirtyFlags, which the constructor first makes
 * pending through invalidateAll.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.R;

/**
 * Binding of layout_app_expired_content, the dialog of the app-expired screen: its card, the
 * pairing-guide button and the ConHub message and link. It has no variables, so a bind pass has
 * nothing to update.
 */
public class LayoutAppExpiredContentBinding extends ViewDataBinding {
  /**
   * Null because this layout includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot 0 is the root, so the card and the three message views fill slots 1 to 4 in the order
   * listed.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.appExpiredDialogLayout, 1);
    sViewsWithIds.put(R.id.appExpiredDialogPairingGuideButton, 2);
    sViewsWithIds.put(R.id.appExpiredDialogConhubImageMessage, 3);
    sViewsWithIds.put(R.id.appExpiredDialogConhubLinkMessage, 4);
  }

  public final LinearLayout appExpiredDialogLayout;

  public final Button appExpiredDialogPairingGuideButton;

  public final TextView appExpiredDialogConhubImageMessage;

  public final TextView appExpiredDialogConhubLinkMessage;

  private long mDirtyFlags = -1L;

  public LayoutAppExpiredContentBinding(DataBindingComponent bindingComponent, View root) {
    // Asks for five slots, the root plus the four ids above. Adding an id to sViewsWithIds also
    // means raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LayoutAppExpiredContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.appExpiredDialogLayout = (LinearLayout) bindings[1];
    this.appExpiredDialogPairingGuideButton = (Button) bindings[2];
    this.appExpiredDialogConhubImageMessage = (TextView) bindings[3];
    this.appExpiredDialogConhubLinkMessage = (TextView) bindings[4];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules one pass, which here just clears the flag.
    invalidateAll();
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
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, because the dialog has no variables to set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No view is updated here, so reaching this point only makes hasPendingBindings return
      // false.
      mDirtyFlags = 0L;
    }
  }
}
