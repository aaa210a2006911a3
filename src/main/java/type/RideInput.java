/*
 * Carries the values of one recorded ride as an Apollo input object. These include title, flags,
 * bike, start and end points, distance, time, speed, temperature, elevation, engine, lean-angle
 * and acceleration extremes, plus a list of nested track segments. Every field is an Input and
 * none is required, so a ride may carry any subset. Callers chain Builder setters, call build(),
 * and the marshaller later walks all 25 fields in a fixed order. Each field is written only when
 * it is defined, and the list is delegated to each TrackSegmentInput's own marshaller.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import java.util.List;

public final class RideInput implements InputType {
  /**
   * Each field is an Input so that "not set" (absent, so the key is left out of the request) stays
   * distinct from a set value. marshal tests defined on every field before writing it.
   */
  private final Input<String> userId;

  private final Input<String> title;

  private final Input<Boolean> recording;

  private final Input<Boolean> isFavorite;

  private final Input<String> bikeId;

  /**
   * Timestamps are Long and go through writeLong; the code sets no unit or epoch.
   */
  private final Input<Long> startTimestamp;

  private final Input<Double> startLat;

  private final Input<Double> startLon;

  private final Input<Long> endTimestamp;

  private final Input<Double> endLat;

  private final Input<Double> endLon;

  private final Input<Double> rideDistance;

  /**
   * rideTime and engineMaxRpm are the only Integer fields and are written with writeInt; all other
   * numeric fields except the two timestamps are Double.
   */
  private final Input<Integer> rideTime;

  private final Input<Double> speedAverageKmh;

  private final Input<Double> speedMaxKmh;

  private final Input<Double> temperatureMaxC;

  private final Input<Double> temperatureMinC;

  private final Input<Double> elevationMaxM;

  private final Input<Double> elevationMinM;

  private final Input<Integer> engineMaxRpm;

  private final Input<Double> leanAngleLeftMax;

  private final Input<Double> leanAngleRightMax;

  private final Input<Double> accelerationMax;

  private final Input<Double> decelerationMax;

  /**
   * Each element is itself an input object and is marshalled as a nested object inside the list.
   */
  private final Input<List<TrackSegmentInput>> trackSegments;

  /**
   * This constructor is reached through Builder.build(), which passes the fields in declaration
   * order. Many neighbouring parameters share the type Input<Double>, so swapping two of them
   * would still compile and would send values under the wrong keys. Keep the order in step when
   * adding a field.
   */
  RideInput(Input<String> userId, Input<String> title, Input<Boolean> recording,
      Input<Boolean> isFavorite, Input<String> bikeId, Input<Long> startTimestamp,
      Input<Double> startLat, Input<Double> startLon, Input<Long> endTimestamp,
      Input<Double> endLat, Input<Double> endLon, Input<Double> rideDistance,
      Input<Integer> rideTime, Input<Double> speedAverageKmh,
      Input<Double> speedMaxKmh, Input<Double> temperatureMaxC,
      Input<Double> temperatureMinC, Input<Double> elevationMaxM,
      Input<Double> elevationMinM, Input<Integer> engineMaxRpm,
      Input<Double> leanAngleLeftMax, Input<Double> leanAngleRightMax,
      Input<Double> accelerationMax, Input<Double> decelerationMax,
      Input<List<TrackSegmentInput>> trackSegments) {
    this.userId = userId;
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

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // The write order below sets the key order of the output object. Each if-block leaves its
        // key out when the Input is absent, so a ride built with only title("Evening") and
        // rideDistance(12.5) writes just "title" and "rideDistance".
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        if (title.defined) {
          writer.writeString("title", title.value);
        }
        if (recording.defined) {
          writer.writeBoolean("recording", recording.value);
        }
        if (isFavorite.defined) {
          writer.writeBoolean("isFavorite", isFavorite.value);
        }
        if (bikeId.defined) {
          writer.writeString("bikeId", bikeId.value);
        }
        if (startTimestamp.defined) {
          // If the Input is defined but holds null, an explicit null is written for the key; this
          // differs from an absent Input, whose key is left out.
          writer.writeLong("startTimestamp", startTimestamp.value != null ? startTimestamp.value : null);
        }
        if (startLat.defined) {
          // startLat, startLon, endLat and endLon are passed straight to writeDouble. The other
          // Double fields go through the same null check used for the timestamps.
          writer.writeDouble("startLat", startLat.value);
        }
        if (startLon.defined) {
          writer.writeDouble("startLon", startLon.value);
        }
        if (endTimestamp.defined) {
          writer.writeLong("endTimestamp", endTimestamp.value != null ? endTimestamp.value : null);
        }
        if (endLat.defined) {
          writer.writeDouble("endLat", endLat.value);
        }
        if (endLon.defined) {
          writer.writeDouble("endLon", endLon.value);
        }
        if (rideDistance.defined) {
          writer.writeDouble("rideDistance", rideDistance.value != null ? rideDistance.value : null);
        }
        if (rideTime.defined) {
          writer.writeInt("rideTime", rideTime.value != null ? rideTime.value : null);
        }
        if (speedAverageKmh.defined) {
          writer.writeDouble("speedAverageKmh", speedAverageKmh.value != null ? speedAverageKmh.value : null);
        }
        if (speedMaxKmh.defined) {
          writer.writeDouble("speedMaxKmh", speedMaxKmh.value != null ? speedMaxKmh.value : null);
        }
        if (temperatureMaxC.defined) {
          writer.writeDouble("temperatureMaxC", temperatureMaxC.value != null ? temperatureMaxC.value : null);
        }
        if (temperatureMinC.defined) {
          writer.writeDouble("temperatureMinC", temperatureMinC.value != null ? temperatureMinC.value : null);
        }
        if (elevationMaxM.defined) {
          writer.writeDouble("elevationMaxM", elevationMaxM.value != null ? elevationMaxM.value : null);
        }
        if (elevationMinM.defined) {
          writer.writeDouble("elevationMinM", elevationMinM.value != null ? elevationMinM.value : null);
        }
        if (engineMaxRpm.defined) {
          writer.writeInt("engineMaxRpm", engineMaxRpm.value != null ? engineMaxRpm.value : null);
        }
        if (leanAngleLeftMax.defined) {
          writer.writeDouble("leanAngleLeftMax", leanAngleLeftMax.value != null ? leanAngleLeftMax.value : null);
        }
        if (leanAngleRightMax.defined) {
          writer.writeDouble("leanAngleRightMax", leanAngleRightMax.value != null ? leanAngleRightMax.value : null);
        }
        if (accelerationMax.defined) {
          writer.writeDouble("accelerationMax", accelerationMax.value != null ? accelerationMax.value : null);
        }
        if (decelerationMax.defined) {
          writer.writeDouble("decelerationMax", decelerationMax.value != null ? decelerationMax.value : null);
        }
        if (trackSegments.defined) {
          // A ListWriter is created only when the list itself is non-null. A defined null list is
          // written as a null "trackSegments" value, not as an empty list.
          writer.writeList("trackSegments", trackSegments.value != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) {
              // The list is read when the writer invokes write, not when the RideInput is built.
              // Each element must be non-null because marshaller() is called on it, and its own
              // absent fields are left out of the nested object.
              for (TrackSegmentInput $item : trackSegments.value) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          } : null);
        }
      }
    };
  }

  /**
   * The Builder starts with every field absent, and each setter returns the same Builder so calls
   * can be chained. Setters can run in any order, and a repeated call replaces the earlier value.
   */
  public static final class Builder {
    /**
     * The Builder has no setter for userId, so through this Builder it always stays absent and is
     * never written.
     */
    private Input<String> userId = Input.absent();

    private Input<String> title = Input.absent();

    private Input<Boolean> recording = Input.absent();

    private Input<Boolean> isFavorite = Input.absent();

    private Input<String> bikeId = Input.absent();

    private Input<Long> startTimestamp = Input.absent();

    private Input<Double> startLat = Input.absent();

    private Input<Double> startLon = Input.absent();

    private Input<Long> endTimestamp = Input.absent();

    private Input<Double> endLat = Input.absent();

    private Input<Double> endLon = Input.absent();

    private Input<Double> rideDistance = Input.absent();

    private Input<Integer> rideTime = Input.absent();

    private Input<Double> speedAverageKmh = Input.absent();

    private Input<Double> speedMaxKmh = Input.absent();

    private Input<Double> temperatureMaxC = Input.absent();

    private Input<Double> temperatureMinC = Input.absent();

    private Input<Double> elevationMaxM = Input.absent();

    private Input<Double> elevationMinM = Input.absent();

    private Input<Integer> engineMaxRpm = Input.absent();

    private Input<Double> leanAngleLeftMax = Input.absent();

    private Input<Double> leanAngleRightMax = Input.absent();

    private Input<Double> accelerationMax = Input.absent();

    private Input<Double> decelerationMax = Input.absent();

    private Input<List<TrackSegmentInput>> trackSegments = Input.absent();

    Builder() {
    }

    /**
     * Input.optional turns a null argument into an absent Input, so passing null clears the field
     * and leaves its key out, rather than sending an explicit null.
     */
    public Builder accelerationMax(Double accelerationMax) {
      this.accelerationMax = Input.optional(accelerationMax);
      return this;
    }

    public Builder bikeId(String bikeId) {
      this.bikeId = Input.optional(bikeId);
      return this;
    }

    /**
     * No field is required, so this never fails. Every call produces a new RideInput from the
     * Builder's current Inputs, and the Builder can keep being changed and built again.
     */
    public RideInput build() {
      return new RideInput(userId, title, recording, isFavorite, bikeId, startTimestamp, startLat, startLon, endTimestamp, endLat, endLon, rideDistance, rideTime, speedAverageKmh, speedMaxKmh, temperatureMaxC, temperatureMinC, elevationMaxM, elevationMinM, engineMaxRpm, leanAngleLeftMax, leanAngleRightMax, accelerationMax, decelerationMax, trackSegments);
    }

    public Builder decelerationMax(Double decelerationMax) {
      this.decelerationMax = Input.optional(decelerationMax);
      return this;
    }

    public Builder elevationMaxM(Double elevationMaxM) {
      this.elevationMaxM = Input.optional(elevationMaxM);
      return this;
    }

    public Builder elevationMinM(Double elevationMinM) {
      this.elevationMinM = Input.optional(elevationMinM);
      return this;
    }

    public Builder endLat(Double endLat) {
      this.endLat = Input.optional(endLat);
      return this;
    }

    public Builder endLon(Double endLon) {
      this.endLon = Input.optional(endLon);
      return this;
    }

    /**
     * The Long is stored as given; marshal sends it with writeLong under "endTimestamp".
     */
    public Builder endTimestamp(Long endTimestamp) {
      this.endTimestamp = Input.optional(endTimestamp);
      return this;
    }

    public Builder engineMaxRpm(Integer engineMaxRpm) {
      this.engineMaxRpm = Input.optional(engineMaxRpm);
      return this;
    }

    public Builder isFavorite(Boolean isFavorite) {
      this.isFavorite = Input.optional(isFavorite);
      return this;
    }

    public Builder leanAngleLeftMax(Double leanAngleLeftMax) {
      this.leanAngleLeftMax = Input.optional(leanAngleLeftMax);
      return this;
    }

    public Builder leanAngleRightMax(Double leanAngleRightMax) {
      this.leanAngleRightMax = Input.optional(leanAngleRightMax);
      return this;
    }

    public Builder recording(Boolean recording) {
      this.recording = Input.optional(recording);
      return this;
    }

    public Builder rideDistance(Double rideDistance) {
      this.rideDistance = Input.optional(rideDistance);
      return this;
    }

    public Builder rideTime(Integer rideTime) {
      this.rideTime = Input.optional(rideTime);
      return this;
    }

    public Builder speedAverageKmh(Double speedAverageKmh) {
      this.speedAverageKmh = Input.optional(speedAverageKmh);
      return this;
    }

    public Builder speedMaxKmh(Double speedMaxKmh) {
      this.speedMaxKmh = Input.optional(speedMaxKmh);
      return this;
    }

    public Builder startLat(Double startLat) {
      this.startLat = Input.optional(startLat);
      return this;
    }

    public Builder startLon(Double startLon) {
      this.startLon = Input.optional(startLon);
      return this;
    }

    public Builder startTimestamp(Long startTimestamp) {
      this.startTimestamp = Input.optional(startTimestamp);
      return this;
    }

    public Builder temperatureMaxC(Double temperatureMaxC) {
      this.temperatureMaxC = Input.optional(temperatureMaxC);
      return this;
    }

    public Builder temperatureMinC(Double temperatureMinC) {
      this.temperatureMinC = Input.optional(temperatureMinC);
      return this;
    }

    public Builder title(String title) {
      this.title = Input.optional(title);
      return this;
    }

    /**
     * The list is wrapped as it is; its elements are marshalled one by one when the ride is
     * written.
     */
    public Builder trackSegments(List<TrackSegmentInput> trackSegments) {
      this.trackSegments = Input.optional(trackSegments);
      return this;
    }
  }
}
