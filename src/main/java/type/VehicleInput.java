/*
 * Collects vehicle attributes for an input argument and writes them through Apollo's input-field
 * interface. A Builder gathers the values, build() requires an itemId, and the built object's
 * marshaller() writes itemId and _version, then each optional attribute whose Input wrapper is
 * defined, in declaration order. Every optional value here is a String, Integer, Long or Double,
 * so each maps straight onto the matching writer method, with no nested objects or lists. Wrappers
 * that are not defined are skipped, so the payload carries only the attributes that were set.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

/**
 * Input for the Vehicle
 */
public final class VehicleInput implements InputType {
  private final Input<String> userId;

  /**
   * Required key: build() rejects null, and marshal always writes it.
   */
  private final String itemId;

  /**
   * Primitive, so it is 0 if version() is never called. It is written under the key _version, with
   * the underscore, not version.
   */
  private final int version;

  private final Input<String> name;

  private final Input<String> vin;

  /**
   * Written under its own key next to vin. The class does no hashing itself; it passes on whatever
   * string the caller gives.
   */
  private final Input<String> hashedShortVin;

  private final Input<String> hashedLongVin;

  private final Input<String> typeKey;

  private final Input<String> chargingMode;

  private final Input<Integer> energyLevel;

  private final Input<Double> remainingRangeElectric;

  private final Input<Double> chargingTimeEstimationElectric;

  private final Input<Integer> vehicleType;

  private final Input<Integer> fuelLevel;

  /**
   * Long fields are written with writeLong, so values beyond the int range are kept intact.
   */
  private final Input<Long> lastConnectedTime;

  private final Input<Long> lastActivatedTime;

  private final Input<Double> lastConnectedLat;

  private final Input<Double> lastConnectedLon;

  private final Input<Long> nextServiceDueDate;

  private final Input<Double> nextServiceRemainingDistance;

  /**
   * Double fields pass through writeDouble as given. This class applies no units, scaling or
   * rounding.
   */
  private final Input<Double> tirePressureFront;

  private final Input<Double> tirePressureRear;

  private final Input<Double> totalMileage;

  private final Input<Double> trip1;

  private final Input<String> color;

  private final Input<Double> remainingRange;

  private final Input<Double> totalConnectedDistance;

  private final Input<Double> totalConnectedDuration;

