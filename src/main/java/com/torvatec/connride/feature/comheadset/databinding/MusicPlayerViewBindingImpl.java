/*
 * Concrete binding for the music player card. It locates the four child views by id, tags the root
 * and implements the left and right setters. Neither variable is read while binding and no field
 * is observed, so executeBindings only clears the dirty flag. The 0x4 bit set by invalidateAll
 * simply marks that a first pass is pending.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

public class MusicPlayerViewBindingImpl extends MusicPlayerViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Assigns slots 1 to 4 of the bindings array by view id, while slot 0 holds the root card.
    sViewsWithIds.put(ComHeadsetResourceIds.id.ic_mp_channel_previous, 1);
    sViewsWithIds.put(ComHeadsetResourceIds.id.layout_content_channel_details, 2);
    sViewsWithIds.put(ComHeadsetResourceIds.id.ic_mp_power, 3);
    sViewsWithIds.put(ComHeadsetResourceIds.id.ic_mp_channel_next, 4);
  }
  // views
  @NonNull
  private final com.google.android.material.card.MaterialCardView mboundView0;

  public MusicPlayerViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 slots cover the root plus the four ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private MusicPlayerViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No fields are observed, so onFieldChange never has anything to handle.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[2]
        );
    this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
    // Clears the root card's layout tag before setRootTag stores this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns false for other ids, which tells callers the variable does not belong to this
    // layout.
    if (BR.right == variableId) {
      setRight((String) variable);
    }
    else if (BR.left == variableId) {
      setLeft((String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setLeft(@Nullable String Left) {
    // These setters only store the value. Nothing in executeBindings reads left or right, so they
    // set no dirty bit and request no rebind.
    this.mLeft = Left;
  }
  @Override
  public void setRight(@Nullable String Right) {
    this.mRight = Right;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole pass, after which hasPendingBindings returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
