/*
 * Holds the values of a place input and writes them out through Apollo's input-field interface.
 * Callers get a Builder, set fields on it and call build(), which requires an itemId. Later,
 * marshaller() gives a marshal pass that always writes itemId and _version. Each other field is
 * written only when its Input wrapper is defined, so an unset field is left out rather than sent
 * as null.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;
import java.util.List;

/**
 * Input for the Place
 */
public final class PlaceInput implements InputType {
  private final Input<String> userId;

  /**
   * Required: build() rejects null, and every marshal pass writes it.
   */
  private final String itemId;

  /**
   * Plain int, so an unset version is 0 and is still written, under the key _version.
   */
  private final int version;

  private final Input<String> address;

  private final Input<Double> lat;

  private final Input<Double> lon;

  /**
   * Enum constants are sent as their name() strings, not as ordinals.
   */
  private final Input<List<CollectionType>> collectionTypes;

  private final Input<String> title;

  PlaceInput(Input<String> userId, String itemId, int version, Input<String> address,
      Input<Double> lat, Input<Double> lon, Input<List<CollectionType>> collectionTypes,
      Input<String> title) {
    this.userId = userId;
    this.itemId = itemId;
    this.version = version;
    this.address = address;
    this.lat = lat;
    this.lon = lon;
    this.collectionTypes = collectionTypes;
    this.title = title;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    // optional fields are written only when they were set
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // The defined flag decides whether the key is written, not the value. A wrapper left at
        // Input.absent() in the Builder means no key at all.
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        writer.writeString("itemId", itemId);
        writer.writeInt("_version", version);
        if (address.defined) {
          writer.writeString("address", address.value);
        }
        if (lat.defined) {
          writer.writeDouble("lat", lat.value);
        }
        if (lon.defined) {
          writer.writeDouble("lon", lon.value);
        }
        if (collectionTypes.defined) {
          // A list that is defined but null is written as null. Otherwise the ListWriter callback
          // writes the items when the writer calls it.
          writer.writeList("collectionTypes", collectionTypes.value != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) {
              // Items keep their list order, so a list of two constants writes their two names in
              // that order. An empty list writes a list with no items.
              for (CollectionType $item : collectionTypes.value) {
                listItemWriter.writeString($item.name());
              }
            }
          } : null);
        }
        if (title.defined) {
          writer.writeString("title", title.value);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Optional fields start absent, so a field never passed to a setter is left out of the
     * payload.
     */
    private Input<String> userId = Input.absent();

    private String itemId;

    private int version;

    private Input<String> address = Input.absent();

    private Input<Double> lat = Input.absent();

    private Input<Double> lon = Input.absent();

    private Input<List<CollectionType>> collectionTypes = Input.absent();

    private Input<String> title = Input.absent();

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

    public Builder setAddress(String address) {
      // Each setter replaces the whole wrapper, so if it is called twice, only the last value
      // counts.
      this.address = Input.optional(address);
      return this;
    }

    public Builder setLat(Double lat) {
      this.lat = Input.optional(lat);
      return this;
    }

    public Builder setLon(Double lon) {
      this.lon = Input.optional(lon);
      return this;
    }

    public Builder setCollectionTypes(List<CollectionType> collectionTypes) {
      this.collectionTypes = Input.optional(collectionTypes);
      return this;
    }

    public Builder setTitle(String title) {
      this.title = Input.optional(title);
      return this;
    }

    public PlaceInput build() {
      // Only itemId is checked. version is a primitive and cannot be null, so it falls back to 0.
      Utils.checkNotNull(itemId, "itemId == null");
      return new PlaceInput(userId, itemId, version, address, lat, lon, collectionTypes, title);
    }
  }
}
