package com.torvatec.connride.feature.comheadset;

import com.torvatec.connride.R;

/** The com headset feature's resources; each names one of the app's resources of that name. */
public final class ComHeadsetResourceIds {
  private ComHeadsetResourceIds() {}

  public static final class string {
    public static final int SID_CE_CR_APP_COM_CONTENT_AUDIO_SETTINGS = R.string.SID_CE_CR_APP_COM_CONTENT_AUDIO_SETTINGS;
    public static final int SID_CE_CR_APP_COM_CONTENT_MICROPHONE = R.string.SID_CE_CR_APP_COM_CONTENT_MICROPHONE;
  }

  public static final class drawable {
    public static final int cradle_mesh_icon = R.drawable.cradle_mesh_icon;
    public static final int mesh_mic_on_settings = R.drawable.mesh_mic_on_settings;
    public static final int cradle_mesh_microphone_off_icon = R.drawable.cradle_mesh_microphone_off_icon;
    public static final int cradle_mesh_microphone_on_icon = R.drawable.cradle_mesh_microphone_on_icon;
    public static final int cradle_mesh_microphone_sensitivity_icon = R.drawable.cradle_mesh_microphone_sensitivity_icon;
  }
}
