/*
 * Holds one fixed int constant, settingsTitleString, for other code to read.
 */
package com.torvatec.cnrd.feature.conhub;

public final class ConHubStrings2 {
  public static final int settingsTitleString = 2132017183;
}
