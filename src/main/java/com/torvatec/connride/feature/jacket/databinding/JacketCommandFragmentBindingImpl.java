/*
 * Maps the jacket command layout onto its binding. The static table gives each view id a slot, and
 * mapBindings walks the inflated tree to fill nine slots: the root plus eight views. The private
 * constructor hands slots 1 to 8 to the base class and keeps the LinearLayout root. The layout has
 * no variables or observed fields, so a rebind only clears the dirty flag.
 */
package com.torvatec.connride.feature.jacket.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * The binding that the mapper makes for jacket_command_fragment.xml: its root and the views with an id. The layout
 * binds no variables.
 */
public class JacketCommandFragmentBindingImpl extends JacketCommandFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers start at 1 because slot 0 is the root. Adding a view with an id needs a new
    // entry here, a larger count in mapBindings and a new constructor argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.heat_button, 1);
    sViewsWithIds.put(R.id.vent_button, 2);
    sViewsWithIds.put(R.id.pump_button, 3);
    sViewsWithIds.put(R.id.capacitive_favourite_button, 4);
    sViewsWithIds.put(R.id.mechanical_favourite_button, 5);
    sViewsWithIds.put(R.id.charging_strategy_button, 6);
    sViewsWithIds.put(R.id.last_sync_text, 7);
    sViewsWithIds.put(R.id.status_text, 8);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public JacketCommandFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the slot count: the root plus the eight ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private JacketCommandFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the layout: if a view's type changes there, this line throws
    // ClassCastException.
    super(bindingComponent, root, 0, (Button) bindings[1], (Button) bindings[2], (Button) bindings[3], (Button) bindings[4],
        (Button) bindings[5], (Button) bindings[6], (TextView) bindings[7], (TextView) bindings[8]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 is the only flag and stands for the whole binding; requestRebind schedules
      // executeBindings.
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
      // Nothing is bound, so a rebind only clears the flag and hasPendingBindings turns false.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
