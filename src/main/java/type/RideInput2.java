package type;

import com.apollographql.apollo.api.b_2;
import com.apollographql.apollo.api.c_2;
import com.apollographql.apollo.api.d_2;
import com.apollographql.apollo.api.e_2;
import java.util.List;

/**
 * Input object for a ride. Only itemId and version are plain fields; every other field sits in a
 * b_2 wrapper, and its b flag decides whether a() writes that field at all.
 */
public final class RideInput2 implements e_2 {
  private final b_2<String> userId;

  /**
   * This is the one value build() checks, with the "itemId == null" message, and a() writes it
   * with no flag test.
   */
  private final String itemId;

  /**
   * A primitive, so it is 0 when setVersion is never called, and that 0 is still written under
   * "_version".
   */
  private final int version;

  private final b_2<String> title;

  private final b_2<Boolean> recording;

  private final b_2<Boolean> isFavorite;

  private final b_2<String> bikeId;

  private final b_2<Long> startTimestamp;

  private final b_2<Double> startLat;

  private final b_2<Double> startLon;

  private final b_2<Long> endTimestamp;

  private final b_2<Double> endLat;

  private final b_2<Double> endLon;

  private final b_2<Double> rideDistance;

  private final b_2<Integer> rideTime;

  private final b_2<Double> speedAverageKmh;

  private final b_2<Double> speedMaxKmh;

  private final b_2<Double> temperatureMaxC;

  private final b_2<Double> temperatureMinC;

  private final b_2<Double> elevationMaxM;

  private final b_2<Double> elevationMinM;

  private final b_2<Integer> engineMaxRpm;

  private final b_2<Double> leanAngleLeftMax;

  private final b_2<Double> leanAngleRightMax;

  private final b_2<Double> accelerationMax;

  private final b_2<Double> decelerationMax;

  private final b_2<List<TrackSegmentInput>> trackSegments;

  /**
   * Package-private, so code outside package type has to go through newBuilder(), where build()
   * checks itemId before an instance exists.
   */
  RideInput2(
      b_2<String> userId, String itemId, int version,
      b_2<String> title,
      b_2<Boolean> recording,
      b_2<Boolean> isFavorite,
      b_2<String> bikeId,
      b_2<Long> startTimestamp,
      b_2<Double> startLat,
      b_2<Double> startLon,
      b_2<Long> endTimestamp,
      b_2<Double> endLat,
      b_2<Double> endLon,
      b_2<Double> rideDistance,
      b_2<Integer> rideTime,
      b_2<Double> speedAverageKmh,
      b_2<Double> speedMaxKmh,
      b_2<Double> temperatureMaxC,
      b_2<Double> temperatureMinC,
      b_2<Double> elevationMaxM,
      b_2<Double> elevationMinM,
      b_2<Integer> engineMaxRpm,
      b_2<Double> leanAngleLeftMax,
      b_2<Double> leanAngleRightMax,
      b_2<Double> accelerationMax,
      b_2<Double> decelerationMax,
      b_2<List<TrackSegmentInput>> trackSegments) {
    this.userId = userId;
    this.itemId = itemId;
    this.version = version;
    this.title = title;
    this.recording = recording;
    this.isFavorite = isFavorite;
    this.bikeId = bikeId;
    this.startTimestamp = startTimestamp;
    this.startLat = startLat;
    this.startLon = startLon;
    this.endTimestamp = endTimestamp;
    this.endLat = endLat;
    this.endLon = endLon;
    this.rideDistance = rideDistance;
    this.rideTime = rideTime;
    this.speedAverageKmh = speedAverageKmh;
    this.speedMaxKmh = speedMaxKmh;
    this.temperatureMaxC = temperatureMaxC;
    this.temperatureMinC = temperatureMinC;
    this.elevationMaxM = elevationMaxM;
    this.elevationMinM = elevationMinM;
    this.engineMaxRpm = engineMaxRpm;
    this.leanAngleLeftMax = leanAngleLeftMax;
    this.leanAngleRightMax = leanAngleRightMax;
    this.accelerationMax = accelerationMax;
    this.decelerationMax = decelerationMax;
    this.trackSegments = trackSegments;
  }

