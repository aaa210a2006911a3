/*
 * Maps the onboarding screen's root and five views with ids into fields through one mapBindings
 * walk over a six-slot array. The root LinearLayout stays private, while the progress bar, the
 * scroll view, the frame inside it and the two buttons are public for the screen's code. A dirty
 * flag under the instance lock marks a pending rebind: invalidateAll sets it and executeBindings
 * clears it.
 */
package com.torvatec.cnrd.feature.hud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for activity_hud_onboarding.xml: the HUD onboarding's progress bar, the page's
 * scrolling frame with its page container, and the cancel and next buttons. The layout binds no variables.
 */
public class HudOnboardingActivityBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 5 hold progressBar, rootLayout, centerLayout, cancelButton and nextButton; slot 0
    // is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressBar, 1);
    sViewsWithIds.put(R.id.rootLayout, 2);
    sViewsWithIds.put(R.id.centerLayout, 3);
    sViewsWithIds.put(R.id.cancelButton, 4);
    sViewsWithIds.put(R.id.nextButton, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView rootLayout;

  @NonNull
  public final FrameLayout centerLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button nextButton;

  public HudOnboardingActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private HudOnboardingActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Only the root's tag is cleared, before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    this.progressBar = (ProgressBar) bindings[1];
    // The view with id rootLayout is a ScrollView inside the root, not the root itself, which is
    // mboundView0.
    this.rootLayout = (ScrollView) bindings[2];
    this.centerLayout = (FrameLayout) bindings[3];
    this.cancelButton = (Button) bindings[4];
    this.nextButton = (Button) bindings[5];
    setRootTag(root);
    // Moves the flag from -1 to 1 and schedules the first rebind.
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
      // With nothing bound, a rebind only clears the flag.
      mDirtyFlags = 0;
    }
  }

  /**
   * Declared last but initialized right after super(), so invalidateAll's 1 replaces this -1
   * before construction ends.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
