package util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converts between the three-letter country codes of the map data (ISO 3166-1 alpha-3) and the
 * two-letter region codes (alpha-2) that formatting and the backend use.
 */
public final class CountryCodeConverter {

    private static final CountryCodeConverter INSTANCE = new CountryCodeConverter();

    private final Map<String, String> iso3ToIso2 = new HashMap<>();

    private CountryCodeConverter() {
        for (final String iso2 : Locale.getISOCountries()) {
            iso3ToIso2.put(new Locale("", iso2).getISO3Country().toUpperCase(Locale.ROOT), iso2);
        }
    }

    public static CountryCodeConverter getInstance() {
        return INSTANCE;
    }

    /** The two-letter code for a two- or three-letter one; null when it is unknown. */
    public String toRegionCode(final String countryCode) {
        if (countryCode == null) {
            return null;
        }
        final String code = countryCode.trim().toUpperCase(Locale.ROOT);
        if (code.length() == 2) {
            return code;
        }
        return iso3ToIso2.get(code);
    }

    public String convertToIso2(final String countryCode) {
        return toRegionCode(countryCode);
    }
}
