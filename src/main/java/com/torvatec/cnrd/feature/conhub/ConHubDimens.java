/*
 * Holds a single fixed int constant, settingsDimen, for other code to read.
 */
package com.torvatec.cnrd.feature.conhub;

public final class ConHubDimens {
  public static final int settingsDimen = 2131165317;
}
