package com.bosch.myspin;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

/** Data container for whitelist entries.
 *
 */
public class WhitelistEntry
{
  private Region region;
  private String whitelistName;

  /** Initializes object. Region must not be null, whitelistName must not be null or empty.
   *
   * @param whitelistName Whitelist name to set.
   * @param region Region to set.
   */
  public WhitelistEntry(final String whitelistName, final Region region)
  {
    // Empty names are rejected as well as null, so getWhitelistName() never returns an empty
    // string.
    if (whitelistName == null || whitelistName.isEmpty())
    {
      throw new IllegalArgumentException("whitelistName must not be empty.");
    }
    // Checked after the name, so when both arguments are invalid the name error is thrown.
    if (region == null)
    {
      throw new IllegalArgumentException("Region must be provided.");
    }
    this.region = region;
    this.whitelistName = whitelistName;
  }

  /** Gets region property from object.
   *
   * @return Region from object.
   */
  public Region getRegion()
  {
    return region;
  }

  /** Gets whitelistName property from object.
   *
   * @return Whitelist name from object.
   */
  public String getWhitelistName()
  {
    return whitelistName;
  }
}
