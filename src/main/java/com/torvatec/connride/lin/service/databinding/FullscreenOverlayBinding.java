/*
 * Base type for the fullscreen overlay binding; it exposes the root LinearLayout and holds the
 * presenter that the concrete binding wires into its buttons. inflate uses the default binding
 * component, and inflateWithComponent takes one from the caller. Both end in inflateInternal with
 * the fullscreen layout id, no parent and no attachment, so the returned root starts out detached.
 */
package com.torvatec.connride.lin.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.torvatec.connride.lin.service.LayoutIds;
import com.torvatec.connride.lin.service.OverlayEventSource;

public abstract class FullscreenOverlayBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  /**
   * Read by the concrete binding when it builds touch listeners and when it handles clicks; it is
   * assigned in setPresenter.
   */
  protected OverlayEventSource presenter;

  protected FullscreenOverlayBinding(Object component, View root, int localFieldCount,
      LinearLayout rootLayout) {
    super(component, root, localFieldCount);
    this.rootLayout = rootLayout;
  }

  public abstract void setPresenter(OverlayEventSource presenter);

  /**
   * Uses the component from DataBindingUtil.getDefaultComponent(); inflateWithComponent takes a caller-supplied one.
   */
  public static FullscreenOverlayBinding inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FullscreenOverlayBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    return inflateInternal(inflater, LayoutIds.FULLSCREEN_OVERLAY, null, false, component);
  }
}
