/*
 * Shows one value from a trip details object, formatted by SpeedFormatter in a given speed unit.
 * setTripDetails and setUnit store their input, set a dirty bit and request a rebind.
 * executeBindings then reformats from both fields. ShareOverlay1Binding supplies both from its
 * view model and runs this binding's pass itself.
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
import com.torvatec.connride.foundation.format.SpeedFormatter;
import com.torvatec.connride.units.SpeedUnit;

/**
 * The binding of share_frame_widget_speed.xml, a widget that the photo share's frames include: the trip's top speed, in the rider's speed unit,
 * from the trip details and unit that its frame hands it.
 */
public class ShareFrameWidgetSpeedBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The text view is slot 1 and the root slot 0, so mapBindings is asked for 2.
    sViewsWithIds.put(R.id.share_value, 1);
  }

  @NonNull
  public final TextView shareValue;
  @Nullable
  private TripDetails mTripDetails;
  @Nullable
  private SpeedUnit mUnit;

  public ShareFrameWidgetSpeedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ShareFrameWidgetSpeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.shareValue = (TextView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Starting dirty makes the first pass write the text even before either input arrives.
    invalidateAll();
  }

  public void setTripDetails(@Nullable TripDetails tripDetails) {
    this.mTripDetails = tripDetails;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  public void setUnit(@Nullable SpeedUnit unit) {
    this.mUnit = unit;
    synchronized (this) {
      // Bit 0x2 marks a unit change, but the pass it triggers reformats with both stored fields.
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 is the full-rebind bit and replaces any setter bits, which has the same effect because
      // every nonzero value leads to one complete pass.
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
      // The flags are reset before the fields are read, so a setter that runs mid-pass is not
      // lost.
      mDirtyFlags = 0;
    }
    final TripDetails tripDetails = mTripDetails;
    final SpeedUnit unit = mUnit;
    // getAltitudeStatistic is formatted in the stored speed unit with a trailing 0, and null trip
    // details give the formatter a null value.
    shareValue.setText(new SpeedFormatter(getRoot().getResources()).format(tripDetails != null ? tripDetails.getAltitudeStatistic() : null, unit, 0));
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
