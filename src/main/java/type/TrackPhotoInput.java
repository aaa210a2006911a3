/*
 * Describes one photo attached to a track as an Apollo input object. trackId is required; the
 * size, the coordinates, the EXIF coordinates and timestamps, and a local reference are all
 * optional. A Builder collects the values, build() rejects a missing trackId, and the marshaller
 * writes the fields in a fixed order, skipping each optional field that is absent.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

public final class TrackPhotoInput implements InputType {
  private final Input<String> userId;

  private final Input<Integer> size;

  /**
   * lat/lon and exifLat/exifLon are separate pairs; each field is set and written on its own, and
   * the code does not check that both halves of a pair are present.
   */
  private final Input<Double> lat;

  private final Input<Double> lon;

  private final Input<Double> exifLat;

  private final Input<Double> exifLon;

  /**
   * This is the only field that is not an Input, so it has no absent state and is always sent.
   */
  private final String trackId;

  private final Input<Long> exifCreationTimestamp;

  private final Input<Long> exifModificationTimestamp;

  private final Input<String> localReference;

  /**
   * build() passes the arguments in this order. lat, lon, exifLat and exifLon share the type
   * Input<Double>, and the two EXIF timestamps share Input<Long>, so swapping them would compile
   * and send values under the wrong keys.
   */
  TrackPhotoInput(Input<String> userId, Input<Integer> size, Input<Double> lat, Input<Double> lon,
      Input<Double> exifLat, Input<Double> exifLon, String trackId,
      Input<Long> exifCreationTimestamp, Input<Long> exifModificationTimestamp,
      Input<String> localReference) {
    this.userId = userId;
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

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // Keys are written in the order of the blocks below, and an absent Input leaves its key
        // out. For example, a photo built with trackId and size(2048) only writes "size" and then
        // "trackId".
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        if (size.defined) {
          writer.writeInt("size", size.value != null ? size.value : null);
        }
        if (lat.defined) {
          writer.writeDouble("lat", lat.value != null ? lat.value : null);
        }
        if (lon.defined) {
          writer.writeDouble("lon", lon.value != null ? lon.value : null);
        }
        if (exifLat.defined) {
          writer.writeDouble("exifLat", exifLat.value != null ? exifLat.value : null);
        }
        if (exifLon.defined) {
          writer.writeDouble("exifLon", exifLon.value != null ? exifLon.value : null);
        }
        // This is written without a check, between the EXIF coordinates and the EXIF timestamps,
        // because build() guarantees it is non-null.
        writer.writeString("trackId", trackId);
        if (exifCreationTimestamp.defined) {
          writer.writeLong("exifCreationTimestamp", exifCreationTimestamp.value != null ? exifCreationTimestamp.value : null);
        }
        if (exifModificationTimestamp.defined) {
          writer.writeLong("exifModificationTimestamp", exifModificationTimestamp.value != null ? exifModificationTimestamp.value : null);
        }
        if (localReference.defined) {
          writer.writeString("localReference", localReference.value);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * The Builder has no setter for userId, so it stays absent and is never written.
     */
    private Input<String> userId = Input.absent();

    private Input<Integer> size = Input.absent();

    private Input<Double> lat = Input.absent();

    private Input<Double> lon = Input.absent();

    private Input<Double> exifLat = Input.absent();

    private Input<Double> exifLon = Input.absent();

    private String trackId;

    private Input<Long> exifCreationTimestamp = Input.absent();

    private Input<Long> exifModificationTimestamp = Input.absent();

    private Input<String> localReference = Input.absent();

    Builder() {
    }

    /**
     * If trackId(...) was never called or was given null, this throws with the message "trackId ==
     * null". For example, builder().lat(1.0).build() fails here.
     */
    public TrackPhotoInput build() {
      Utils.checkNotNull(trackId, "trackId == null");
      return new TrackPhotoInput(userId, size, lat, lon, exifLat, exifLon, trackId, exifCreationTimestamp, exifModificationTimestamp, localReference);
    }

    /**
     * As with every optional setter here, Input.optional turns null into an absent Input, so
     * passing null leaves the field out of the request.
     */
    public Builder exifCreationTimestamp(Long exifCreationTimestamp) {
      this.exifCreationTimestamp = Input.optional(exifCreationTimestamp);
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

    public Builder exifModificationTimestamp(Long exifModificationTimestamp) {
      this.exifModificationTimestamp = Input.optional(exifModificationTimestamp);
      return this;
    }

    public Builder lat(Double lat) {
      this.lat = Input.optional(lat);
      return this;
    }

    public Builder localReference(String localReference) {
      this.localReference = Input.optional(localReference);
      return this;
    }

    public Builder lon(Double lon) {
      this.lon = Input.optional(lon);
      return this;
    }

    public Builder size(Integer size) {
      this.size = Input.optional(size);
      return this;
    }

    /**
     * This is stored as given, without an Input wrapper, so a null is accepted here and only
     * rejected when build() runs.
     */
    public Builder trackId(String trackId) {
      this.trackId = trackId;
      return this;
    }
  }
}
