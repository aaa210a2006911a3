/*
 * Builds an immutable GraphQL input object carrying a vehicle status snapshot: identifiers, energy
 * and fuel levels, ranges, time values, last connected position, service and tyre data, mileage
 * and connection totals. The nested Builder collects values as Apollo Input wrappers, each
 * starting absent, and build() passes all twenty-eight of them to the package-private constructor.
 * The marshaller then walks the fields in declaration order and writes only the defined ones. It
 * chooses writeString, writeInt, writeLong or writeDouble by each field's Java type.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

public final class VehicleStatusInput implements InputType {
  private final Input<String> userId;

  private final Input<String> itemId;

  private final Input<String> vehicleId;

  private final Input<String> name;

  private final Input<String> vin;

  private final Input<String> hashedShortVin;

  private final Input<String> hashedLongVin;

  private final Input<String> typeKey;

  private final Input<String> chargingMode;

  private final Input<Integer> energyLevel;

  private final Input<Double> remainingRangeElectric;

  private final Input<Double> chargingTimeEstimationElectric;

  private final Input<Integer> vehicleType;

  private final Input<Integer> fuelLevel;

  private final Input<Long> lastConnectedTime;

  private final Input<Long> lastActivatedTime;

  private final Input<Double> lastConnectedLat;

  private final Input<Double> lastConnectedLon;

  private final Input<Long> nextServiceDueDate;

  private final Input<Double> nextServiceRemainingDistance;

  private final Input<Double> tirePressureFront;

  private final Input<Double> tirePressureRear;

  private final Input<Double> totalMileage;

  private final Input<Double> trip1;

  private final Input<String> color;

  private final Input<Double> remainingRange;

  private final Input<Double> totalConnectedDistance;

  private final Input<Double> totalConnectedDuration;

  /**
   * Twenty-eight wrappers arrive positionally from Builder.build(). Many neighbouring parameters
   * share a type, in long runs of String and Double, so a reordering here or in that call would
   * compile yet put values under the wrong keys.
   */
  VehicleStatusInput(Input<String> userId, Input<String> itemId, Input<String> vehicleId,
      Input<String> name, Input<String> vin, Input<String> hashedShortVin, Input<String> hashedLongVin,
      Input<String> typeKey, Input<String> chargingMode, Input<Integer> energyLevel,
      Input<Double> remainingRangeElectric, Input<Double> chargingTimeEstimationElectric,
      Input<Integer> vehicleType, Input<Integer> fuelLevel, Input<Long> lastConnectedTime,
      Input<Long> lastActivatedTime, Input<Double> lastConnectedLat, Input<Double> lastConnectedLon,
      Input<Long> nextServiceDueDate, Input<Double> nextServiceRemainingDistance,
      Input<Double> tirePressureFront, Input<Double> tirePressureRear, Input<Double> totalMileage,
      Input<Double> trip1, Input<String> color, Input<Double> remainingRange,
      Input<Double> totalConnectedDistance, Input<Double> totalConnectedDuration) {
    // Each wrapper is kept as passed, absent ones included, because the marshaller needs the
    // defined flag and not just the value.
    this.userId = userId;
    this.itemId = itemId;
    this.vehicleId = vehicleId;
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

  /**
   * Returns a fresh Builder; since the constructor is package-private, this is how outside code
   * gets an instance.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Only fields that were explicitly set are written.
  @Override
  public InputFieldMarshaller marshaller() {
    // Returns a new anonymous marshaller on each call. It reads this instance's final fields only
    // when marshal runs, so nothing is written until a writer is supplied.
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // Presence decides whether a key is written. An absent userId produces no userId key,
        // while a defined wrapper passes its value straight to writeString.
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        if (itemId.defined) {
          writer.writeString("itemId", itemId.value);
        }
        if (vehicleId.defined) {
          writer.writeString("vehicleId", vehicleId.value);
        }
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
          // Boxed numeric values are handed to the writer as they are. energyLevel goes through
          // writeInt here, and the Long and Double fields below use writeLong and writeDouble.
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
          // Because this field is a Long written with writeLong, a value above the int range, such
          // as 3,000,000,000, is carried without truncation.
          writer.writeLong("lastConnectedTime", lastConnectedTime.value);
        }
        if (lastActivatedTime.defined) {
          writer.writeLong("lastActivatedTime", lastActivatedTime.value);
        }
        if (lastConnectedLat.defined) {
          // Latitude and longitude are written as two independent doubles. Setting only one of
          // them sends only that one, because nothing ties the pair together.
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
        if (totalConnectedDuration.defined) {
          // This is the last field in declaration order, so when set it is the last key the writer
          // receives.
          writer.writeDouble("totalConnectedDuration", totalConnectedDuration.value);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * Each builder wrapper starts absent, which keeps unset fields out of the marshalled request.
     */
    private Input<String> userId = Input.absent();

    private Input<String> itemId = Input.absent();

    private Input<String> vehicleId = Input.absent();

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

    /**
     * Package-private; callers reach it through VehicleStatusInput.builder().
     */
    Builder() {
    }



    /**
     * Setters can be chained in any order because each returns this. Repeating a setter replaces
     * the earlier wrapper, so color("red") followed by color("blue") sends blue.
     */
    public Builder color(String color) {
      this.color = Input.optional(color);
      return this;
    }



    /**
     * Integer-valued, so the marshaller sends it with writeInt.
     */
    public Builder fuelLevel(Integer fuelLevel) {
      this.fuelLevel = Input.optional(fuelLevel);
      return this;
    }



    /**
     * Stored and sent as the caller supplies it; no hashing takes place in this class.
     */
    public Builder hashedLongVin(String hashedLongVin) {
      this.hashedLongVin = Input.optional(hashedLongVin);
      return this;
    }



    public Builder hashedShortVin(String hashedShortVin) {
      this.hashedShortVin = Input.optional(hashedShortVin);
      return this;
    }



    public Builder lastActivatedTime(Long lastActivatedTime) {
      this.lastActivatedTime = Input.optional(lastActivatedTime);
      return this;
    }



    /**
     * Sets only latitude; lastConnectedLon must be called separately for both coordinates to be
     * sent.
     */
    public Builder lastConnectedLat(Double lastConnectedLat) {
      this.lastConnectedLat = Input.optional(lastConnectedLat);
      return this;
    }



    public Builder lastConnectedLon(Double lastConnectedLon) {
      this.lastConnectedLon = Input.optional(lastConnectedLon);
      return this;
    }



    public Builder lastConnectedTime(Long lastConnectedTime) {
      this.lastConnectedTime = Input.optional(lastConnectedTime);
      return this;
    }



    public Builder name(String name) {
      this.name = Input.optional(name);
      return this;
    }



    public Builder nextServiceDueDate(Long nextServiceDueDate) {
      this.nextServiceDueDate = Input.optional(nextServiceDueDate);
      return this;
    }



    /**
     * Double-valued like the other distance and range fields, so a fractional value such as 1234.5
     * is sent unchanged through writeDouble.
     */
    public Builder nextServiceRemainingDistance(Double nextServiceRemainingDistance) {
      this.nextServiceRemainingDistance = Input.optional(nextServiceRemainingDistance);
      return this;
    }



    public Builder remainingRange(Double remainingRange) {
      this.remainingRange = Input.optional(remainingRange);
      return this;
    }



    public Builder tirePressureFront(Double tirePressureFront) {
      this.tirePressureFront = Input.optional(tirePressureFront);
      return this;
    }

    public Builder tirePressureRear(Double tirePressureRear) {
      this.tirePressureRear = Input.optional(tirePressureRear);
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



    public Builder totalMileage(Double totalMileage) {
      this.totalMileage = Input.optional(totalMileage);
      return this;
    }



    public Builder trip1(Double trip1) {
      this.trip1 = Input.optional(trip1);
      return this;
    }



    /**
     * A plain string; no format check is applied here or in the marshaller.
     */
    public Builder typeKey(String typeKey) {
      this.typeKey = Input.optional(typeKey);
      return this;
    }



    public Builder vehicleId(String vehicleId) {
      this.vehicleId = Input.optional(vehicleId);
      return this;
    }



    /**
     * Integer-valued, so the marshaller uses writeInt for it.
     */
    public Builder vehicleType(Integer vehicleType) {
      this.vehicleType = Input.optional(vehicleType);
      return this;
    }



    public Builder vin(String vin) {
      this.vin = Input.optional(vin);
      return this;
    }

    /**
     * Captures the current wrappers into a new immutable input and leaves the builder usable.
     * Later setter calls assign fresh wrappers without altering inputs already built, so one
     * builder can produce several inputs that differ in a few fields.
     */
    public VehicleStatusInput build() {
      return new VehicleStatusInput(userId, itemId, vehicleId, name, vin, hashedShortVin, hashedLongVin, typeKey, chargingMode, energyLevel, remainingRangeElectric, chargingTimeEstimationElectric, vehicleType, fuelLevel, lastConnectedTime, lastActivatedTime, lastConnectedLat, lastConnectedLon, nextServiceDueDate, nextServiceRemainingDistance, tirePressureFront, tirePressureRear, totalMileage, trip1, color, remainingRange, totalConnectedDistance, totalConnectedDuration);
    }
  }
}
