/*
 * Holds the value and unit text views of a speed display. A subclass binds the Speed and SpeedUnit
 * to them through the abstract setters.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.foundation.measure.Speed;
import com.torvatec.connride.units.SpeedUnit;

public abstract class SpeedUnitBinding extends ViewDataBinding {
  public final TextView speedUnitValue;

  public final TextView speedUnitValueUnit;

  protected SpeedUnit mSpeedUnit;

  protected Speed mSpeed;

  /**
   * captionImage is received but not stored. The two text views arrive as speedUnitValue1 and
   * speedUnitValueUnit1.
   */
  protected SpeedUnitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView captionImage, TextView speedUnitValue1, TextView speedUnitValueUnit1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.speedUnitValue = speedUnitValue1;
    this.speedUnitValueUnit = speedUnitValueUnit1;
  }

  public abstract void setSpeedUnit(SpeedUnit speedUnit);

  public abstract void setSpeed(Speed speed);
}
