/*
 * Gathers int identifiers for the connection hub: four fixed literals, and four values copied from
 * the generated R color and id classes when the class is initialised.
 */
package com.torvatec.cnrd.feature.conhub;

public final class ConHubIds {
  public static final int settingsLayoutA = 2131099675;

  public static final int settingsLayoutB = 2131099687;

  public static final int settingsLayoutC = 2131099688;

  public static final int settingsLayoutD = 2131099693;

  public static final int textActive = R.color.cradle_conhub_text_active;

  public static final int textInactive = R.color.cradle_conhub_text_inactive;

  public static final int linToBleAction = R.id.lin_to_ble_action;

  public static final int actionConnect = R.id.jacket_connect_action;
}
