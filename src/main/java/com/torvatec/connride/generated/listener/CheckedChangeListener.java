/*
 * Wraps a CompoundButton checked-change callback so the handler also receives the int given at
 * construction, alongside the button and its new state.
 */
package com.torvatec.connride.generated.listener;

import android.widget.CompoundButton;

/**
 * Forwards checked state changes to the listener together with this callback's id.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final Listener handler;

  /**
   * Same value on every call from this instance.
   */
  final int position;

  public CheckedChangeListener(Listener handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton view, boolean checked) {
    handler.onCheckedChange(position, view, checked);
  }

  public interface Listener {
    void onCheckedChange(int position, CompoundButton view, boolean checked);
  }
}
