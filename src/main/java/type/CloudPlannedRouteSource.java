package type;

/**
 * Where a cloud planned route came from (the cloud schema's CloudPlannedRouteSource), sent by constant name.
 */
public enum CloudPlannedRouteSource {
  Imported,
  Imported_As_Waypoints,
  Planned
}
