/*
 * Holds the fields of a photo record as a GraphQL input object for Apollo and writes them out one
 * by one when a request is serialized. Callers fill a PhotoInput.Builder, and its build() checks
 * itemId before passing every field to the package-private constructor, which yields an immutable
 * object. marshaller() then writes itemId and _version every time, and writes each other field
 * only when its Input is defined, so an unset value is left out of the request rather than sent.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;


public final class PhotoInput implements InputType {
  /**
   * Each optional value is wrapped in Input so marshal can tell a value that was never supplied,
   * which is skipped, from one that was.
   */
  private final Input<String> userId;

  /**
   * This is a required field: build() rejects null, and marshal writes it without a defined check.
   */
  private final String itemId;

  /**
   * The field is a primitive, so it is always sent, and a Builder that never calls version()
   * passes 0.
   */
  private final int version;

  private final Input<Integer> size;

  private final Input<Double> lat;

  private final Input<Double> lon;

  private final Input<Double> exifLat;

  private final Input<Double> exifLon;

  private final Input<String> trackId;

  private final Input<Long> exifCreationTimestamp;

  private final Input<Long> exifModificationTimestamp;

  private final Input<String> localReference;

  /**
   * Each argument is stored as given, with no checks here, because the itemId null check is done
   * in Builder.build().
   */
  PhotoInput(Input<String> userId, String itemId, int version,
      Input<Integer> size,
      Input<Double> lat,
      Input<Double> lon,
      Input<Double> exifLat,
      Input<Double> exifLon,
      Input<String> trackId,
      Input<Long> exifCreationTimestamp,
      Input<Long> exifModificationTimestamp,
      Input<String> localReference) {
    this.userId = userId;
    this.itemId = itemId;
    this.version = version;
    this.size = size;
    this.lat = lat;
    this.lon = lon;
    this.exifLat = exifLat;
    this.exifLon = exifLon;
    this.trackId = trackId;
    this.exifCreationTimestamp = exifCreationTimestamp;
    this.exifModificationTimestamp = exifModificationTimestamp;
    this.localReference = localReference;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    // Each call returns a new anonymous marshaller that reads this instance's final fields, so the
    // output shows the values fixed at build time.
    return new InputFieldMarshaller() {
      // Optional fields are written only when they were set.
      @Override
      public void marshal(InputFieldWriter writer) {
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        writer.writeString("itemId", itemId);
        // The key written is _version, not version, and changing this string changes the field
        // name the server receives.
        writer.writeInt("_version", version);
        if (size.defined) {
          writer.writeInt("size", size.value);
        }
        if (lat.defined) {
          writer.writeDouble("lat", lat.value);
        }
        if (lon.defined) {
          writer.writeDouble("lon", lon.value);
        }
        if (exifLat.defined) {
          writer.writeDouble("exifLat", exifLat.value);
        }
        if (exifLon.defined) {
          writer.writeDouble("exifLon", exifLon.value);
        }
        if (trackId.defined) {
          writer.writeString("trackId", trackId.value);
        }
        if (exifCreationTimestamp.defined) {
          writer.writeLong("exifCreationTimestamp", exifCreationTimestamp.value);
        }
        if (exifModificationTimestamp.defined) {
          writer.writeLong("exifModificationTimestamp", exifModificationTimestamp.value);
        }
        if (localReference.defined) {
          writer.writeString("localReference", localReference.value);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Optional fields start at Input.absent() and change only through a setter that wraps its argument with
   * b_2.b.
   */
  public static final class Builder {
    /**
     * The setters overwrite the previous value, so only the last call per field counts, and each
     * returns this for chaining.
     */
    private Input<String> userId = Input.absent();

    private String itemId;

    private int version;

    private Input<Integer> size = Input.absent();

    private Input<Double> lat = Input.absent();

    private Input<Double> lon = Input.absent();

    private Input<Double> exifLat = Input.absent();

    private Input<Double> exifLon = Input.absent();

    private Input<String> trackId = Input.absent();

    private Input<Long> exifCreationTimestamp = Input.absent();

    private Input<Long> exifModificationTimestamp = Input.absent();

    private Input<String> localReference = Input.absent();

    Builder() {
    }

    public Builder itemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    public Builder version(int version) {
      this.version = version;
      return this;
    }

    public Builder trackId(String trackId) {
      this.trackId = Input.optional(trackId);
      return this;
    }

    public Builder exifCreationTimestamp(Long exifCreationTimestamp) {
      this.exifCreationTimestamp = Input.optional(exifCreationTimestamp);
      return this;
    }

    public Builder exifModificationTimestamp(Long exifModificationTimestamp) {
      this.exifModificationTimestamp = Input.optional(exifModificationTimestamp);
      return this;
    }

    public Builder exifLat(Double exifLat) {
      this.exifLat = Input.optional(exifLat);
      return this;
    }

    public Builder exifLon(Double exifLon) {
      this.exifLon = Input.optional(exifLon);
      return this;
    }

    public PhotoInput build() {
      // This stops before construction if itemId was never set or was set to null. version needs
      // no check because an int always has a value.
      com.apollographql.apollo.api.internal.Utils.checkNotNull(itemId, "itemId == null");
      // The arguments must follow the constructor's parameter order exactly. Neighbours share
      // types, such as the four Double coordinates and the two Long timestamps, so swapping two of
      // them would still compile but send wrong data.
      return new PhotoInput(userId, itemId, version, size, lat, lon, exifLat, exifLon, trackId, exifCreationTimestamp, exifModificationTimestamp, localReference);
    }
  }
}
