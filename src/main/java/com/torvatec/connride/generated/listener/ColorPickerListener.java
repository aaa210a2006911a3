/*
 * Adapts the bike color picker's selection callback into a handler call that puts the int bound at
 * construction first.
 */
package com.torvatec.connride.generated.listener;

import com.torvatec.connride.ui.widget.BikeColorPicker;

/**
 * Forwards bike color selections to the listener together with this callback's id.
 */
public final class ColorPickerListener implements BikeColorPicker.OnBikeColorSelectedListener {
  final Listener handler;

  final int position;

  public ColorPickerListener(Listener handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public void onColorSelected(java.lang.String view) {
    // The selected value arrives as a String and is forwarded unchanged after the position.
    handler.onColorChanged(position, view);
  }

  public interface Listener {
    void onColorChanged(int position, java.lang.String view);
  }
}
