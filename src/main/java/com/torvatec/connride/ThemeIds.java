/*
 * Republishes the R.attr.themeId resource identifier as a public static int.
 */
package com.torvatec.connride;

public final class ThemeIds
{
  public static final int themeId = R.attr.themeId;
}
