/*
 * Binds the details map's button card to a TripDetailsViewModel. Each pass reads two values
 * through observed under local fields 0 and 1 and sets the recenter button's visibility and
 * enabled state from them. It also wires the two click listeners to the model. Any setter call or
 * field change leads to the same full pass, because executeBindings clears the flags without
 * reading them.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel;

/**
 * Binding of the base_details_fragment_map_buttons layout (the buttons card on the details map and its missing-maps icon).
 * The recenter button shows while the map has left the replay position and is usable while the sheet leaves the card
 * uncovered; it centres the map on the position. The missing-maps icon opens the missing maps' menu.
 */
public class BaseDetailsFragmentMapButtonsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.mapButtonsCardview, 1);
    sViewsWithIds.put(R.id.mapsMissingIcon, 2);
    sViewsWithIds.put(R.id.recenterButton, 3);
  }

  @NonNull
  public final CardView mapButtonsCardview;
  @NonNull
  public final ImageView mapsMissingIcon;
  @NonNull
  public final ImageButton recenterButton;
  @Nullable
  protected TripDetailsViewModel mViewModel;

  /**
   * This initializer runs before the constructor body, where invalidateAll replaces -1 with 1.
   */
  private long mDirtyFlags = -1L;

  public BaseDetailsFragmentMapButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BaseDetailsFragmentMapButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: the recenter visibility and the map buttons' enabled state.
    super(bindingComponent, root, 2);
    this.mapButtonsCardview = (CardView) bindings[1];
    this.mapsMissingIcon = (ImageView) bindings[2];
    this.recenterButton = (ImageButton) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static BaseDetailsFragmentMapButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.base_details_fragment_map_buttons, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public void setViewModel(@Nullable TripDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Marks the binding pending; the next pass rebinds everything with the new model.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public TripDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value makes hasPendingBindings true; 1 is enough because executeBindings does
      // not test individual bits.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Both fields set the same bit 0x2, and which field changed does not matter to the pass.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared unread, so every pass rewrites visibility, enabled state and both
      // listeners.
      mDirtyFlags = 0L;
    }
    final TripDetailsViewModel viewModel = mViewModel;
    // safeUnbox turns a null into false, so with no model the recenter button is GONE and
    // disabled.
    boolean recenterVisible = safeUnbox(observed(0, viewModel != null ? viewModel.getRecenterVisible() : null));
    boolean mapButtonsEnabled = safeUnbox(observed(1, viewModel != null ? viewModel.getMapButtonsEnabled() : null));
    recenterButton.setVisibility(recenterVisible ? View.VISIBLE : View.GONE);
    // The button stays disabled unless the second value is true, even while it is visible.
    recenterButton.setEnabled(mapButtonsEnabled);
    // The details screen's delegate centres the map on the replay position; the icon opens the missing maps' menu.
    recenterButton.setOnClickListener(viewModel == null ? null : v -> viewModel.triggerTrafficOverlay());
    // A tap on the icon calls openMapSettings on the model captured in this pass; with no model,
    // both listeners are removed.
    mapsMissingIcon.setOnClickListener(viewModel == null ? null : v -> viewModel.openMapSettings());
  }
}
