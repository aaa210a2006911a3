/*
 * Base type for the small overlay binding; it exposes its five buttons publicly and holds the
 * presenter that the concrete binding wires into them. inflate uses the default binding component,
 * and inflateWithComponent takes one from the caller. Both call inflateInternal with the small
 * overlay layout id, no parent and no attachment. Which mapped view becomes each button field is
 * decided by the concrete binding.
 */
package com.torvatec.connride.lin.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.torvatec.connride.lin.service.LayoutIds;
import com.torvatec.connride.lin.service.OverlayEventSource;

public abstract class SmallOverlayBinding extends ViewDataBinding {
  public final Button buttonOne;

  public final Button buttonTwo;

  public final Button buttonThree;

  public final Button buttonFour;

  public final Button buttonFive;

  protected OverlayEventSource presenter;

  /**
   * Stores the buttons exactly as given; the subclass passes them in its own slot order, not the
   * order of the mapped views.
   */
  protected SmallOverlayBinding(Object component, View root, int localFieldCount, Button buttonOne,
      Button buttonTwo, Button buttonThree, Button buttonFour, Button buttonFive) {
    super(component, root, localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
  }

  public abstract void setPresenter(OverlayEventSource presenter);

  /**
   * Uses the component from DataBindingUtil.getDefaultComponent(); inflateWithComponent takes a caller-supplied one.
   */
  public static SmallOverlayBinding inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmallOverlayBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    return inflateInternal(inflater, LayoutIds.SMALL_OVERLAY, null, false, component);
  }
}
