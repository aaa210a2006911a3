/*
 * Holds a postal address tied to a fixed GeoPosition, with address parts filled in one by one
 * through setters. getFormattedAddress builds a comma-separated display string from those parts
 * once and caches it in mFormattedAddress; setFormattedAddress can supply or clear that cache.
 * Equality compares the location and the parts but not the formatted string, and hashing uses the
 * location alone.
 */
package com.torvatec.connride.navigation.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import util.CountryCodeConverter;
import util.EqualsUtil;

public class Address implements Serializable {

    /**
     * Final and dereferenced without a null check in equals and hashCode, so an Address needs a
     * non-null location.
     */
    private final GeoPosition mLocation;

    /**
     * Cache for getFormattedAddress; null or empty means it is rebuilt on the next call.
     */
    private String mFormattedAddress;

    private String mCountryCode;

    private String mCity;
    private String mPostalCode;
    private String mStreet;
    private String mHouseNumber;

    public Address(GeoPosition location) {
        mLocation = location;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Address)) {
            return false;
        }

        Address otherAddress = (Address) object;
        return otherAddress.mLocation.equals(mLocation)
                && EqualsUtil.equalObjects(otherAddress.mCountryCode, mCountryCode)
                && EqualsUtil.equalObjects(otherAddress.mCity, mCity)
                && EqualsUtil.equalObjects(otherAddress.mPostalCode, mPostalCode)
                && EqualsUtil.equalObjects(otherAddress.mStreet, mStreet)
                && EqualsUtil.equalObjects(otherAddress.mHouseNumber, mHouseNumber);
    }

    public String getCity() {
        return mCity;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getFormattedAddress() {
        // The region code is chosen in fallback order: the toRegionCode result for mCountryCode,
        // then the default locale's country, then "US".
        String countryCode = CountryCodeConverter.getInstance().toRegionCode(mCountryCode);
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = Locale.getDefault().getCountry();
        }
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = "US";
        }

        // Built only while the cache is empty, so setters called afterwards do not change the
        // returned string until setFormattedAddress(null) or "" clears it.
        if (mFormattedAddress == null || mFormattedAddress.isEmpty()) {
            // Street, house number, city, postal code and the resolved region code go into the
            // AddressData builder; the envelope lines of the result are joined with ", ".
            final com.google.i18n.addressinput.common.AddressData addressData = new com.google.i18n.addressinput.common.AddressData.Builder()
                    .setAddressLine1(mStreet)
                    .setAddressLine2(mHouseNumber)
                    .setLocality(mCity)
                    .setPostalCode(mPostalCode)
                    .setCountry(countryCode)
                    .build();

            mFormattedAddress = TextUtils.join(", ",
                    new com.google.i18n.addressinput.common.FormatInterpreter(new com.google.i18n.addressinput.common.FormOptions().createSnapshot()).getEnvelopeAddress(addressData));
        }

        return mFormattedAddress;
    }

    public String getHouseNumber() {
        return mHouseNumber;
    }

    public GeoPosition getLocation() {
        return mLocation;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getStreet() {
        return mStreet;
    }

    /**
     * True if any part except the formatted string is non-empty; an address with only
     * mFormattedAddress set reports false.
     */
    public boolean hasAddressInformation() {
        return (mCity != null && !mCity.isEmpty()) ||
                (mPostalCode != null && !mPostalCode.isEmpty()) ||
                (mStreet != null && !mStreet.isEmpty()) ||
                (mCountryCode != null && !mCountryCode.isEmpty()) ||
                (mHouseNumber != null && !mHouseNumber.isEmpty());
    }

    @Override
    public int hashCode() {
        // Uses the location only, so addresses that differ just in street or city share a hash
        // value.
        return mLocation.hashCode();
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setFormattedAddress(String formattedAddress) {
        mFormattedAddress = formattedAddress;
    }

    public void setHouseNumber(String houseNumber) {
        mHouseNumber = houseNumber;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("location=").append(mLocation);
        // Only non-null parts are printed, so empty strings still appear; the formatted address is
        // never included.
        if (mCity != null) {
            sb.append(", city=").append(mCity);
        }
        if (mPostalCode != null) {
            sb.append(", postalCode=").append(mPostalCode);
        }
        if (mStreet != null) {
            sb.append(", street=").append(mStreet);
        }
        if (mHouseNumber != null) {
            sb.append(", houseNumber=").append(mHouseNumber);
        }
        if (mCountryCode != null) {
            sb.append(", country=").append(mCountryCode);
        }
        sb.append("]");

        return sb.toString();
    }
}
