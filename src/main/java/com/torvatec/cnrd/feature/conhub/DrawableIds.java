package com.torvatec.cnrd.feature.conhub;

/** The backgrounds of the quick-settings buttons, each the id of R. */
public final class DrawableIds {
  private DrawableIds() {}

  public static final int selectedBackground = R.drawable.conhub_quick_setting_selected;
  public static final int unselectedBackground = R.drawable.conhub_quick_setting_unselected;
}
