/*
 * Holds three consecutive integer id constants, each one greater than the one before.
 */
package com.torvatec.connride;

public final class ViewIds
{
  public static final int firstId = 2131296268;
  public static final int secondId = 2131296269;
  public static final int thirdId = 2131296270;
}
