/*
 * Maps an onboarding page's root layout and its two texts into fields through one mapBindings walk
 * over a three-slot array. The root stays private as mboundView0, while pageTitle and pageText are
 * public for the page's code to fill. A dirty flag under the instance lock marks a pending rebind:
 * invalidateAll sets it and executeBindings clears it.
 */
package com.torvatec.cnrd.feature.hud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for fragment_hud_onboarding.xml: an onboarding page's title and text. The layout
 * binds no variables.
 */
public class HudOnboardingFragmentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // pageTitle takes slot 1 and pageText slot 2; slot 0 is the root.
    sViewsWithIds.put(R.id.pageTitle, 1);
    sViewsWithIds.put(R.id.pageText, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TextView pageText;

  public HudOnboardingFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root and the two texts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private HudOnboardingFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding there.
    this.mboundView0.setTag(null);
    this.pageTitle = (TextView) bindings[1];
    this.pageText = (TextView) bindings[2];
    setRootTag(root);
    // Sets the flag to 1 and schedules the first rebind.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * This initializer runs after super() and before the constructor body, so the flag goes -1, then
   * 1, then 0 after the first executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
