/*
 * Binds the layout page for the bike display. mapBindings fills four slots: the root LinearLayout
 * at 0, the included position grid's binding at 1, a TextView at 2 and an ImageView at 3. The
 * private constructor casts them into fields. With no variables, invalidateAll only sets the dirty
 * flag to 0x1 and executeBindings clears it.
 */
package com.torvatec.cnrd.feature.hud.databinding;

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
 * The binding that the mapper makes for fragment_mona_conhub_hud_layout.xml: the HUD's layout page on the bike display, its grid, the orientation shown and the other one. The layout
 * binds no variables.
 */
public class MonaConhubHudLayoutFragmentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Size 4 matches the count passed to mapBindings; the grid include nested in slot 0's view
    // gets slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"fragment_conhub_hud_settings_position_grid"}, new int[] {1}, new int[] {R.layout.fragment_conhub_hud_settings_position_grid});
    sViewsWithIds = new SparseIntArray();
    // R.id.orientation_toggle maps to slot 2, read as a TextView, and R.id.orientation_image maps
    // to slot 3, read as an ImageView. A view of another type under these ids fails the cast with
    // a ClassCastException.
    sViewsWithIds.put(R.id.orientation_toggle, 2);
    sViewsWithIds.put(R.id.orientation_image, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  public final ConhubHudSettingsPositionGridBinding gridInclude;

  @NonNull
  public final TextView orientationToggle;

  @NonNull
  public final ImageView orientationImage;

  public MonaConhubHudLayoutFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MonaConhubHudLayoutFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.gridInclude = (ConhubHudSettingsPositionGridBinding) bindings[1];
    this.orientationToggle = (TextView) bindings[2];
    this.orientationImage = (ImageView) bindings[3];
    setRootTag(root);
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
   * Its initializer sets it to all ones, then the constructor's invalidateAll sets it to 0x1, so
   * the binding reports pending work until its first executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
