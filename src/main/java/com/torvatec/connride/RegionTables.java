/*
 * Holds constant lookup tables: four byte tables and a set of country and language code lists.
 * When the class is initialized, the static block copies each raw byte array into a boxed Byte
 * array with the same loop. The alias fields at the end point at the same array objects as the
 * code tables they name, so a change to an element in one shows up in the other.
 */
package com.torvatec.connride;

public final class RegionTables
{
  /**
   * Set only by the static block below, with one Byte for each raw byte, in the same order.
   */
  public static final Byte[] encodedBlobA;
  public static final Byte[] encodedBlobB;
  public static final Byte[] encodedBlobC;
  public static final Byte[] encodedBlobD;
  /**
   * All twelve of these codes also appear in countryCodes.
   */
  public static final String[] southernEuropeCountries = { "ES", "IT", "PT", "AT", "BG", "CZ", "GR", "HU", "RO", "PL", "SK", "SI" };
  
  static
  {
    byte[] rawBlobA = { 48, 48, 48, 48, 48, 48, 48, 48, 45, 48, 48, 48, 48, 45, 48, 48, 48, 48, 45, 48, 48, 48, 48, 45, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48 };
    // Autoboxing turns each byte into a Byte, so each boxed array has the same length and element
    // order as its raw source.
    Byte[] boxedBlobA = new Byte[rawBlobA.length];
    // All four loops share i and j, and each loop resets both before it starts copying.
    int i = 0;
    int j = rawBlobA.length;
    while (i < j)
    {
      boxedBlobA[i] = rawBlobA[i];
      i += 1;
    }
    encodedBlobA = boxedBlobA;
    byte[] rawBlobB = { 104, 116, 116, 112, 115, 58, 47, 47, 97, 112, 105, 46, 118, 101, 110, 100, 111, 114, 46, 101, 120, 97, 109, 112, 108, 101, 47, 99, 110, 114, 100, 47, 110, 97, 118, 105, 103, 97, 116, 105, 111, 110, 47, 118, 49, 47, 109, 97, 112, 97, 99, 116, 105, 118, 97, 116, 105, 111, 110 };
    Byte[] boxedBlobB = new Byte[rawBlobB.length];
    i = 0;
    j = rawBlobB.length;
    while (i < j)
    {
      boxedBlobB[i] = rawBlobB[i];
      i += 1;
    }
    encodedBlobB = boxedBlobB;
    byte[] rawBlobC = { 115, 104, 97, 50, 53, 54, 47, 104, 69, 84, 112, 103, 86, 118, 97, 76, 67, 48, 98, 118, 99, 71, 71, 51, 116, 48, 99, 117, 113, 105, 72, 118, 114, 52, 88, 121, 80, 50, 77, 84, 119, 67, 105, 113, 104, 103, 82, 87, 119, 85, 61 };
    Byte[] boxedBlobC = new Byte[rawBlobC.length];
    i = 0;
    j = rawBlobC.length;
    while (i < j)
    {
      boxedBlobC[i] = rawBlobC[i];
      i += 1;
    }
    encodedBlobC = boxedBlobC;
    byte[] rawBlobD = { 118, 101, 110, 100, 111, 114, 46, 101, 120, 97, 109, 112, 108, 101 };
    Byte[] boxedBlobD = new Byte[rawBlobD.length];
    i = 0;
    j = rawBlobD.length;
    while (i < j)
    {
      boxedBlobD[i] = rawBlobD[i];
      i += 1;
    }
    encodedBlobD = boxedBlobD;
  }
  
  /**
   * Uppercase two-letter codes, sorted alphabetically.
   */
  public static final String[] countryCodes = { "AE", "AR", "AT", "AU", "AZ", "BA", "BE", "BG", "BH", "BO", "BR", "BY", "CA", "CH", "CL", "CN", "CO", "CR", "CY", "CZ", "DE", "DK", "DO", "DZ", "EC", "EE", "EG", "ES", "FI", "FR", "GB", "GP", "GR", "GT", "HK", "HR", "HU", "ID", "IE", "IL", "IN", "IS", "IT", "JO", "JP", "KE", "KR", "KW", "KZ", "LB", "LT", "LU", "LV", "MA", "MD", "MT", "MU", "MX", "MY", "NC", "NG", "NL", "NO", "NZ", "PA", "PE", "PF", "PH", "PL", "PR", "PT", "PY", "QA", "RE", "RO", "RS", "RU", "SA", "SE", "SG", "SI", "SK", "SV", "TH", "TN", "TR", "TW", "UA", "US", "UY", "VE", "VN", "ZA" };
  
  /**
   * Lowercase two-letter codes, also sorted alphabetically.
   */
  public static final String[] languageCodes = { "bg", "cs", "da", "de", "el", "en", "es", "fi", "fr", "hr", "hu", "it", "ja", "ko", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sv", "th", "tr", "zh" };

  // The names that the dealer, portal and newsletter code read these tables under.
  public static final String[] SPECIAL_MARKETS = southernEuropeCountries;
  /**
   * These aliases must stay after the tables they name, because static fields are initialized in
   * textual order.
   */
  public static final String[] SUPPORTED_REGIONS_NEWS_RFS = countryCodes;
  public static final String[] SUPPORTED_LANGUAGES_NEWS_RFS = languageCodes;
}
