/*
 * Hands a trip details object to a TripOutlineView through the
 * TripOutlineBindingsKtKt.setTripOutline adapter. setTripDetails stores the object, sets a dirty
 * bit and requests a rebind. executeBindings then passes the stored value to the adapter.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.domain.trip.details.TripDetails;
import com.torvatec.connride.ui.binding.TripOutlineBindingsKtKt;
import com.torvatec.connride.ui.widget.TripOutlineView;

/**
 * The binding of share_frame_widget_outline.xml, a widget that the photo share's frames include: the trip's track
 * drawn as its outline, from the trip details that its frame hands it.
 */
public class ShareFrameWidgetOutlineBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The outline view takes slot 1 and the root slot 0, giving the count of 2 passed to
    // mapBindings.
    sViewsWithIds.put(R.id.share_outline, 1);
  }

  @NonNull
  public final TripOutlineView shareOutline;
  @Nullable
  private TripDetails mTripDetails;

  public ShareFrameWidgetOutlineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ShareFrameWidgetOutlineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.shareOutline = (TripOutlineView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Starting dirty makes the first pass call the adapter even if setTripDetails is never called,
    // in which case the adapter receives null.
    invalidateAll();
  }

  public void setTripDetails(@Nullable TripDetails tripDetails) {
    this.mTripDetails = tripDetails;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // With the single input on bit 0x1, bit 0x2 here stands for a full rebind.
      mDirtyFlags = 0x2L;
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
    // Returns false for every id, so setTripDetails is the only way to supply the trip.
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
    // The field is passed as it is, null included; what the view shows for null is up to the
    // adapter.
    TripOutlineBindingsKtKt.setTripOutline(shareOutline, mTripDetails);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
