package com.torvatec.cnrd.feature.conhub;

/** The backgrounds of the quick-settings buttons and the ConHub card's icons, each the id of R. */
public final class DrawableIds {
  private DrawableIds() {}

  public static final int hud_button_background = R.drawable.hud_button_background;
  public static final int hud_button_background_mmc = R.drawable.hud_button_background_mmc;
  public static final int ic_hud_inverted = R.drawable.ic_hud_inverted;
  public static final int ic_hud_upright = R.drawable.ic_hud_upright;
  public static final int selectedBackground = R.drawable.conhub_quick_setting_selected;
  public static final int unselectedBackground = R.drawable.conhub_quick_setting_unselected;
  public static final int iconActive = R.drawable.conhub_card_icon_active;
  public static final int iconInactive = R.drawable.conhub_card_icon_inactive;
}
