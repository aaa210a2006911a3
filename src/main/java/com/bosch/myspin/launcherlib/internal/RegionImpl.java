/*
 * Wraps a WhitelistRegionImpl so it can be presented as a public Region, passing the ISO code,
 * equality, hashing and parcelling on to the wrapped object. Instances are built from a whitelist
 * region, from a region code or from a Parcel. The parcelled form is just the wrapped region, so
 * writing and reading must stay symmetric.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.myspin.launcherlib.R;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata.WhitelistRegionImpl;

import java.util.Locale;

public class RegionImpl implements Region {

    /**
     * Set only in the constructors; every accessor reads through it.
     */
    private WhitelistRegionImpl whitelistRegionImpl;

    /**
     * Wraps the given whitelist region.
     * @param whitelistRegion The region to be wrapped.
     */
    RegionImpl(WhitelistRegionImpl whitelistRegion) {
        this.whitelistRegionImpl = whitelistRegion;
    }

    /**
     * Creates a new {@link RegionImpl} instance, based on the provided region code.
     * "WO" maps to a test-only world region and codes starting with "XX" to the localized "other" region.
     * @param isoCode The region code.
     */
    public RegionImpl(Context context, String isoCode) {
        // Codes are upper-cased before comparison, so "wo" also matches, but the code is stored as
        // given. A null isoCode throws NullPointerException here.
        if (isoCode.toUpperCase().equals("WO")) {
               whitelistRegionImpl = new WhitelistRegionImpl("WORLD (TEST-ONLY)", isoCode);
        } else if (isoCode.toUpperCase().startsWith("XX")) {
            // Any code beginning with XX, such as "xx1", gets the localized other-region name from
            // resources.
            String otherRegionName = context.getString(R.string.region_other_ios);
            whitelistRegionImpl = new WhitelistRegionImpl(otherRegionName, isoCode);
        } else {
            // Regular codes get a null name; for non-custom regions, getLocalizedName derives the
            // displayed name from the wrapped locale instead.
            whitelistRegionImpl = new WhitelistRegionImpl(null, isoCode);
        }
    }

    /** A region of the whitelist with the given ISO code. */
    RegionImpl(String isoCode) {
        whitelistRegionImpl = new WhitelistRegionImpl(null, isoCode == null ? "" : isoCode);
    }

    /** A region as the cloud's region service lists it. */
    RegionImpl(com.bosch.softtec.cloud.client.sdk.myspin.common.Region region) {
        whitelistRegionImpl = new WhitelistRegionImpl(region.getName(), region.getIsoCode());
    }

    /**
     * Restores an instance from a parcel.
     * @param source Parcelable source to be cloned from.
     */
    public RegionImpl(Parcel source) {
        // Reads back the single parcelable written by writeToParcel, using WhitelistRegionImpl's
        // class loader so that class can be resolved while unparcelling.
        this.whitelistRegionImpl = source.readParcelable(WhitelistRegionImpl.class.getClassLoader());
    }

    /**
     * A {@link RegionImpl} Parcelable.Creator implementation.
     */
    public static final Parcelable.Creator<RegionImpl> CREATOR = new RegionImplCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the provided object with this one. It is considered as equal, if it is a RegionImpl and the
     * wrapped whitelist regions are equal.
     * @param obj the reference object with which to compare.
     * @return {@code false}, if obj is no RegionImpl object or if the wrapped regions don't match. Otherwise
     * {@code true}.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegionImpl)) {
            return false;
        }
        RegionImpl other = (RegionImpl) obj;
        // Equality is decided by isEqualTo on the wrapped regions, not by their equals.
        return this.whitelistRegionImpl.isEqualTo(other.whitelistRegionImpl);
    }

    /**
     * Provides access to the contained region object.
     * @return The internal region representation.
     */
    public WhitelistRegionImpl getCloudRegion() {
        return whitelistRegionImpl;
    }

    @Override
    public String getIsoCode() {
        return whitelistRegionImpl.getIsoCode();
    }

    /**
     * Get the name of the region in the language of the provided {@link java.util.Locale}, or of the default
     * locale if none is provided. For custom regions the region's own name is returned.
     * @param locale A {@link java.util.Locale} instance which represents the language in which the region name should
     *               be returned.
     * @return A language specific region name.
     */
    @Override
    public String getLocalizedName(Locale locale) {
        if (!whitelistRegionImpl.isCustomRegion()) {
            if (locale == null) {
                // A null locale falls back to the device default, so the country name comes out in
                // the user's language.
                locale = Locale.getDefault();
            }
            return  whitelistRegionImpl.getLocale().getDisplayCountry(locale);
        } else {
            return  whitelistRegionImpl.getName();
        }
    }

    @Override
    public int hashCode() {
        // The hash is taken from the wrapped region, so two wrappers around the same region object
        // hash alike.
        return whitelistRegionImpl.hashCode();
    }

    @Override
    public String toString() {
        return "RegionImpl{" + getIsoCode() + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the wrapped region, which the Parcel constructor reads back in one matching
        // step.
        dest.writeParcelable(whitelistRegionImpl ,flags);
    }

}
