/*
 * Holds the variable id under which the overlay bindings accept their presenter.
 */
package com.torvatec.connride.lin.service;

public class BindingProperties {
  public static final int STATE_PROPERTY = 126;
}
