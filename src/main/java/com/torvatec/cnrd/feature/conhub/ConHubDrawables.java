package com.torvatec.cnrd.feature.conhub;

/** The icons of the ConHub device types; each names a drawable of res/drawable/devices_conhub_*.xml. */
public final class ConHubDrawables {
  private ConHubDrawables() {}

  public static final int cradle = R.drawable.devices_conhub_cradle;
  public static final int hud = R.drawable.devices_conhub_hud;
  public static final int jacket = R.drawable.devices_conhub_jacket;
  public static final int linToBle = R.drawable.devices_conhub_lin_to_ble;
  public static final int comHeadset = R.drawable.devices_conhub_com_headset;
  public static final int camera = R.drawable.devices_conhub_camera;
}
