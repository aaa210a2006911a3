package type;

import com.apollographql.apollo.api.b_2;
import com.apollographql.apollo.api.c_2;
import com.apollographql.apollo.api.d_2;
import com.apollographql.apollo.api.e_2;

/**
 * Input object for a photo, laid out like the ride input. itemId and "_version" are always
 * written, and every other field is gated by its b flag.
 */
public final class PhotoInput implements e_2 {
  private final b_2<String> userId;

  private final String itemId;

  /**
   * A primitive, so it is 0 unless setVersion is called, and it is always written.
   */
  private final int version;

  private final b_2<Integer> size;

  private final b_2<Double> lat;

  private final b_2<Double> lon;

  private final b_2<Double> exifLat;

  private final b_2<Double> exifLon;

  private final b_2<String> trackId;

  private final b_2<Long> exifCreationTimestamp;

  private final b_2<Long> exifModificationTimestamp;

  private final b_2<String> localReference;

  PhotoInput(b_2<String> userId, String itemId, int version,
      b_2<Integer> size,
      b_2<Double> lat,
      b_2<Double> lon,
      b_2<Double> exifLat,
      b_2<Double> exifLon,
      b_2<String> trackId,
      b_2<Long> exifCreationTimestamp,
      b_2<Long> exifModificationTimestamp,
      b_2<String> localReference) {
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
  public c_2 a() {
    return new c_2() {
      // Optional fields are written only when they were set.
      @Override
      public void a(d_2 writer) {
        if (userId.b) {
          writer.f("userId", userId.a);
        }
        // Written with no flag test. build() checks it first, with the "itemId == null" message.
        writer.f("itemId", itemId);
        // The key has a leading underscore that the Java name lacks.
        writer.a("_version", version);
        if (size.b) {
          writer.a("size", size.a);
        }
        if (lat.b) {
          writer.e("lat", lat.a);
        }
        if (lon.b) {
          writer.e("lon", lon.a);
        }
        if (exifLat.b) {
          writer.e("exifLat", exifLat.a);
        }
        if (exifLon.b) {
          writer.e("exifLon", exifLon.a);
        }
        if (trackId.b) {
          writer.f("trackId", trackId.a);
        }
        // Both timestamps are Long values and go through writer.b. The coordinates are Doubles and
        // go through writer.e.
        if (exifCreationTimestamp.b) {
          writer.b("exifCreationTimestamp", exifCreationTimestamp.a);
        }
        if (exifModificationTimestamp.b) {
          writer.b("exifModificationTimestamp", exifModificationTimestamp.a);
        }
        if (localReference.b) {
          writer.f("localReference", localReference.a);
        }
      }
    };
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Optional fields start at b_2.a() and change only through a setter that wraps its argument with
   * b_2.b.
   */
  public static final class Builder {
    private b_2<String> userId = b_2.a();

    private String itemId;

    private int version;

    private b_2<Integer> size = b_2.a();

    private b_2<Double> lat = b_2.a();

    private b_2<Double> lon = b_2.a();

    private b_2<Double> exifLat = b_2.a();

    private b_2<Double> exifLon = b_2.a();

    private b_2<String> trackId = b_2.a();

    private b_2<Long> exifCreationTimestamp = b_2.a();

    private b_2<Long> exifModificationTimestamp = b_2.a();

    private b_2<String> localReference = b_2.a();

    Builder() {
    }

    public Builder setItemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    public Builder setVersion(int version) {
      this.version = version;
      return this;
    }

    public Builder setTrackId(String trackId) {
      this.trackId = b_2.b(trackId);
      return this;
    }

    public Builder setExifCreationTimestamp(Long exifCreationTimestamp) {
      this.exifCreationTimestamp = b_2.b(exifCreationTimestamp);
      return this;
    }

    public Builder setExifModificationTimestamp(Long exifModificationTimestamp) {
      this.exifModificationTimestamp = b_2.b(exifModificationTimestamp);
      return this;
    }

    public Builder setExifLat(Double exifLat) {
      this.exifLat = b_2.b(exifLat);
      return this;
    }

    public Builder setExifLon(Double exifLon) {
      this.exifLon = b_2.b(exifLon);
      return this;
    }

    /**
     * Only itemId is checked. Any field left unset keeps its starting value.
     */
    public PhotoInput build() {
      com.apollographql.apollo.api.internal.d_2.b(itemId, "itemId == null");
      return new PhotoInput(userId, itemId, version, size, lat, lon, exifLat, exifLon, trackId, exifCreationTimestamp, exifModificationTimestamp, localReference);
    }
  }
}
