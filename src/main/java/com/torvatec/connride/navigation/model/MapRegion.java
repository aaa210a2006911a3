package com.torvatec.connride.navigation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A region of the offline map (a country or a part of one) with its installation state, its
 * download progress and size, and its place in the region tree. The map loader makes the concrete
 * regions.
 */
public abstract class MapRegion implements Parcelable {

    protected final int mId;
    protected final String mName;
    protected MapRegionState mState = MapRegionState.UNDEFINED;
    protected int mProgress;
    protected long mDownloadSize;
    protected String mPublicationDate;
    protected final List<MapRegion> mSubRegions = new ArrayList<>();
    protected final List<MapRegion> mParentRegions = new ArrayList<>();
    protected boolean mSelectable = true;
    protected Integer mParentId;
    protected Integer mInstallationError;
    protected long mUpdateDownloadSize;

    protected MapRegion(final int id, final String name) {
        mId = id;
        mName = name;
    }

    protected MapRegion(final Parcel input) {
        mId = input.readInt();
        mName = input.readString();
        mState = MapRegionState.values()[input.readInt()];
        mProgress = input.readInt();
        mDownloadSize = input.readLong();
        mPublicationDate = input.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeInt(mState.ordinal());
        dest.writeInt(mProgress);
        dest.writeLong(mDownloadSize);
        dest.writeString(mPublicationDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public MapRegionState getState() {
        return mState;
    }

    public void setState(final MapRegionState state) {
        mState = state;
    }

    /** Download or installation progress in percent. */
    public int getProgress() {
        return mProgress;
    }

    public void setProgress(final int progress) {
        mProgress = progress;
    }

    /** Size of the download in bytes. */
    public long getDownloadSize() {
        return mDownloadSize;
    }

    public String getPublicationDate() {
        return mPublicationDate;
    }

    /**
     * The publication date (yyyy-MM-dd) of the installed map data, or of the data offered when
     * [installed] is false; the region keeps one date for both. Null when unknown or unreadable.
     */
    public Date getPublicationDate(final boolean installed) {
        if (mPublicationDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(mPublicationDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public List<MapRegion> getSubRegions() {
        return mSubRegions;
    }

    /** Makes the given regions the sub-regions; with linkParents each of them also takes this one as a parent. */
    public void setSubRegions(final List<MapRegion> subRegions, final boolean linkParents) {
        mSubRegions.clear();
        mSubRegions.addAll(subRegions);
        if (linkParents) {
            for (final MapRegion subRegion : subRegions) subRegion.mParentRegions.add(this);
        }
    }

    /** Size in bytes of the update, where one is asked for and known, else of the download. */
    public long getSizeBytes(final boolean forUpdate) {
        return forUpdate && mUpdateDownloadSize > 0 ? mUpdateDownloadSize : mDownloadSize;
    }

    public long getUpdateDownloadSizeBytes() {
        return mUpdateDownloadSize;
    }

    public void setUpdateDownloadSizeBytes(final long size) {
        mUpdateDownloadSize = size;
    }

    public List<MapRegion> getParentRegions() {
        return mParentRegions;
    }

    /** Same as {@link #getSubRegions()}. */
    public List<MapRegion> getChildren() {
        return mSubRegions;
    }

    /** Id of the region this one belongs to, or null for a root. */
    public Integer getParentId() {
        return mParentId;
    }

    /** Whether the region is a leaf that can be selected for download. */
    public boolean isSelectable() {
        return mSelectable;
    }

    /** Error code of the last failed operation, or null. */
    public Integer getInstallationError() {
        return mInstallationError;
    }

    public boolean isUpdatable() {
        return isUpdateAvailable();
    }

    public abstract boolean isUpdateAvailable();

    public abstract boolean isInstalled();

    /** Same region in the same state and of the same size. */
    public boolean isIdentical(final MapRegion other) {
        return other != null && mId == other.mId && mState == other.mState && mDownloadSize == other.mDownloadSize
                && Objects.equals(mPublicationDate, other.mPublicationDate);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof MapRegion && ((MapRegion) other).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return "MapRegion(id=" + mId + ", name=" + mName + ", state=" + mState + ")";
    }
}