  /**
   * Package-private: code outside the package can only construct through build(), which runs the
   * itemId check. Arguments are positional, and build() must pass them in exactly this order.
   */
  VehicleInput(Input<String> userId, String itemId, int version,
      Input<String> name, Input<String> vin, Input<String> hashedShortVin, Input<String> hashedLongVin,
      Input<String> typeKey, Input<String> chargingMode, Input<Integer> energyLevel,
      Input<Double> remainingRangeElectric, Input<Double> chargingTimeEstimationElectric,
      Input<Integer> vehicleType, Input<Integer> fuelLevel, Input<Long> lastConnectedTime,
      Input<Long> lastActivatedTime, Input<Double> lastConnectedLat, Input<Double> lastConnectedLon,
      Input<Long> nextServiceDueDate, Input<Double> nextServiceRemainingDistance,
      Input<Double> tirePressureFront, Input<Double> tirePressureRear, Input<Double> totalMileage,
      Input<Double> trip1, Input<String> color, Input<Double> remainingRange,
      Input<Double> totalConnectedDistance, Input<Double> totalConnectedDuration) {
    this.userId = userId;
    this.itemId = itemId;
    this.version = version;
    this.name = name;
    this.vin = vin;
    this.hashedShortVin = hashedShortVin;
    this.hashedLongVin = hashedLongVin;
    this.typeKey = typeKey;
    this.chargingMode = chargingMode;
    this.energyLevel = energyLevel;
    this.remainingRangeElectric = remainingRangeElectric;
    this.chargingTimeEstimationElectric = chargingTimeEstimationElectric;
    this.vehicleType = vehicleType;
    this.fuelLevel = fuelLevel;
    this.lastConnectedTime = lastConnectedTime;
    this.lastActivatedTime = lastActivatedTime;
    this.lastConnectedLat = lastConnectedLat;
    this.lastConnectedLon = lastConnectedLon;
    this.nextServiceDueDate = nextServiceDueDate;
    this.nextServiceRemainingDistance = nextServiceRemainingDistance;
    this.tirePressureFront = tirePressureFront;
    this.tirePressureRear = tirePressureRear;
    this.totalMileage = totalMileage;
    this.trip1 = trip1;
    this.color = color;
    this.remainingRange = remainingRange;
    this.totalConnectedDistance = totalConnectedDistance;
    this.totalConnectedDuration = totalConnectedDuration;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    // optional fields are written only when they were set
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // The keys are written in the order of these checks, which follows the field declarations.
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        // Always written: these two keys are in every payload, even when version is still the
        // default 0.
        writer.writeString("itemId", itemId);
        writer.writeInt("_version", version);
        if (name.defined) {
          writer.writeString("name", name.value);
        }
        if (vin.defined) {
          writer.writeString("vin", vin.value);
        }
        if (hashedShortVin.defined) {
          writer.writeString("hashedShortVin", hashedShortVin.value);
        }
        if (hashedLongVin.defined) {
          writer.writeString("hashedLongVin", hashedLongVin.value);
        }
        if (typeKey.defined) {
          writer.writeString("typeKey", typeKey.value);
        }
        if (chargingMode.defined) {
          writer.writeString("chargingMode", chargingMode.value);
        }
        if (energyLevel.defined) {
          writer.writeInt("energyLevel", energyLevel.value);
        }
        if (remainingRangeElectric.defined) {
          writer.writeDouble("remainingRangeElectric", remainingRangeElectric.value);
        }
        if (chargingTimeEstimationElectric.defined) {
          writer.writeDouble("chargingTimeEstimationElectric", chargingTimeEstimationElectric.value);
        }
        if (vehicleType.defined) {
          writer.writeInt("vehicleType", vehicleType.value);
        }
        if (fuelLevel.defined) {
          writer.writeInt("fuelLevel", fuelLevel.value);
        }
        if (lastConnectedTime.defined) {
          writer.writeLong("lastConnectedTime", lastConnectedTime.value);
        }
        if (lastActivatedTime.defined) {
          writer.writeLong("lastActivatedTime", lastActivatedTime.value);
        }
        // Latitude and longitude are checked one at a time, so one can be written without the
        // other.
        if (lastConnectedLat.defined) {
          writer.writeDouble("lastConnectedLat", lastConnectedLat.value);
        }
        if (lastConnectedLon.defined) {
          writer.writeDouble("lastConnectedLon", lastConnectedLon.value);
        }
        if (nextServiceDueDate.defined) {
          writer.writeLong("nextServiceDueDate", nextServiceDueDate.value);
        }
        if (nextServiceRemainingDistance.defined) {
          writer.writeDouble("nextServiceRemainingDistance", nextServiceRemainingDistance.value);
        }
        if (tirePressureFront.defined) {
          writer.writeDouble("tirePressureFront", tirePressureFront.value);
        }
        if (tirePressureRear.defined) {
          writer.writeDouble("tirePressureRear", tirePressureRear.value);
        }
        if (totalMileage.defined) {
          writer.writeDouble("totalMileage", totalMileage.value);
        }
        if (trip1.defined) {
          writer.writeDouble("trip1", trip1.value);
        }
        if (color.defined) {
          writer.writeString("color", color.value);
        }
        if (remainingRange.defined) {
          writer.writeDouble("remainingRange", remainingRange.value);
        }
        if (totalConnectedDistance.defined) {
          writer.writeDouble("totalConnectedDistance", totalConnectedDistance.value);
        }
        // To add an attribute you need a field, a constructor parameter in the matching position,
        // a Builder field that starts as Input.absent(), a setter, a matching argument in build(),
        // and a guarded write here.
        if (totalConnectedDuration.defined) {
          writer.writeDouble("totalConnectedDuration", totalConnectedDuration.value);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Every Builder wrapper except itemId and version starts as Input.absent(), so no optional
     * attribute is sent unless its setter was called.
     */
    private Input<String> userId = Input.absent();

    private String itemId;

    private int version;

    private Input<String> name = Input.absent();

    private Input<String> vin = Input.absent();

    private Input<String> hashedShortVin = Input.absent();

    private Input<String> hashedLongVin = Input.absent();

    private Input<String> typeKey = Input.absent();

    private Input<String> chargingMode = Input.absent();

    private Input<Integer> energyLevel = Input.absent();

    private Input<Double> remainingRangeElectric = Input.absent();

    private Input<Double> chargingTimeEstimationElectric = Input.absent();

    private Input<Integer> vehicleType = Input.absent();

    private Input<Integer> fuelLevel = Input.absent();

    private Input<Long> lastConnectedTime = Input.absent();

    private Input<Long> lastActivatedTime = Input.absent();

    private Input<Double> lastConnectedLat = Input.absent();

    private Input<Double> lastConnectedLon = Input.absent();

    private Input<Long> nextServiceDueDate = Input.absent();

    private Input<Double> nextServiceRemainingDistance = Input.absent();

    private Input<Double> tirePressureFront = Input.absent();

    private Input<Double> tirePressureRear = Input.absent();

    private Input<Double> totalMileage = Input.absent();

    private Input<Double> trip1 = Input.absent();

    private Input<String> color = Input.absent();

    private Input<Double> remainingRange = Input.absent();

    private Input<Double> totalConnectedDistance = Input.absent();

    private Input<Double> totalConnectedDuration = Input.absent();

    Builder() {
    }

    /**
     * Required, and must be non-null by the time build() runs.
     */
    public Builder itemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    /**
     * Overwrites the 0 default. Because the field is a primitive, version cannot be marked as
     * unset.
     */
    public Builder version(int version) {
      this.version = version;
      return this;
    }

    public Builder name(String name) {
      // Wrapping the value marks the field as defined for marshal. A later call to the same setter
      // replaces the earlier wrapper.
      this.name = Input.optional(name);
      return this;
    }

    public Builder vin(String vin) {
      this.vin = Input.optional(vin);
      return this;
    }

    public Builder hashedShortVin(String hashedShortVin) {
      this.hashedShortVin = Input.optional(hashedShortVin);
      return this;
    }

    public Builder hashedLongVin(String hashedLongVin) {
      this.hashedLongVin = Input.optional(hashedLongVin);
      return this;
    }

    public Builder typeKey(String typeKey) {
      this.typeKey = Input.optional(typeKey);
      return this;
    }

    /**
     * An Integer code. The class gives its values no meaning and passes them to writeInt as they
     * are.
     */
    public Builder vehicleType(Integer vehicleType) {
      this.vehicleType = Input.optional(vehicleType);
      return this;
    }

    public Builder fuelLevel(Integer fuelLevel) {
      this.fuelLevel = Input.optional(fuelLevel);
      return this;
    }

    /**
     * The parameter is a Long, and Java does not box an int to Long, so a literal argument needs
     * the L suffix, as in 1000L.
     */
    public Builder lastConnectedTime(Long lastConnectedTime) {
      this.lastConnectedTime = Input.optional(lastConnectedTime);
      return this;
    }

    public Builder lastActivatedTime(Long lastActivatedTime) {
      this.lastActivatedTime = Input.optional(lastActivatedTime);
      return this;
    }

    public Builder lastConnectedLat(Double lastConnectedLat) {
      this.lastConnectedLat = Input.optional(lastConnectedLat);
      return this;
    }

    public Builder lastConnectedLon(Double lastConnectedLon) {
      this.lastConnectedLon = Input.optional(lastConnectedLon);
      return this;
    }

    public Builder nextServiceDueDate(Long nextServiceDueDate) {
      this.nextServiceDueDate = Input.optional(nextServiceDueDate);
      return this;
    }

    public Builder nextServiceRemainingDistance(
        Double nextServiceRemainingDistance) {
      this.nextServiceRemainingDistance = Input.optional(nextServiceRemainingDistance);
      return this;
    }

    /**
     * The parameter is a Double, and an int argument such as 2 will not compile here, so pass 2.0.
     */
    public Builder tirePressureFront(Double tirePressureFront) {
      this.tirePressureFront = Input.optional(tirePressureFront);
      return this;
    }

    public Builder tirePressureRear(Double tirePressureRear) {
      this.tirePressureRear = Input.optional(tirePressureRear);
      return this;
    }

    public Builder totalMileage(Double totalMileage) {
      this.totalMileage = Input.optional(totalMileage);
      return this;
    }

    public Builder trip1(Double trip1) {
      this.trip1 = Input.optional(trip1);
      return this;
    }

    public Builder color(String color) {
      this.color = Input.optional(color);
      return this;
    }

    public Builder remainingRange(Double remainingRange) {
      this.remainingRange = Input.optional(remainingRange);
      return this;
    }

    public Builder totalConnectedDistance(Double totalConnectedDistance) {
      this.totalConnectedDistance = Input.optional(totalConnectedDistance);
      return this;
    }

    public Builder totalConnectedDuration(Double totalConnectedDuration) {
      this.totalConnectedDuration = Input.optional(totalConnectedDuration);
      return this;
    }

    public VehicleInput build() {
      // Only itemId is validated. version is a primitive and falls back to 0, and every optional
      // wrapper may stay absent.
      Utils.checkNotNull(itemId, "itemId == null");
      // Many neighbouring parameters share a type, so swapping two of them would still compile but
      // send values under the wrong keys. Keep this list in line with the constructor signature.
      return new VehicleInput(userId, itemId, version, name, vin, hashedShortVin, hashedLongVin, typeKey, chargingMode, energyLevel, remainingRangeElectric, chargingTimeEstimationElectric, vehicleType, fuelLevel, lastConnectedTime, lastActivatedTime, lastConnectedLat, lastConnectedLon, nextServiceDueDate, nextServiceRemainingDistance, tirePressureFront, tirePressureRear, totalMileage, trip1, color, remainingRange, totalConnectedDistance, totalConnectedDuration);
    }
  }
}