  /**
   * The returned c_2 reads this object's final fields, so every call writes the same keys and
   * values.
   */
  @Override
  public c_2 a() {
    return new c_2() {
      // Optional fields are written only when they were set.
      @Override
      public void a(d_2 writer) {
        // Keys are the string literals below, not the Java field names. Renaming a field leaves
        // its written key unchanged.
        if (userId.b) {
          writer.f("userId", userId.a);
        }
        writer.f("itemId", itemId);
        // The key has a leading underscore that the Java name lacks.
        writer.a("_version", version);
        if (title.b) {
          writer.f("title", title.a);
        }
        if (recording.b) {
          writer.g("recording", recording.a);
        }
        if (isFavorite.b) {
          // The builder setter is setFavorite, but the key stays "isFavorite".
          writer.g("isFavorite", isFavorite.a);
        }
        if (bikeId.b) {
          writer.f("bikeId", bikeId.a);
        }
        if (startTimestamp.b) {
          // The writer call follows the value type: f for String, a for int and Integer, g for
          // Boolean, b for Long, e for Double and c for the list. Changing a field's type means
          // changing its call to match.
          writer.b("startTimestamp", startTimestamp.a);
        }
        if (startLat.b) {
          writer.e("startLat", startLat.a);
        }
        if (startLon.b) {
          writer.e("startLon", startLon.a);
        }
        if (endTimestamp.b) {
          writer.b("endTimestamp", endTimestamp.a);
        }
        if (endLat.b) {
          writer.e("endLat", endLat.a);
        }
        if (endLon.b) {
          writer.e("endLon", endLon.a);
        }
        if (rideDistance.b) {
          writer.e("rideDistance", rideDistance.a);
        }
        if (rideTime.b) {
          writer.a("rideTime", rideTime.a);
        }
        if (speedAverageKmh.b) {
          writer.e("speedAverageKmh", speedAverageKmh.a);
        }
        if (speedMaxKmh.b) {
          writer.e("speedMaxKmh", speedMaxKmh.a);
        }
        if (temperatureMaxC.b) {
          writer.e("temperatureMaxC", temperatureMaxC.a);
        }
        if (temperatureMinC.b) {
          writer.e("temperatureMinC", temperatureMinC.a);
        }
        if (elevationMaxM.b) {
          writer.e("elevationMaxM", elevationMaxM.a);
        }
        if (elevationMinM.b) {
          writer.e("elevationMinM", elevationMinM.a);
        }
        if (engineMaxRpm.b) {
          writer.a("engineMaxRpm", engineMaxRpm.a);
        }
        if (leanAngleLeftMax.b) {
          writer.e("leanAngleLeftMax", leanAngleLeftMax.a);
        }
        if (leanAngleRightMax.b) {
          writer.e("leanAngleRightMax", leanAngleRightMax.a);
        }
        if (accelerationMax.b) {
          writer.e("accelerationMax", accelerationMax.a);
        }
        if (decelerationMax.b) {
          writer.e("decelerationMax", decelerationMax.a);
        }
        if (trackSegments.b) {
          // If the list is set but null, null is written for the key. Otherwise the items are
          // written one by one through listItemWriter.
          writer.c("trackSegments", trackSegments.a != null ? new d_2.b_2() {
            @Override
            public void a(d_2.a_2 listItemWriter) {
              // Items go out in list iteration order, and an empty list runs no iterations. A null
              // element would throw NullPointerException on $item.a(), so the list must hold no
              // nulls.
              for (TrackSegmentInput $item : trackSegments.a) {
                listItemWriter.a($item.a());
              }
            }
          } : null);
        }
      }
    };
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Each optional field starts at b_2.a() and changes only through its setter, which wraps the
   * argument with b_2.b.
   */
  public static final class Builder {
    private b_2<String> userId = b_2.a();

    private String itemId;

    private int version;

    private b_2<String> title = b_2.a();

    private b_2<Boolean> recording = b_2.a();

    private b_2<Boolean> isFavorite = b_2.a();

    private b_2<String> bikeId = b_2.a();

    private b_2<Long> startTimestamp = b_2.a();

    private b_2<Double> startLat = b_2.a();

    private b_2<Double> startLon = b_2.a();

    private b_2<Long> endTimestamp = b_2.a();

    private b_2<Double> endLat = b_2.a();

    private b_2<Double> endLon = b_2.a();

    private b_2<Double> rideDistance = b_2.a();

    private b_2<Integer> rideTime = b_2.a();

    private b_2<Double> speedAverageKmh = b_2.a();

    private b_2<Double> speedMaxKmh = b_2.a();

    private b_2<Double> temperatureMaxC = b_2.a();

    private b_2<Double> temperatureMinC = b_2.a();

    private b_2<Double> elevationMaxM = b_2.a();

    private b_2<Double> elevationMinM = b_2.a();

    private b_2<Integer> engineMaxRpm = b_2.a();

    private b_2<Double> leanAngleLeftMax = b_2.a();

    private b_2<Double> leanAngleRightMax = b_2.a();

    private b_2<Double> accelerationMax = b_2.a();

    private b_2<Double> decelerationMax = b_2.a();

    private b_2<List<TrackSegmentInput>> trackSegments = b_2.a();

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

    public Builder setTitle(String title) {
      this.title = b_2.b(title);
      return this;
    }

    public Builder setRecording(Boolean recording) {
      this.recording = b_2.b(recording);
      return this;
    }

    /**
     * The name drops the "is" prefix, yet it fills isFavorite.
     */
    public Builder setFavorite(Boolean isFavorite) {
      this.isFavorite = b_2.b(isFavorite);
      return this;
    }

    public Builder setBikeId(String bikeId) {
      this.bikeId = b_2.b(bikeId);
      return this;
    }

    public Builder setStartTimestamp(Long startTimestamp) {
      this.startTimestamp = b_2.b(startTimestamp);
      return this;
    }

    public Builder setStartLat(Double startLat) {
      this.startLat = b_2.b(startLat);
      return this;
    }

    public Builder setStartLon(Double startLon) {
      this.startLon = b_2.b(startLon);
      return this;
    }

    public Builder setEndTimestamp(Long endTimestamp) {
      this.endTimestamp = b_2.b(endTimestamp);
      return this;
    }

    public Builder setEndLat(Double endLat) {
      this.endLat = b_2.b(endLat);
      return this;
    }

    public Builder setEndLon(Double endLon) {
      this.endLon = b_2.b(endLon);
      return this;
    }

    public Builder setRideDistance(Double rideDistance) {
      this.rideDistance = b_2.b(rideDistance);
      return this;
    }

    public Builder setRideTime(Integer rideTime) {
      this.rideTime = b_2.b(rideTime);
      return this;
    }

    public Builder setSpeedAverageKmh(Double speedAverageKmh) {
      this.speedAverageKmh = b_2.b(speedAverageKmh);
      return this;
    }

    public Builder setSpeedMaxKmh(Double speedMaxKmh) {
      this.speedMaxKmh = b_2.b(speedMaxKmh);
      return this;
    }

    public Builder setTemperatureMaxC(Double temperatureMaxC) {
      this.temperatureMaxC = b_2.b(temperatureMaxC);
      return this;
    }

    public Builder setTemperatureMinC(Double temperatureMinC) {
      this.temperatureMinC = b_2.b(temperatureMinC);
      return this;
    }

    public Builder setElevationMaxM(Double elevationMaxM) {
      this.elevationMaxM = b_2.b(elevationMaxM);
      return this;
    }

    public Builder setElevationMinM(Double elevationMinM) {
      this.elevationMinM = b_2.b(elevationMinM);
      return this;
    }

    public Builder setEngineMaxRpm(Integer engineMaxRpm) {
      this.engineMaxRpm = b_2.b(engineMaxRpm);
      return this;
    }

    public Builder setLeanAngleLeftMax(Double leanAngleLeftMax) {
      this.leanAngleLeftMax = b_2.b(leanAngleLeftMax);
      return this;
    }

    public Builder setLeanAngleRightMax(Double leanAngleRightMax) {
      this.leanAngleRightMax = b_2.b(leanAngleRightMax);
      return this;
    }

    public Builder setAccelerationMax(Double accelerationMax) {
      this.accelerationMax = b_2.b(accelerationMax);
      return this;
    }

    public Builder setDecelerationMax(Double decelerationMax) {
      this.decelerationMax = b_2.b(decelerationMax);
      return this;
    }

    /**
     * The list is only wrapped here. Its items are read when the writer from a() runs, so they are
     * not touched until then.
     */
    public Builder setTrackSegments(List<TrackSegmentInput> trackSegments) {
      this.trackSegments = b_2.b(trackSegments);
      return this;
    }

    public RideInput2 build() {
      // itemId is the only value checked. version and all optional fields may be left unset.
      com.apollographql.apollo.api.internal.d_2.b(itemId, "itemId == null");
      return new RideInput2(userId, itemId, version, title, recording, isFavorite, bikeId, startTimestamp, startLat, startLon, endTimestamp, endLat, endLon, rideDistance, rideTime, speedAverageKmh, speedMaxKmh, temperatureMaxC, temperatureMinC, elevationMaxM, elevationMinM, engineMaxRpm, leanAngleLeftMax, leanAngleRightMax, accelerationMax, decelerationMax, trackSegments);
    }
  }
}
