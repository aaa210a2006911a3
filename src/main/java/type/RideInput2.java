/*
 * Packs a ride record as a GraphQL input object for Apollo: its identity, its start and end points
 * and times, trip statistics and a list of track segments. A RideInput2.Builder collects the
 * values, and build() requires itemId before handing every field to the constructor. marshaller()
 * writes the fields back out when the request is serialized. itemId and _version are always
 * written, and every other field only when its Input is defined. trackSegments is written as a
 * list of nested objects, and each item is serialized by its own TrackSegmentInput marshaller.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

import java.util.List;

public final class RideInput2 implements InputType {
  /**
   * Optional values are wrapped in Input so that marshal can leave out a value that was never
   * supplied instead of sending it.
   */
  private final Input<String> userId;

  /**
   * This is a required field: build() rejects null, and marshal writes it without a defined check.
   */
  private final String itemId;

  /**
   * The field is a primitive, so it is always written, and a Builder that never calls version()
   * passes 0.
   */
  private final int version;

  private final Input<String> title;

  private final Input<Boolean> recording;

  /**
   * The Builder sets this through favorite(), not isFavorite(), but the key written is still
   * isFavorite.
   */
  private final Input<Boolean> isFavorite;

  private final Input<String> bikeId;

  /**
   * Both timestamps are Long and are written with writeLong, so values beyond the int range are
   * kept.
   */
  private final Input<Long> startTimestamp;

  /**
   * Coordinates are sent as doubles exactly as given, and no range check on latitude or longitude
   * happens anywhere in this class.
   */
  private final Input<Double> startLat;

  private final Input<Double> startLon;

  private final Input<Long> endTimestamp;

  private final Input<Double> endLat;

  private final Input<Double> endLon;

  private final Input<Double> rideDistance;

  /**
   * rideTime and engineMaxRpm are the only Integer-typed optional fields, and both go through
   * writeInt.
   */
  private final Input<Integer> rideTime;

  private final Input<Double> speedAverageKmh;

  private final Input<Double> speedMaxKmh;

  private final Input<Double> temperatureMaxC;

  /**
   * The min and max fields for temperature and for elevation are set on their own, and nothing
   * here checks that a min is not above its max.
   */
  private final Input<Double> temperatureMinC;

  private final Input<Double> elevationMaxM;

  private final Input<Double> elevationMinM;

  private final Input<Integer> engineMaxRpm;

  private final Input<Double> leanAngleLeftMax;

  private final Input<Double> leanAngleRightMax;

  private final Input<Double> accelerationMax;

  private final Input<Double> decelerationMax;

  /**
   * A defined Input here can still hold a null list, and marshal handles that case apart from the
   * other fields.
   */
  private final Input<List<TrackSegmentInput>> trackSegments;

  /**
   * Package-private, so code outside package type has to go through builder(), where build()
   * checks itemId before an instance exists.
   */
  RideInput2(
      Input<String> userId, String itemId, int version,
      Input<String> title,
      Input<Boolean> recording,
      Input<Boolean> isFavorite,
      Input<String> bikeId,
      Input<Long> startTimestamp,
      Input<Double> startLat,
      Input<Double> startLon,
      Input<Long> endTimestamp,
      Input<Double> endLat,
      Input<Double> endLon,
      Input<Double> rideDistance,
      Input<Integer> rideTime,
      Input<Double> speedAverageKmh,
      Input<Double> speedMaxKmh,
      Input<Double> temperatureMaxC,
      Input<Double> temperatureMinC,
      Input<Double> elevationMaxM,
      Input<Double> elevationMinM,
      Input<Integer> engineMaxRpm,
      Input<Double> leanAngleLeftMax,
      Input<Double> leanAngleRightMax,
      Input<Double> accelerationMax,
      Input<Double> decelerationMax,
      Input<List<TrackSegmentInput>> trackSegments) {
    // These are plain assignments in parameter order, and no validation happens here.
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

  @Override
  public InputFieldMarshaller marshaller() {
    // Each call builds a new anonymous marshaller over this instance's final fields, so repeated
    // marshalling gives the same output.
    return new InputFieldMarshaller() {
      // Optional fields are written only when they were set.
      @Override
      public void marshal(InputFieldWriter writer) {
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        // itemId and _version are written without a defined check, because they have no Input
        // wrapper to test.
        writer.writeString("itemId", itemId);
        // The key written is _version, not version, and changing this string changes the field
        // name the server receives.
        writer.writeInt("_version", version);
        if (title.defined) {
          writer.writeString("title", title.value);
        }
        if (recording.defined) {
          // The two Boolean fields use writeBoolean, and the field order here only sets the order
          // in which writer calls are made.
          writer.writeBoolean("recording", recording.value);
        }
        if (isFavorite.defined) {
          writer.writeBoolean("isFavorite", isFavorite.value);
        }
        if (bikeId.defined) {
          writer.writeString("bikeId", bikeId.value);
        }
        if (startTimestamp.defined) {
          writer.writeLong("startTimestamp", startTimestamp.value);
        }
        if (startLat.defined) {
          writer.writeDouble("startLat", startLat.value);
        }
        if (startLon.defined) {
          writer.writeDouble("startLon", startLon.value);
        }
        if (endTimestamp.defined) {
          writer.writeLong("endTimestamp", endTimestamp.value);
        }
        if (endLat.defined) {
          writer.writeDouble("endLat", endLat.value);
        }
        if (endLon.defined) {
          writer.writeDouble("endLon", endLon.value);
        }
        if (rideDistance.defined) {
          writer.writeDouble("rideDistance", rideDistance.value);
        }
        if (rideTime.defined) {
          writer.writeInt("rideTime", rideTime.value);
        }
        if (speedAverageKmh.defined) {
          writer.writeDouble("speedAverageKmh", speedAverageKmh.value);
        }
        if (speedMaxKmh.defined) {
          writer.writeDouble("speedMaxKmh", speedMaxKmh.value);
        }
        if (temperatureMaxC.defined) {
          writer.writeDouble("temperatureMaxC", temperatureMaxC.value);
        }
        if (temperatureMinC.defined) {
          writer.writeDouble("temperatureMinC", temperatureMinC.value);
        }
        if (elevationMaxM.defined) {
          writer.writeDouble("elevationMaxM", elevationMaxM.value);
        }
        if (elevationMinM.defined) {
          writer.writeDouble("elevationMinM", elevationMinM.value);
        }
        if (engineMaxRpm.defined) {
          writer.writeInt("engineMaxRpm", engineMaxRpm.value);
        }
        if (leanAngleLeftMax.defined) {
          writer.writeDouble("leanAngleLeftMax", leanAngleLeftMax.value);
        }
        if (leanAngleRightMax.defined) {
          writer.writeDouble("leanAngleRightMax", leanAngleRightMax.value);
        }
        if (accelerationMax.defined) {
          writer.writeDouble("accelerationMax", accelerationMax.value);
        }
        if (decelerationMax.defined) {
          writer.writeDouble("decelerationMax", decelerationMax.value);
        }
        if (trackSegments.defined) {
          // When the Input is defined but its list is null, a null ListWriter is passed, so the
          // key is written with a null value instead of being left out. A non-null list is always
          // written as a list, and an empty one gives a list with no items.
          writer.writeList("trackSegments", trackSegments.value != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) {
              // The list is read only when the writer calls write, and items are written in list
              // order. Each item goes through its own marshaller, so nested fields follow
              // TrackSegmentInput's rules, and a null element makes $item.marshaller() throw
              // NullPointerException.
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
   * This returns a new Builder on each call, so separate callers never share builder state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each optional field starts at Input.absent() and changes only through its setter, which wraps the
   * argument with b_2.b.
   */
  public static final class Builder {
    /**
     * Each optional field starts absent, so a field whose setter is never called is left out of
     * the serialized request.
     */
    private Input<String> userId = Input.absent();

    /**
     * This stays null until itemId() is called, and build() fails while it is still null.
     */
    private String itemId;

    private int version;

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
     * The value is stored as given, and a null is only caught later by build().
     */
    public Builder itemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    public Builder version(int version) {
      this.version = version;
      return this;
    }

    public Builder title(String title) {
      this.title = Input.optional(title);
      return this;
    }

    public Builder recording(Boolean recording) {
      this.recording = Input.optional(recording);
      return this;
    }

    /**
     * The setter name drops the is- prefix but sets the isFavorite field.
     */
    public Builder favorite(Boolean isFavorite) {
      this.isFavorite = Input.optional(isFavorite);
      return this;
    }

    public Builder bikeId(String bikeId) {
      this.bikeId = Input.optional(bikeId);
      return this;
    }

    public Builder startTimestamp(Long startTimestamp) {
      this.startTimestamp = Input.optional(startTimestamp);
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

    public Builder endTimestamp(Long endTimestamp) {
      this.endTimestamp = Input.optional(endTimestamp);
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

    public Builder temperatureMaxC(Double temperatureMaxC) {
      this.temperatureMaxC = Input.optional(temperatureMaxC);
      return this;
    }

    public Builder temperatureMinC(Double temperatureMinC) {
      this.temperatureMinC = Input.optional(temperatureMinC);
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

    public Builder engineMaxRpm(Integer engineMaxRpm) {
      this.engineMaxRpm = Input.optional(engineMaxRpm);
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

    public Builder accelerationMax(Double accelerationMax) {
      this.accelerationMax = Input.optional(accelerationMax);
      return this;
    }

    public Builder decelerationMax(Double decelerationMax) {
      this.decelerationMax = Input.optional(decelerationMax);
      return this;
    }

    /**
     * Each element is a built TrackSegmentInput, and marshal writes every one as a nested object
     * in list order.
     */
    public Builder trackSegments(List<TrackSegmentInput> trackSegments) {
      this.trackSegments = Input.optional(trackSegments);
      return this;
    }

    public RideInput2 build() {
      // This stops before construction if itemId is missing, and version needs no check because an
      // int always has a value.
      com.apollographql.apollo.api.internal.Utils.checkNotNull(itemId, "itemId == null");
      // The arguments must follow the constructor's parameter order exactly. Many neighbours share
      // a type, such as startLat and startLon or temperatureMaxC and temperatureMinC, so swapping
      // two of them would still compile but send wrong data.
      return new RideInput2(userId, itemId, version, title, recording, isFavorite, bikeId, startTimestamp, startLat, startLon, endTimestamp, endLat, endLon, rideDistance, rideTime, speedAverageKmh, speedMaxKmh, temperatureMaxC, temperatureMinC, elevationMaxM, elevationMinM, engineMaxRpm, leanAngleLeftMax, leanAngleRightMax, accelerationMax, decelerationMax, trackSegments);
    }
  }
}
