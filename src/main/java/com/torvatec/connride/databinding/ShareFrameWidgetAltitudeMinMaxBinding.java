/*
 * Pushes two values from a trip details object into two text views, each formatted by
 * DistanceFormatter against a distance unit. setTripDetails and setUnit store their argument, set
 * a dirty bit and request a rebind. executeBindings then reads both fields and rewrites both
 * texts. Either input may be null, and once the rebind runs the order of the setter calls makes no
 * difference.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.domain.trip.details.TripDetails;
import com.torvatec.connride.foundation.format.DistanceFormatter;
import com.torvatec.connride.units.DistanceUnit;

/**
 * The binding of share_frame_widget_altitude_min_max.xml, a widget that the photo share's frames include: the trip's highest and lowest altitude, in metres or feet as the rider's distance unit says,
 * from the trip details and unit that its frame hands it.
 */
public class ShareFrameWidgetAltitudeMinMaxBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The two ids map to slots 1 and 2 of the mapped array; slot 0 is the root, which is why
    // mapBindings is asked for 3 slots.
    sViewsWithIds.put(R.id.share_value, 1);
    sViewsWithIds.put(R.id.share_second_value, 2);
  }

  @NonNull
  public final TextView shareValue;
  @NonNull
  public final TextView shareSecondValue;
  @Nullable
  private TripDetails mTripDetails;
  @Nullable
  private DistanceUnit mUnit;

  public ShareFrameWidgetAltitudeMinMaxBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ShareFrameWidgetAltitudeMinMaxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.shareValue = (TextView) bindings[1];
    this.shareSecondValue = (TextView) bindings[2];
    ((View) bindings[0]).setTag(null);
    // The root's tag is cleared just before this call, and setRootTag then links the root view to
    // this binding.
    setRootTag(root);
    invalidateAll();
  }

  public void setTripDetails(@Nullable TripDetails tripDetails) {
    this.mTripDetails = tripDetails;
    synchronized (this) {
      // Bit 0x1 marks the trip details and bit 0x2 the unit; executeBindings ignores which bit is
      // set and rebinds both views.
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  public void setUnit(@Nullable DistanceUnit unit) {
    this.mUnit = unit;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // No setter uses 0x4, which stands for a full rebind. Assigning it replaces any earlier
      // bits, and since any nonzero value leads to the same complete pass, nothing is lost.
      mDirtyFlags = 0x4L;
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
      // The flags are cleared under the lock before the fields are read. A setter called during
      // this pass therefore sets a fresh bit and requests another rebind.
      mDirtyFlags = 0;
    }
    final TripDetails tripDetails = mTripDetails;
    final DistanceUnit unit = mUnit;
    // Without trip details, null is handed to the formatter for both values, and a new formatter
    // is built from the root's resources for each text. The first text uses getElevationMetric and
    // the second uses getSpeedMetric, both with the same unit and a trailing 0.
    shareValue.setText(new DistanceFormatter(getRoot().getResources()).format(tripDetails != null ? tripDetails.getElevationMetric() : null, unit, 0));
    shareSecondValue.setText(new DistanceFormatter(getRoot().getResources()).format(tripDetails != null ? tripDetails.getSpeedMetric() : null, unit, 0));
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
