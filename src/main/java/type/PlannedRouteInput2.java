/*
 * Holds the arguments of a planned-route input and turns them into Apollo input fields. A Builder
 * collects the values, build() requires an itemId, and the built object's marshaller() later
 * writes the fields in a fixed order. itemId and _version are always written. Each other field is
 * written only when its Input wrapper is defined. Nested location and route-preference values are
 * handed to their own marshallers, so they are written as sub-objects, and the source enum is
 * written as its constant name.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * Input for the PlannedRoute
 */
public final class PlannedRouteInput2 implements InputType {
  private final Input<String> userId;

  private final String itemId;

  /**
   * Primitive int: it is 0 when version() is never called, and it is always written as _version.
   */
  private final int version;

  /**
   * Written with writeLong, so the full 64-bit value is kept and not narrowed to int.
   */
  private final Input<Long> createdTimestamp;

  private final Input<String> title;

  /**
   * Nested input type. marshal passes its own marshaller to writeObject instead of writing its
   * fields flat at this level.
   */
  private final Input<LocationInput> startLocation;

  private final Input<LocationInput> endLocation;

  private final Input<Double> length;

  private final Input<Double> duration;

  private final Input<RoutePreferencesInput> routePreferences;

  private final Input<String> routeFileName;

  private final Input<Integer> routeFileSize;

  /**
   * Written as the enum constant's name(), not its ordinal.
   */
  private final Input<CloudPlannedRouteSource> source;

  /**
   * Package-private, so code outside the package must build through builder() and build(), where
   * the itemId check runs.
   */
  PlannedRouteInput2(Input<String> userId, String itemId, int version,
      Input<Long> createdTimestamp, Input<String> title, Input<LocationInput> startLocation,
      Input<LocationInput> endLocation, Input<Double> length,
      Input<Double> duration, Input<RoutePreferencesInput> routePreferences,
      Input<String> routeFileName, Input<Integer> routeFileSize,
      Input<CloudPlannedRouteSource> source) {
    this.userId = userId;
    this.itemId = itemId;
    this.version = version;
    this.createdTimestamp = createdTimestamp;
    this.title = title;
    this.startLocation = startLocation;
    this.endLocation = endLocation;
    this.length = length;
    this.duration = duration;
    this.routePreferences = routePreferences;
    this.routeFileName = routeFileName;
    this.routeFileSize = routeFileSize;
    this.source = source;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    // optional fields are written only when they were set
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // Only the defined flag decides whether the field is written. A wrapper still at
        // Input.absent() writes no key at all.
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        writer.writeString("itemId", itemId);
        writer.writeInt("_version", version);
        if (createdTimestamp.defined) {
          writer.writeLong("createdTimestamp", createdTimestamp.value);
        }
        if (title.defined) {
          writer.writeString("title", title.value);
        }
        if (startLocation.defined) {
          // The null check covers a wrapper that is defined but holds null. In that case
          // writeObject gets null in place of a marshaller, and marshaller() is never called on a
          // null reference.
          writer.writeObject("startLocation", startLocation.value != null ? startLocation.value.marshaller() : null);
        }
        if (endLocation.defined) {
          writer.writeObject("endLocation", endLocation.value != null ? endLocation.value.marshaller() : null);
        }
        if (length.defined) {
          writer.writeDouble("length", length.value);
        }
        if (duration.defined) {
          writer.writeDouble("duration", duration.value);
        }
        if (routePreferences.defined) {
          writer.writeObject("routePreferences", routePreferences.value != null ? routePreferences.value.marshaller() : null);
        }
        if (routeFileName.defined) {
          writer.writeString("routeFileName", routeFileName.value);
        }
        if (routeFileSize.defined) {
          writer.writeInt("routeFileSize", routeFileSize.value);
        }
        if (source.defined) {
          // Same guard for the enum: a defined null is written as a null string and is never
          // dereferenced.
          writer.writeString("source", source.value != null ? source.value.name() : null);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Input<String> userId = Input.absent();

    private String itemId;

    private int version;

    /**
     * Optional fields start absent, so only fields passed to a setter reach the payload.
     */
    private Input<Long> createdTimestamp = Input.absent();

    private Input<String> title = Input.absent();

    private Input<LocationInput> startLocation = Input.absent();

    private Input<LocationInput> endLocation = Input.absent();

    private Input<Double> length = Input.absent();

    private Input<Double> duration = Input.absent();

    private Input<RoutePreferencesInput> routePreferences = Input.absent();

    private Input<String> routeFileName = Input.absent();

    private Input<Integer> routeFileSize = Input.absent();

    private Input<CloudPlannedRouteSource> source = Input.absent();

    Builder() {
    }

    /**
     * Required field. If it is still null, build() fails.
     */
    public Builder itemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    public Builder version(int version) {
      this.version = version;
      return this;
    }

    public Builder createdTimestamp(Long createdTimestamp) {
      // Replaces any earlier wrapper, so when a setter is called more than once only the last
      // value is kept.
      this.createdTimestamp = Input.optional(createdTimestamp);
      return this;
    }

    public Builder title(String title) {
      this.title = Input.optional(title);
      return this;
    }

    /**
     * The location's own fields are read only when the outer marshal pass calls its marshaller,
     * not at the time this setter is called.
     */
    public Builder startLocation(LocationInput startLocation) {
      this.startLocation = Input.optional(startLocation);
      return this;
    }

    public Builder endLocation(LocationInput endLocation) {
      this.endLocation = Input.optional(endLocation);
      return this;
    }

    public Builder length(Double length) {
      this.length = Input.optional(length);
      return this;
    }

    public Builder duration(Double duration) {
      this.duration = Input.optional(duration);
      return this;
    }

    public Builder routeFileName(String routeFileName) {
      this.routeFileName = Input.optional(routeFileName);
      return this;
    }

    public Builder routeFileSize(Integer routeFileSize) {
      this.routeFileSize = Input.optional(routeFileSize);
      return this;
    }

    public Builder source(CloudPlannedRouteSource source) {
      this.source = Input.optional(source);
      return this;
    }

    public PlannedRouteInput2 build() {
      // Only itemId is validated. version cannot be null and falls back to 0.
      Utils.checkNotNull(itemId, "itemId == null");
      return new PlannedRouteInput2(userId, itemId, version, createdTimestamp, title, startLocation, endLocation, length, duration, routePreferences, routeFileName, routeFileSize, source);
    }
  }
}
