// Stand-in for Google libaddressinput (not served): lays an address out as envelope lines. The
// street lines come first, then postal code and city in the order the country writes them.
package com.google.i18n.addressinput.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FormatInterpreter {

    /** Countries that write the city before the postal code. */
    private static final Set<String> CITY_FIRST = new HashSet<>(Arrays.asList("US", "GB", "CA", "AU", "JP", "KR", "IE", "NZ"));

    public FormatInterpreter(final FormOptions.Snapshot options) {
    }

    public List<String> getEnvelopeAddress(final AddressData address) {
        final List<String> lines = new ArrayList<>();
        final StringBuilder street = new StringBuilder();
        for (final String line : address.getAddressLines()) {
            if (line != null && !line.isEmpty()) {
                street.append(street.length() == 0 ? "" : " ").append(line);
            }
        }
        if (street.length() > 0) {
            lines.add(street.toString());
        }
        final String city = address.getLocality() == null ? "" : address.getLocality();
        final String postal = address.getPostalCode() == null ? "" : address.getPostalCode();
        final String place = CITY_FIRST.contains(address.getPostalCountry()) ? (city + " " + postal) : (postal + " " + city);
        if (!place.trim().isEmpty()) {
            lines.add(place.trim());
        }
        return lines;
    }
}
