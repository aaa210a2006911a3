/*
 * Rebuilds RegionImpl objects from a Parcel through RegionImpl's Parcel constructor, and makes the
 * typed arrays Android asks for when unparcelling.
 */
package com.bosch.myspin.launcherlib.internal;

import android.os.Parcel;
import android.os.Parcelable;

/** Restores RegionImpl objects from parcels. */
class RegionImplCreator implements Parcelable.Creator<RegionImpl> {

    @Override
    public RegionImpl createFromParcel(Parcel source) {
        return new RegionImpl(source);
    }

    @Override
    public RegionImpl[] newArray(int size) {
        return new RegionImpl[size];
    }
}
