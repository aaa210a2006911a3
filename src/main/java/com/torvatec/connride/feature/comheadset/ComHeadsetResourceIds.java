/*
 * Re-exports the app's R ids for the com headset feature under nested classes named string,
 * drawable, layout and id, so callers write ComHeadsetResourceIds.string.X where they would
 * otherwise write R.string.X. Every field copies the R value of the same name, so each pair always
 * refers to the same resource. A resource added here must already exist in R, or the class will
 * not compile. Nothing is computed, and no instance is ever made.
 */
package com.torvatec.connride.feature.comheadset;

import com.torvatec.connride.R;

/** The com headset feature's resources (texts, placeholder icons, the developer pages' layouts and views); each names one of the app's resources of that name. */
public final class ComHeadsetResourceIds {
  /**
   * The private constructor prevents instances, since the class only groups constants.
   */
  private ComHeadsetResourceIds() {}

  /**
   * Text ids; the SID_ names and the two intercom group labels keep their R names unchanged, so a
   * search for either name finds both places.
   */
  public static final class string {
    public static final int SID_CE_CR_APP_COM_CONTENT_AUDIO_SETTINGS = R.string.SID_CE_CR_APP_COM_CONTENT_AUDIO_SETTINGS;
    public static final int SID_CE_CR_APP_COM_CONTENT_MICROPHONE = R.string.SID_CE_CR_APP_COM_CONTENT_MICROPHONE;
    public static final int SID_CE_CR_APP_COM_OTA_FIRMWARE_DEVICE_REBOOT = R.string.SID_CE_CR_APP_COM_OTA_FIRMWARE_DEVICE_REBOOT;
    public static final int SID_CE_CR_APP_COM_OTA_FIRMWARE_UPDATE_IN_PROGRESS = R.string.SID_CE_CR_APP_COM_OTA_FIRMWARE_UPDATE_IN_PROGRESS;
    public static final int SID_CE_CR_APP_COM_OTA_FIRMWARE_UPLOADING = R.string.SID_CE_CR_APP_COM_OTA_FIRMWARE_UPLOADING;
    public static final int start_intercom_group = R.string.start_intercom_group;
    public static final int stop_intercom_group = R.string.stop_intercom_group;
  }

  /**
   * Drawable ids for the icons, copied one to one from R.drawable under the same names.
   */
  public static final class drawable {
    public static final int cradle_mesh_icon = R.drawable.cradle_mesh_icon;
    public static final int mesh_mic_on_settings = R.drawable.mesh_mic_on_settings;
    public static final int cradle_mesh_microphone_off_icon = R.drawable.cradle_mesh_microphone_off_icon;
    public static final int cradle_mesh_microphone_on_icon = R.drawable.cradle_mesh_microphone_on_icon;
    public static final int cradle_mesh_microphone_sensitivity_icon = R.drawable.cradle_mesh_microphone_sensitivity_icon;
    public static final int intercom_bluetooth_connected_icon = R.drawable.intercom_bluetooth_connected_icon;
    public static final int intercom_bluetooth_icon = R.drawable.intercom_bluetooth_icon;
  }

  /**
   * Layout ids, each with the same name as its R.layout entry.
   */
  public static final class layout {
    public static final int comheadset_channels_dialog_dev_fragment = R.layout.comheadset_channels_dialog_dev_fragment;
    public static final int comheadset_intercom_scan_dev_fragment = R.layout.comheadset_intercom_scan_dev_fragment;
    public static final int comheadset_polled_status_commands_fragment = R.layout.comheadset_polled_status_commands_fragment;
    public static final int comheadset_settings_fragment = R.layout.comheadset_settings_fragment;
    public static final int custom_com_button = R.layout.custom_com_button;
    public static final int info_row = R.layout.info_row;
    public static final int intercom_device_item = R.layout.intercom_device_item;
    public static final int intercom_paired_device_view = R.layout.intercom_paired_device_view;
    public static final int music_player_view = R.layout.music_player_view;
    public static final int radio_view = R.layout.radio_view;
  }

  /**
   * View ids copied from R.id; a view looked up with one of these must exist in the layout that
   * was inflated, or findViewById returns null.
   */
  public static final class id {
    public static final int divider_view = R.id.divider_view;
    public static final int generated_qr_code = R.id.generated_qr_code;
    public static final int ic_fm_channel_next = R.id.ic_fm_channel_next;
    public static final int ic_fm_channel_previous = R.id.ic_fm_channel_previous;
    public static final int ic_fm_power = R.id.ic_fm_power;
    public static final int ic_mp_channel_next = R.id.ic_mp_channel_next;
    public static final int ic_mp_channel_previous = R.id.ic_mp_channel_previous;
    public static final int ic_mp_power = R.id.ic_mp_power;
    public static final int intercom_devices_recyclerview = R.id.intercom_devices_recyclerview;
    public static final int intercom_title = R.id.intercom_title;
    public static final int layout_content_channel_details = R.id.layout_content_channel_details;
    public static final int mesh_layout = R.id.mesh_layout;
    public static final int scanning_textview = R.id.scanning_textview;
    public static final int swipe_layout = R.id.swipe_layout;
    public static final int tv_channel_frequency = R.id.tv_channel_frequency;
    public static final int tv_channel_frequency_title = R.id.tv_channel_frequency_title;
  }
}
