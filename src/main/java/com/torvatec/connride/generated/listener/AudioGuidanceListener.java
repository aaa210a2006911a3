/*
 * Adapts the widget's audio guidance callback into a Listener call that adds the int fixed at
 * construction, so one handler can serve several widgets and tell them apart.
 */
package com.torvatec.connride.generated.listener;

import com.torvatec.connride.persistence.settings.AppSettings;

/**
 * Forwards audio guidance changes to the listener together with this callback's id.
 */
public final class AudioGuidanceListener implements com.torvatec.connride.ui.widget.AudioGuidanceListener {
  final Listener handler;

  /**
   * Fixed per instance and passed unchanged as the first argument of every forwarded call.
   */
  final int position;

  public AudioGuidanceListener(Listener handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  public void onAudioGuidanceChanged(AppSettings.AudioGuidanceAmount amount, boolean checked) {
    handler.onAudioGuidanceChanged(position, amount, checked);
  }

  public interface Listener {
    void onAudioGuidanceChanged(int position, AppSettings.AudioGuidanceAmount amount, boolean checked);
  }
}
