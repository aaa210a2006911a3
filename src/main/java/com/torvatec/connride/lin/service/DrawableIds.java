/*
 * Holds a single drawable resource id as a compile-time constant.
 */
package com.torvatec.connride.lin.service;

public final class DrawableIds {
  public static final int ICON = 2131231187;
}
