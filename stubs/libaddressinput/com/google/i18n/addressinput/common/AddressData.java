// Stand-in for Google libaddressinput (com.google.i18n.addressinput.common, not served on Maven
// Central): the address fields that the app's Address formats, written from its callers.
package com.google.i18n.addressinput.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable address made by its Builder; this stub keeps only the street lines, locality,
 * postal code and country, fewer fields than libaddressinput has.
 */
public final class AddressData {

    private final List<String> addressLines;
    private final String locality;
    private final String postalCode;
    private final String postalCountry;

    private AddressData(final Builder builder) {
        final List<String> lines = new ArrayList<>();
        // This stub drops only null lines, while the library also splits lines that contain
        // newlines.
        if (builder.addressLine1 != null) {
            lines.add(builder.addressLine1);
        }
        if (builder.addressLine2 != null) {
            lines.add(builder.addressLine2);
        }
        this.addressLines = Collections.unmodifiableList(lines);
        this.locality = builder.locality;
        this.postalCode = builder.postalCode;
        this.postalCountry = builder.country;
    }

    public List<String> getAddressLines() {
        return addressLines;
    }

    public String getLocality() {
        return locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPostalCountry() {
        return postalCountry;
    }

    public static final class Builder {
        private String addressLine1;
        private String addressLine2;
        private String locality;
        private String postalCode;
        private String country;

        public Builder setAddressLine1(final String value) {
            addressLine1 = value;
            return this;
        }

        public Builder setAddressLine2(final String value) {
            addressLine2 = value;
            return this;
        }

        public Builder setLocality(final String value) {
            locality = value;
            return this;
        }

        public Builder setPostalCode(final String value) {
            postalCode = value;
            return this;
        }

        public Builder setCountry(final String value) {
            country = value;
            return this;
        }

        public AddressData build() {
            return new AddressData(this);
        }
    }
}
