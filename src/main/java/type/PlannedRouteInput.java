/*
 * Builds an immutable GraphQL input object for a planned route through the nested Builder and
 * serialises it with its marshaller. Besides scalar fields, it holds two nested LocationInput
 * values and a RoutePreferencesInput, which are written as sub-objects by their own marshallers.
 * It also holds a CloudPlannedRouteSource enum, which is written by constant name. The builder
 * starts every wrapper as absent, so only values set before build() reach the request.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

public final class PlannedRouteInput implements InputType {
  private final Input<String> userId;

  private final Input<Long> createdTimestamp;

  private final Input<String> title;

  private final Input<LocationInput> startLocation;

  private final Input<LocationInput> endLocation;

  private final Input<Double> length;

  private final Input<Double> duration;

  private final Input<RoutePreferencesInput> routePreferences;

  private final Input<String> routeFileName;

  private final Input<Integer> routeFileSize;

  private final Input<CloudPlannedRouteSource> source;

  /**
   * Builder.build() passes the eleven wrappers positionally, so this parameter order must match
   * that call. startLocation and endLocation are both LocationInput, and length and duration are
   * both Double, so a swap would still compile.
   */
  PlannedRouteInput(Input<String> userId, Input<Long> createdTimestamp, Input<String> title,
      Input<LocationInput> startLocation, Input<LocationInput> endLocation, Input<Double> length,
      Input<Double> duration, Input<RoutePreferencesInput> routePreferences,
      Input<String> routeFileName, Input<Integer> routeFileSize,
      Input<CloudPlannedRouteSource> source) {
    this.userId = userId;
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

  public static Builder builder() {
    return new Builder();
  }

  // Only fields that were explicitly set are written; nested inputs use their own marshallers.
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // An absent field produces no key at all, unlike a defined wrapper holding null, which is
        // written as null.
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        if (createdTimestamp.defined) {
          // createdTimestamp is a Long and goes through writeLong, while routeFileSize below is an
          // Integer and uses writeInt; each field's declared type picks the writer method.
          writer.writeLong("createdTimestamp", createdTimestamp.value);
        }
        if (title.defined) {
          writer.writeString("title", title.value);
        }
        if (startLocation.defined) {
          // A defined but null location is written as an explicit null object. Otherwise the
          // nested LocationInput marshaller writes its own set fields inside startLocation, so a
          // start location with only an address yields startLocation holding just address.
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
          // The enum is reduced to its constant name, and a defined null is passed through as null
          // instead of being dereferenced.
          writer.writeString("source", source.value != null ? source.value.name() : null);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * All builder wrappers start absent, so a fresh builder yields an input whose marshaller
     * writes nothing.
     */
    private Input<String> userId = Input.absent();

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



    public Builder createdTimestamp(Long createdTimestamp) {
      this.createdTimestamp = Input.optional(createdTimestamp);
      return this;
    }



    public Builder duration(Double duration) {
      this.duration = Input.optional(duration);
      return this;
    }



    /**
     * The nested input is not marshalled here, only later, when the outer marshaller writes
     * endLocation.
     */
    public Builder endLocation(LocationInput endLocation) {
      this.endLocation = Input.optional(endLocation);
      return this;
    }



    public Builder length(Double length) {
      this.length = Input.optional(length);
      return this;
    }

    /**
     * Snapshots the current wrappers. Later setter calls assign new wrappers to this builder and
     * leave any already-built input unchanged.
     */
    public PlannedRouteInput build() {
      return new PlannedRouteInput(userId, createdTimestamp, title, startLocation, endLocation, length, duration, routePreferences, routeFileName, routeFileSize, source);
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



    public Builder startLocation(LocationInput startLocation) {
      this.startLocation = Input.optional(startLocation);
      return this;
    }



    public Builder title(String title) {
      this.title = Input.optional(title);
      return this;
    }
  }
}
