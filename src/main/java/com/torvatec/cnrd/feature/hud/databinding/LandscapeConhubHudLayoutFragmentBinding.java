/*
 * Binds the landscape layout page. mapBindings fills seven slots: the root LinearLayout at 0, the
 * included position grid's own binding at 1 and five buttons at 2 to 6. The private constructor
 * casts each slot to its field. No variables or observable fields exist, so the dirty-flag methods
 * only schedule a single rebind and then clear it.
 */
package com.torvatec.cnrd.feature.hud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for fragment_landscape_conhub_hud_layout.xml: the HUD's landscape layout page, its grid and the buttons that move the picture and turn the page. The layout
 * binds no variables.
 */
public class LandscapeConhubHudLayoutFragmentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The array size 7 must equal the slot count given to mapBindings. Entry 0 says the view in
    // slot 0 contains one include of the grid layout, bound into slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, new String[] {"fragment_conhub_hud_settings_position_grid"}, new int[] {1}, new int[] {R.layout.fragment_conhub_hud_settings_position_grid});
    sViewsWithIds = new SparseIntArray();
    // Views matched by id go to fixed slots: R.id.up_button lands in bindings[2], which the
    // constructor casts to upButton. A new view needs a free slot here, a larger count in both
    // mapBindings and IncludedLayouts, and a matching cast.
    sViewsWithIds.put(R.id.up_button, 2);
    sViewsWithIds.put(R.id.down_button, 3);
    sViewsWithIds.put(R.id.left_button, 4);
    sViewsWithIds.put(R.id.right_button, 5);
    sViewsWithIds.put(R.id.rotate_button, 6);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  public final ConhubHudSettingsPositionGridBinding gridInclude;

  @NonNull
  public final Button upButton;

  @NonNull
  public final Button downButton;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final Button rotateButton;

  public LandscapeConhubHudLayoutFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private LandscapeConhubHudLayoutFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Only the root's tag is cleared; the buttons were located through sViewsWithIds rather than
    // by a tag.
    this.mboundView0.setTag(null);
    this.gridInclude = (ConhubHudSettingsPositionGridBinding) bindings[1];
    this.upButton = (Button) bindings[2];
    this.downButton = (Button) bindings[3];
    this.leftButton = (Button) bindings[4];
    this.rightButton = (Button) bindings[5];
    this.rotateButton = (Button) bindings[6];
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

  private long mDirtyFlags = 0xffffffffffffffffL;
}
