/*
 * Holds one launcher analytics event and carries it across a binder as a Parcelable. The public
 * constructor stamps the creation time. writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back through the private constructor, so the timestamp survives the trip.
 * Equality looks only at package, category, action, label and timestamp.
 */
package com.bosch.myspin.launcherlib.internal.cloud.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsAction;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsCategory;

import java.util.Objects;

/** An analytics event of the launcher: which app did what, with the library versions and an optional label. */
public final class AnalyticsEvent implements Parcelable {

    private final String packageName;
    private final String appInfo;
    private final AnalyticsCategory category;
    private final AnalyticsAction action;
    private final String sdkVersion;
    private final String cloudCoreVersion;
    private final String label;
    private final long timestamp;

    public AnalyticsEvent(String packageName, String appInfo, AnalyticsCategory category, AnalyticsAction action,
                          String sdkVersion, String cloudCoreVersion, String label) {
        // Stamps the event with the wall-clock time in milliseconds at the moment it is built.
        this(packageName, appInfo, category, action, sdkVersion, cloudCoreVersion, label, System.currentTimeMillis());
    }

    /**
     * CREATOR uses this so that an unparceled event keeps the timestamp it got when first built,
     * not a new one.
     */
    private AnalyticsEvent(String packageName, String appInfo, AnalyticsCategory category, AnalyticsAction action,
                           String sdkVersion, String cloudCoreVersion, String label, long timestamp) {
        this.packageName = packageName;
        this.appInfo = appInfo;
        this.category = category;
        this.action = action;
        this.sdkVersion = sdkVersion;
        this.cloudCoreVersion = cloudCoreVersion;
        this.label = label;
        this.timestamp = timestamp;
    }

    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(Parcel in) {
            // Reads the fields in exactly the order writeToParcel writes them; valueOf throws
            // IllegalArgumentException when a name matches no enum constant.
            return new AnalyticsEvent(in.readString(), in.readString(), AnalyticsCategory.valueOf(in.readString()),
                    AnalyticsAction.valueOf(in.readString()), in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appInfo);
        // Category and action are parceled by name, so neither may be null here, or name() throws
        // NullPointerException.
        dest.writeString(category.name());
        dest.writeString(action.name());
        dest.writeString(sdkVersion);
        dest.writeString(cloudCoreVersion);
        dest.writeString(label);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AnalyticsEvent)) {
            return false;
        }
        AnalyticsEvent other = (AnalyticsEvent) o;
        // appInfo, sdkVersion and cloudCoreVersion are left out, so two events that differ only
        // there are equal; hashCode uses the same five fields to stay consistent with this.
        return timestamp == other.timestamp && category == other.category && action == other.action
                && Objects.equals(packageName, other.packageName) && Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, category, action, label, timestamp);
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{" + category + "/" + action + ", " + packageName + ", " + timestamp + "}";
    }
}
