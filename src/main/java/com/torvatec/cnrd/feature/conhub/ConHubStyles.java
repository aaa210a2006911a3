package com.torvatec.cnrd.feature.conhub;

/** The themes that ConHub's screens inflate their layouts with, each the id of R. */
public final class ConHubStyles {
  private ConHubStyles() {}

  public static final int conHubTheme = R.style.ConHubSettingsTheme;
  public static final int settings = R.style.ConHubSettingsTheme;
}
