/*
 * Holds the resource ids of the fullscreen and small overlay layouts, used both for inflation and
 * for binding lookup.
 */
package com.torvatec.connride.lin.service;

public final class LayoutIds {
  public static final int FULLSCREEN_OVERLAY = 2131624173;

  public static final int SMALL_OVERLAY = 2131624174;
}
