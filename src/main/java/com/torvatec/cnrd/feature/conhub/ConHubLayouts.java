/*
 * Gives ConHub's code one place to reach its layout resource ids under short names, each read from
 * this module's R when the class loads.
 */
package com.torvatec.cnrd.feature.conhub;

/** The layouts of ConHub as its screens and bindings name them, each the id of R. */
public final class ConHubLayouts {
  private ConHubLayouts() {}

  public static final int mainLayout = R.layout.conhub_fragment_main;
  public static final int device_list_scan = R.layout.conhub_fragment_scan;
  public static final int hud_settings = R.layout.conhub_fragment_hud_settings;
  public static final int deviceItem = R.layout.conhub_item;
  public static final int itemContent = R.layout.conhub_item_content;
  /**
   * The short name pager stands for the landscape cradle quick-settings layout.
   */
  public static final int pager = R.layout.conhub_landscape_fragment_cradle_quick_settings;
  public static final int jacketSettingItem = R.layout.jacket_color_field;
  public static final int infoText = R.layout.conhub_info_text;
  public static final int spinner = R.layout.conhub_spinner;
  public static final int spinnerContainer = R.layout.conhub_spinner_container;
}
