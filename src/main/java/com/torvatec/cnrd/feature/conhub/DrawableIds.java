package com.torvatec.cnrd.feature.conhub;

/** The backgrounds of the quick-settings buttons and the ConHub card's icons, each the id of R. */
public final class DrawableIds {
  private DrawableIds() {}

  public static final int selectedBackground = R.drawable.conhub_quick_setting_selected;
  public static final int unselectedBackground = R.drawable.conhub_quick_setting_unselected;
  public static final int iconActive = R.drawable.conhub_card_icon_active;
  public static final int iconInactive = R.drawable.conhub_card_icon_inactive;
}
