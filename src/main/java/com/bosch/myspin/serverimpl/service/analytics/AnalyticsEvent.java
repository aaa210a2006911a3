/*
 * Holds one analytics record (app identity, timestamp, event group and action, grouping ids,
 * string properties and an optional byte payload) and carries it across process boundaries as a
 * Parcel. writeToParcel and the Parcel constructor must write and read the fields in the same
 * order, and CREATOR connects the reading side to the platform. equals compares every field.
 * hasSameGroupAndAppId and isChildOfEvent let callers relate events by group, app and parent group
 * id.
 */
package com.bosch.myspin.serverimpl.service.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.myspin.serversdk.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic analytics event.
 */
public class AnalyticsEvent implements Parcelable {

    public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new Parcelable.Creator<AnalyticsEvent>() {
        /**
         * Creates a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link android.os.Parcelable#writeToParcel Parcelable.writeToParcel()}.
         * @param in The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public AnalyticsEvent createFromParcel(final Parcel in) {
            return new AnalyticsEvent(in);
        }

        /**
         * Create a new array of the Parcelable class.
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public AnalyticsEvent[] newArray(final int size) {
            return new AnalyticsEvent[size];
        }
    };

    /**
     * Unique app id.
     */
    private String appId;

    /**
     * Application version identifier.
     */
    private String appVersion;

    /**
     * Creation time of the event.
     */
    private Date created = Calendar.getInstance().getTime();

    /**
     * Group of the event - example: APP_VISIBILITY
     */
    private final AnalyticsEventGroup eventGroup;

    /**
     * Type of Event - example: Stop or Start
     */
    private final AnalyticsEventAction eventAction;

    /**
     * Unique group id for dependent events.
     */
    private String groupId;

    /**
     * Group id of the parent event.
     */
    private String parentGroupId;

    /**
     * Used for internal tracing SDK version
     */
    private final String sdkVersion;

    /**
     * Map with event specific attributes
     */
    private Map<String, String> properties;

    /**
     * Array of bytes holding the event specific data
     */
    private byte[] payload;

    /**
     * Public constructor to create instance for {@code AnalyticsEventGroup} and {@code AnalyticsEventAction}.
     * @param eventGroup The event group associated with the event.
     * @param eventAction The event state.
     * @param sdkVersion The SDK version associated with the event.
     */
    public AnalyticsEvent(final AnalyticsEventGroup eventGroup,
                          final AnalyticsEventAction eventAction, final String sdkVersion) {
        // Group, action and SDK version are fixed at construction; the creation time defaults to
        // the moment the object is built, and all other fields stay null until set.
        this.eventGroup = eventGroup;
        this.eventAction = eventAction;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Private constructor to construct the event fields from Parcel.
     * @param in the Parcel to read the object's data from.
     */
    private AnalyticsEvent(final Parcel in) {
        // Reads in exactly the order writeToParcel writes; adding or reordering a field on one
        // side without the other shifts every field read after it.
        appId = in.readString();
        appVersion = in.readString();
        sdkVersion = in.readString();
        // Stored as milliseconds since the epoch, so the Date round-trips to the millisecond.
        created = new Date(in.readLong());
        // valueOf throws IllegalArgumentException if the parcelled name is not a constant of the
        // enum, for example when sender and receiver disagree on its constants.
        eventGroup = AnalyticsEventGroup.valueOf(in.readString());
        eventAction = AnalyticsEventAction.valueOf(in.readString());
        groupId = in.readString();
        parentGroupId = in.readString();

        // A leading int flag of 1 means a Bundle follows; otherwise properties stays null rather
        // than becoming an empty map.
        if (in.readInt() == 1) {
            Bundle bundle = in.readBundle();
            properties = new HashMap<>();
            // Each value is read back as a String, matching how writeToParcel packs entries with
            // putString.
            for (String key : bundle.keySet()) {
                properties.put(key, bundle.getString(key));
            }
        }

        // A flag of 1 means a byte array follows and is read with createByteArray; otherwise
        // payload stays null.
        if (in.readInt() == 1) {
            payload = in.createByteArray();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object other) {
        // instanceof is false for null, so a null argument returns false without a separate check.
        if (!(other instanceof AnalyticsEvent)) {
            return false;
        }

        final AnalyticsEvent otherEvent = (AnalyticsEvent) other;

        // Every field takes part, including the creation time to the millisecond, so two otherwise
        // identical events created at different moments are not equal. Payloads are compared by
        // content with Arrays.equals.
        return Utils.equals(appId, otherEvent.getAppId())
                && Utils.equals(appVersion, otherEvent.appVersion)
                && Utils.equals(groupId, otherEvent.groupId)
                && Utils.equals(parentGroupId, otherEvent.parentGroupId)
                && Utils.equals(properties, otherEvent.properties)
                && Utils.equals(created, otherEvent.created)
                && Utils.equals(eventGroup, otherEvent.eventGroup)
                && Utils.equals(eventAction, otherEvent.eventAction)
                && Utils.equals(sdkVersion, otherEvent.sdkVersion)
                && Arrays.equals(payload, otherEvent.payload);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Date getCreated() {
        return created;
    }

    public AnalyticsEventAction getEventAction() {
        return eventAction;
    }

    public AnalyticsEventGroup getEventGroup() {
        return eventGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Check if instance is in the same group and to the same app as the passed instance.
     * @param analyticsEvent the {@code AnalyticsEvent} instance to check with.
     * @return {@code true} if the instance and passed instance are in the same group and of same app, otherwise
     * {@code false}.
     */
    public boolean hasSameGroupAndAppId(final AnalyticsEvent analyticsEvent) {
        // Both groups must be non-null and equal, but the app ids only have to match when both are
        // set: an event with a null app id matches any app in the same group. For example, a
        // PROTOCOL_CONNECTION event without app id compared with a PROTOCOL_CONNECTION event whose
        // app id is "x" gives true.
        return getEventGroup() != null && analyticsEvent.getEventGroup() != null
                && getEventGroup().equals(analyticsEvent.getEventGroup())
                && (getAppId() == null || analyticsEvent.getAppId() == null
                || getAppId().equals(analyticsEvent.getAppId()));
    }

    @Override
    public int hashCode() {
        return Utils.hash(appId, appVersion, groupId, parentGroupId, properties, payload, created, eventGroup,
                eventAction, sdkVersion);
    }

    /**
     * Check if instance is a child event of the passed instance.
     * @param analyticsEvent the {@code AnalyticsEvent} instance to check with.
     * @return {@code true} if the instance is a child event of passed instance, otherwise {@code false}.
     */
    public boolean isChildOfEvent(final AnalyticsEvent analyticsEvent) {
        // True when this event's parent group id equals the other event's group id, and false if
        // either is null; a parent id "g1" against a group id "g1" gives true.
        return getParentGroupId() != null && analyticsEvent.getGroupId() != null
                && getParentGroupId().equals(analyticsEvent.getGroupId());
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCreated(final Date created) {
        this.created = created;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setParentGroupId(final String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public void setPayload(final byte[] payload) {
        this.payload = payload;
    }

    /**
     * Stores the caller's map reference, so later changes made through that map show in this
     * event.
     */
    public void setProperties(final Map<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{"
                + "appId='" + appId + '\''
                + ", appVersion='" + appVersion + '\''
                + ", created=" + created
                + ", eventGroup=" + eventGroup
                + ", action=" + eventAction
                + ", groupId='" + groupId + '\''
                + ", parentGroupId='" + parentGroupId + '\''
                + ", sdkVersion='" + sdkVersion + '\''
                + ", properties=" + properties
                + ", payload=" + Arrays.toString(payload)
                + '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(appId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        // created must be non-null here, as must eventGroup and eventAction below, because getTime
        // and name are called on them directly.
        dest.writeLong(created.getTime());
        dest.writeString(eventGroup.name());
        dest.writeString(eventAction.name());
        dest.writeString(groupId);
        dest.writeString(parentGroupId);

        // The flag written first tells the reader whether a Bundle follows, so a null map survives
        // the round trip as null instead of empty.
        dest.writeInt(properties != null ? 1 : 0);
        if (properties != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            dest.writeBundle(bundle);
        }

        // writeByteArray is called even when payload is null; the reader decides by the flag, not
        // by what this call writes.
        dest.writeInt(payload != null ? 1 : 0);
        dest.writeByteArray(payload);
    }
}
