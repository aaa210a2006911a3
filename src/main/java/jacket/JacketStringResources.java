/*
 * Gives the jacket developer page's string resource ids under short names, each field copied from
 * R.string, so the page reads its labels and format strings from one class.
 */
package jacket;

import com.torvatec.connride.R;

/**
 * The strings of the jacket's developer page (JacketCommandFragment).
 */
public final class JacketStringResources {
  public static final int selectValueTitleFormat = R.string.jacket_command_select_value;
  /**
   * The six labels match the six single-value setters of JacketCommandService, one label each.
   */
  public static final int heatLevelLabel = R.string.jacket_command_heat_level;
  public static final int ventLevelLabel = R.string.jacket_command_vent_level;
  public static final int pumpLevelLabel = R.string.jacket_command_pump_level;
  public static final int capacitiveFavouriteLabel = R.string.jacket_command_capacitive_favourite;
  public static final int mechanicalFavouriteLabel = R.string.jacket_command_mechanical_favourite;
  public static final int chargingStrategyLabel = R.string.jacket_command_charging_strategy;
  public static final int lastSyncFormat = R.string.jacket_command_last_sync;
  public static final int statusFormat = R.string.jacket_command_status;
}
